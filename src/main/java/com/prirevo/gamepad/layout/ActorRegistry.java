/*
 * Holds a process-wide list of Updatable objects and calls each one's update in turn.
 */
package com.prirevo.gamepad.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 每帧更新的对象表.
 * GameListener calls update() once per frame on the render thread; every registered object's
 * update() runs in registration order.
 */
public final class ActorRegistry {
  /**
   * Static and never pruned, so registered items stay referenced for the life of the process.
   */
  private static final List<Updatable> items = new ArrayList<Updatable>();

  private ActorRegistry() {
  }

  public static void register(Updatable item) {
    items.add(item);
  }

  public static void update() {
    // Index loop that re-reads size on every pass, so an item registered during update also runs
    // this frame, and no ConcurrentModificationException is raised.
    for (int i = 0; i < items.size(); i++) {
      items.get(i).update();
    }
  }
}
