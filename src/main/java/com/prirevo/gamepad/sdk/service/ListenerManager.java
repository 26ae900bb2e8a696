/*
 * Holds two RemoteCallbackLists, one for button and axis listeners and one for connection state
 * listeners, and turns each broadcast request into a runnable posted on the transfer's handler
 * thread. Every access to a list, here and in the runnables, locks that list object.
 */
package com.prirevo.gamepad.sdk.service;

import android.os.RemoteCallbackList;
import android.util.Log;

import com.prirevo.gamepad.sdk.constant.ActivityState;
import com.prirevo.gamepad.sdk.input.IGamepadInputListener;
import com.prirevo.gamepad.sdk.input.event.AxisInputEvent;
import com.prirevo.gamepad.sdk.input.event.ButtonInputEvent;
import com.prirevo.gamepad.sdk.input.event.StateInputEvent;

public class ListenerManager {

  final String TAG = ListenerManager.class.getName();

  final GamepadInputEventTransfer mTranster;

  public ListenerManager(GamepadInputEventTransfer transfer) {
    mTranster = transfer;
  }

  final RemoteCallbackList mInputCallbacks = new RemoteCallbackList();
  final RemoteCallbackList mStateCallbacks = new RemoteCallbackList();

  public void kill() {
    synchronized (mInputCallbacks) {
      mInputCallbacks.kill();
    }
    synchronized (mStateCallbacks) {
      mStateCallbacks.kill();
    }
  }

  public void register(IGamepadInputListener listener, int binderCode) {
    ActivityState activityState = ActivityState.valueOf(binderCode);
    if (activityState != null) {
      // RESUME and PAUSE add the listener to both lists and then fall through to default, which
      // only breaks; any other state, or an unknown code, registers nothing.
      switch (activityState) {
        case RESUME:
        case PAUSE:
          {
            synchronized (mInputCallbacks) {
              mInputCallbacks.register(listener);
            }
            synchronized (mStateCallbacks) {
              mStateCallbacks.register(listener);
            }
            Log.i(TAG, "register:" + listener + " in " + activityState);
          }
        default:
          // other activity states register nothing.
          break;
      }
    }
  }

  public void unregister(IGamepadInputListener listener, int binderCode) {
    ActivityState activityState = ActivityState.valueOf(binderCode);
    // Unlike register, any recognised state removes the listener from both lists.
    if (activityState != null) {
      synchronized (mStateCallbacks) {
        mStateCallbacks.unregister(listener);
      }
      synchronized (mInputCallbacks) {
        mInputCallbacks.unregister(listener);
      }
      Log.i(TAG, "unregister:" + listener + " in " + activityState);
    }
  }

  public void broadcastButtonInput(ButtonInputEvent event) {
    // Posting returns at once and delivery happens later on the handler thread in posting order;
    // this needs init to have run, since getHandler returns null before that.
    mTranster.getHandler().post(new ButtonInputBroadcastRunnable(this, event));
  }

  public void broadcastAxisInput(AxisInputEvent event) {
    mTranster.getHandler().post(new AxisInputBroadcastRunnable(this, event));
  }

  public void broadcastStateInput(StateInputEvent event) {
    mTranster.getHandler().post(new StateInputBroadcastRunnable(this, event));
  }
}
