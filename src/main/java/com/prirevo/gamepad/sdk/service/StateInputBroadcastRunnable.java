/*
 * Delivers one connection state event to each listener in the state callback list on the handler
 * thread, locking that list across beginBroadcast and finishBroadcast as the input runnables do.
 */
package com.prirevo.gamepad.sdk.service;

import android.os.RemoteException;
import android.util.Log;

import com.prirevo.gamepad.sdk.input.IGamepadInputListener;
import com.prirevo.gamepad.sdk.input.event.StateInputEvent;

class StateInputBroadcastRunnable implements Runnable {

  final ListenerManager manager;
  private StateInputEvent mStateInputEvent = null;

  public StateInputBroadcastRunnable(ListenerManager manager, StateInputEvent event) {
    this.manager = manager;
    mStateInputEvent = event;
  }

  @Override
  public void run() {
    synchronized (manager.mStateCallbacks) {
      final int count = manager.mStateCallbacks.beginBroadcast();
      // Walks positions count-1 down to 0; a RemoteException from one listener is swallowed so the
      // rest are still called.
      for (int index = count; index > 0; --index) {
        try {
          Log.e(manager.TAG, "getBroadcastItem is null? " + (manager.mStateCallbacks.getBroadcastItem(index - 1) == null));
          ((IGamepadInputListener) manager.mStateCallbacks.getBroadcastItem(index - 1))
              .onStateInputEvent(mStateInputEvent);
        } catch (RemoteException re) {
        }
      }
      manager.mStateCallbacks.finishBroadcast();
    }
  }
}
