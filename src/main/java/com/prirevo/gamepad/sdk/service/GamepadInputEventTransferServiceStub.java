/*
 * Binder side of the service that remote clients call. Listener registration is passed to the
 * transfer's ListenerManager, the cached connection events are handed out as an array, and a
 * client's connect notice is forwarded to the transfer's ClientStateListener. It reads the
 * transfer's fields directly, so it shares that object's maps and lock.
 */
package com.prirevo.gamepad.sdk.service;

import android.os.RemoteException;
import android.util.Log;

import com.prirevo.gamepad.sdk.input.IGamepadInputEventTransferService;
import com.prirevo.gamepad.sdk.input.IGamepadInputListener;
import com.prirevo.gamepad.sdk.input.event.StateInputEvent;

import java.util.Iterator;

class GamepadInputEventTransferServiceStub extends IGamepadInputEventTransferService.Stub {

  final GamepadInputEventTransfer transfer;

  GamepadInputEventTransferServiceStub(GamepadInputEventTransfer transfer) {
    this.transfer = transfer;
  }

  @Override
  public void registerListener(IGamepadInputListener listener, int activityState)
      throws RemoteException {
    // A null listener is ignored rather than passed on to the callback lists.
    if (listener != null) {
      transfer.mListenerManager.register(listener, activityState);
    }
  }

  @Override
  public void unregisterListener(IGamepadInputListener listener, int activityState)
      throws RemoteException {
    if (listener != null) {
      transfer.mListenerManager.unregister(listener, activityState);
    }
  }

  @Override
  public void forceFeedbackCancel(int deviceId) throws RemoteException {
    Log.e(transfer.TAG, "not implement yet");
    // TODO: force feedback cancel implement.
  }

  @Override
  public boolean canFeedback(int deviceID) throws RemoteException {
    Log.e(transfer.TAG, "not implement yet");
    // TODO: force feedback support implement.
    return false;
  }

  @Override
  public void forceFeedbackWithPattern(
      int deviceID, long[] pattern, int[] forces, int[] durations, int runIndex)
      throws RemoteException {
    Log.e(transfer.TAG, "not implement yet");
    // TODO: force feedback implement.
  }

  @Override
  public void forceFeedback(int deviceID, int strength, int frequency, long duration)
      throws RemoteException {
    Log.e(transfer.TAG, "not implement yet");
    // TODO: force feedback implement.
  }

  @Override
  public StateInputEvent[] getExistStateEventAtFirst() throws RemoteException {
    // Takes the same lock that the add and remove paths use, so the array reflects one state of
    // the map; entry order follows HashMap iteration.
    synchronized (transfer.mDeviceTypeCached) {
      int size = transfer.mStateInputEventCached.size();
      // With no cached devices the caller gets a zero-length array, not null.
      if (size == 0) {
        return new StateInputEvent[0];
      } else {
        StateInputEvent array[] = new StateInputEvent[size];
        int iterator = 0;
        Iterator<StateInputEvent> iter = transfer.mStateInputEventCached.values().iterator();
        while (iter.hasNext()) {
          array[iterator++] = iter.next();
        }
        return array;
      }
    }
  }

  @Override
  public void onConnected(String clientID) throws RemoteException {
    // If no listener was set through GamepadManager.setClientStateListener, the notice is dropped.
    if (transfer.mListener != null) {
      transfer.mListener.onConnected(clientID);
    }
  }
}
