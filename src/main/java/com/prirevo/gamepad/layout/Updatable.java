/*
 * Lets objects such as ActorMover advance their own state when update() runs.
 */
package com.prirevo.gamepad.layout;

/**
 * 可更新接口.
 * 自行维护属性变化.
 */
public interface Updatable {
  public void update();
}
