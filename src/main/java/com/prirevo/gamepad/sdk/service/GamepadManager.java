/*
 * Public entry point for the host app: each call is passed to its own GamepadInputEventTransfer,
 * and injected raw values are first wrapped into axis or button event objects. The expected order
 * is init, then bind and the device or input calls, then exit to drop the remote listeners.
 * getInstance offers a shared instance, but the public constructor lets callers create separate
 * instances, each with its own transfer, thread and listeners.
 */
package com.prirevo.gamepad.sdk.service;

import android.content.Intent;
import android.os.IBinder;

import com.prirevo.gamepad.sdk.constant.ButtonAction;
import com.prirevo.gamepad.sdk.constant.ButtonCode;
import com.prirevo.gamepad.sdk.constant.GamepadDeviceType;
import com.prirevo.gamepad.sdk.input.event.AxisInputEvent;
import com.prirevo.gamepad.sdk.input.event.ButtonInputEvent;

public class GamepadManager {

  static final String TAG = GamepadManager.class.getName();

  private static GamepadManager mInstance = null;
  private GamepadInputEventTransfer mTransfer = new GamepadInputEventTransfer();

  public GamepadManager() {
    // nop
  }

  /**
   * Synchronized so that two first callers cannot create two instances.
   */
  public static synchronized GamepadManager getInstance() {
    if (mInstance == null) {
      mInstance = new GamepadManager();
    }
    return mInstance;
  }

  public final void exit() {
    mTransfer.destroy();
  }

  public final void init() {
    mTransfer.init();
  }

  public IBinder bindGamepadInputEventTransferService(Intent intent) {
    return mTransfer.bindGamepadInputEventTransferService(intent);
  }

  public final void addGamepad(String deviceId, String name, GamepadDeviceType type) {
    mTransfer.transGamepadAddEvent(deviceId, name, type);
  }

  public final void removeGamepad(String deviceId) {
    mTransfer.transGamepadRemoveEvent(deviceId);
  }

  public final void injectAxisEvent(
      long timestamp,
      String deviceId,
      float axisX,
      float axisY,
      float axisZ,
      float axisRz,
      float axisHatX,
      float axisHatY,
      float axisLTrigger,
      float axisRTrigger) {
    // A null device ID drops the event, because the transfer looks up device types by ID.
    if (deviceId != null) {
      AxisInputEvent event =
          new AxisInputEvent(
              timestamp,
              deviceId,
              axisX,
              axisY,
              axisZ,
              axisRz,
              axisHatX,
              axisHatY,
              axisLTrigger,
              axisRTrigger);
      mTransfer.transAxisInputEvent(event);
    }
  }

  public final void injectButtonEvent(
      long timestamp, String deviceId, int actionCode, int buttonCode) {
    if (deviceId != null) {
      ButtonAction action = ButtonAction.valueOf(actionCode);
      ButtonCode button = ButtonCode.valueOf(buttonCode);
      // If either code lookup yields null, the event is dropped without notice.
      if (action != null && button != null) {
        ButtonInputEvent event = new ButtonInputEvent(timestamp, deviceId, action, button);
        mTransfer.transButtonInputEvent(event);
      }
    }
  }

  public final void setClientStateListener(ClientStateListener listener) {
    mTransfer.setListener(listener);
  }
}
