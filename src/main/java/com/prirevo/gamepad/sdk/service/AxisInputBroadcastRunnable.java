/*
 * Delivers one axis event to each listener in the manager's input callback list; ListenerManager
 * posts it to the transfer's handler thread, where run executes.
 */
package com.prirevo.gamepad.sdk.service;

import android.os.RemoteException;

import com.prirevo.gamepad.sdk.input.IGamepadInputListener;
import com.prirevo.gamepad.sdk.input.event.AxisInputEvent;

class AxisInputBroadcastRunnable implements Runnable {

  final ListenerManager manager;

  private AxisInputEvent mAxisInputEvent = null;

  public AxisInputBroadcastRunnable(ListenerManager manager, AxisInputEvent event) {
    this.manager = manager;
    mAxisInputEvent = event;
  }

  @Override
  public void run() {
    synchronized (manager.mInputCallbacks) {
      final int count = manager.mInputCallbacks.beginBroadcast();
      // Runs index from count down to 1, reading positions count-1 to 0; a RemoteException from
      // one listener is swallowed so the rest still get the event.
      for (int index = count; index > 0; --index) {
        try {
          ((IGamepadInputListener) manager.mInputCallbacks.getBroadcastItem(index - 1))
              .onAxisInputEvent(mAxisInputEvent);
        } catch (RemoteException re) {
        }
      }
      manager.mInputCallbacks.finishBroadcast();
    }
  }
}
