/*
 * Callbacks fired per device id when an axis value, a key value or the connection state changes.
 */
package com.prirevo.gamepad.service.inputdevice;

public interface InputDeviceListener {

  public void onAxisChanged(final int deviceId, final int axis, final float val);

  public void onKeyChanged(final int deviceId, final int keycode, final int val);

  public void onConnectStateChanged(final int deviceId, final InputDeviceConnectState val);
}
