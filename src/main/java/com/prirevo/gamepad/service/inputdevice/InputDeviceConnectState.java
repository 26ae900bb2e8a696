package com.prirevo.gamepad.service.inputdevice;

public enum InputDeviceConnectState {
  /**
   * device is disconnect
   */
  CONNECT_STATE_DISCONNECT(0),
  /**
   * device is connected
   */
  CONNECT_STATE_CONNECT(1);
  /**
   * Numeric code of the state: 0 for disconnect, 1 for connect.
   */
  private int val;

  InputDeviceConnectState(final int val) {
    this.val = val;
  }
}
