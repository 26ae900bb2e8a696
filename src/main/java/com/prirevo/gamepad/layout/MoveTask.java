/*
 * Per-actor move state owned by ActorMover; targets are boxed Floats, and the steps are recomputed
 * on every update.
 */
package com.prirevo.gamepad.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 交给ActorMover的对象.
 */
final class MoveTask {
  public Actor actor;
  public Float targetX;
  public Float targetY;
  public float stepX;
  public float stepY;
  public int duration;
  public MoveCallback callback;

  MoveTask() {
  }
}
