/*
 * ActorMover calls onFinish when a move ends, before snapping the actor.
 */
package com.prirevo.gamepad.layout;

/**
 * 回调.
 * ActorMover
 *
 */
public interface MoveCallback {
  public void onFinish();
}
