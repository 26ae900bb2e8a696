/*
 * Delivers a button event the same way as the axis runnable, calling onButtonInputEvent on each
 * input listener from the handler thread.
 */
package com.prirevo.gamepad.sdk.service;

import android.os.RemoteException;

import com.prirevo.gamepad.sdk.input.IGamepadInputListener;
import com.prirevo.gamepad.sdk.input.event.ButtonInputEvent;

class ButtonInputBroadcastRunnable implements Runnable {

  final ListenerManager manager;
  private ButtonInputEvent mButtonInputEvent = null;

  public ButtonInputBroadcastRunnable(ListenerManager manager, ButtonInputEvent event) {
    this.manager = manager;
    mButtonInputEvent = event;
  }

  @Override
  public void run() {
    // Holding the list's lock keeps register, unregister and kill from running between
    // beginBroadcast and finishBroadcast, and stops two broadcasts on this list from nesting.
    synchronized (manager.mInputCallbacks) {
      final int count = manager.mInputCallbacks.beginBroadcast();
      for (int index = count; index > 0; --index) {
        try {
          ((IGamepadInputListener) manager.mInputCallbacks.getBroadcastItem(index - 1))
              .onButtonInputEvent(mButtonInputEvent);
        } catch (RemoteException re) {
        }
      }
      manager.mInputCallbacks.finishBroadcast();
    }
  }
}
