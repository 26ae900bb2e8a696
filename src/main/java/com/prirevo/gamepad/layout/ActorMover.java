/*
 * Moves scene2d actors a little toward their targets on each update, keeping at most one pending
 * move per actor. moveTo drops any earlier task for the actor and queues a MoveTask. update
 * recomputes each step as the remaining distance divided by duration, so motion slows near the
 * target. Once the step is small it calls the callback, snaps the actor to the target and drops
 * the task.
 */
package com.prirevo.gamepad.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.LinkedList;

/**
 * 移动对象处理器.
 */
public final class ActorMover implements Updatable {
  private LinkedList tasks;

  private static ActorMover instance = null;

  public ActorMover() {
    tasks = new LinkedList();
    ActorRegistry.register(this);
  }

  public final void moveTo(Actor actor, float x, float y, int duration) {
    for (int i = 0; i < tasks.size(); i++) {
      MoveTask task = (MoveTask) tasks.get(i);
      if (task.actor == actor) {
        tasks.remove(i);
        break;
      }
    }

    // This check runs after the removal, so moving an actor to its current spot cancels its
    // pending move.
    if (x == actor.getX() && y == actor.getY()) {
      return;
    }

    MoveTask task = new MoveTask();
    task.actor = actor;
    task.targetX = x;
    task.targetY = y;
    task.duration = duration;
    task.stepX = (x - actor.getX()) / duration;
    task.stepY = (y - actor.getY()) / duration;

    tasks.add(task);
  }

  public final void moveTo(Actor actor, float x, float y, int duration, MoveCallback callback) {
    for (int i = 0; i < tasks.size(); i++) {
      MoveTask task = (MoveTask) tasks.get(i);
      if (task.actor == actor) {
        tasks.remove(i);
        break;
      }
    }

    if (x == actor.getX() && y == actor.getY()) {
      return;
    }

    MoveTask task = new MoveTask();
    task.actor = actor;
    task.targetX = x;
    task.targetY = y;
    task.duration = duration;
    task.stepX = (x - actor.getX()) / duration;
    task.stepY = (y - actor.getY()) / duration;
    task.callback = callback;

    tasks.add(task);
  }

  @Override
  public void update() {
    // The loop iterates over a copy so that finished tasks can be removed from the list inside it.
    Object[] objTasks = tasks.toArray();
    for (int i = 0; i < objTasks.length; i++) {
      MoveTask task = (MoveTask) objTasks[i];

      // Example: x 0, target 100 and duration 10 move by 10, then 9, then 8.1; once the remaining
      // distance is at most duration, the step is at most 1 and the actor snaps.
      task.stepX = (task.targetX - task.actor.getX()) / task.duration;
      task.stepY = (task.targetY - task.actor.getY()) / task.duration;

      if (Math.abs(task.stepX) > 1 || Math.abs(task.stepY) > 1) {
        task.actor.setX(task.actor.getX() + task.stepX);
        float y = task.actor.getY();
        task.actor.setY(y + task.stepY);
      } else {
        // The callback runs before setPosition, so onFinish sees the position before the snap.
        if (task.callback != null) {
          task.callback.onFinish();
        }
        task.actor.setPosition(task.targetX.floatValue(), task.targetY.floatValue());

        tasks.remove(task);
      }
    }
  }

  public static ActorMover getInstance() {
    if (instance == null) {
      instance = new ActorMover();
    }

    return instance;
  }
}
