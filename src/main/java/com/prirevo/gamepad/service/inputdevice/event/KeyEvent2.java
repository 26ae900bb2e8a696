/*
 * Key event that keeps its keycode and action fixed after construction.
 */
package com.prirevo.gamepad.service.inputdevice.event;

public final class KeyEvent2 extends InputDeviceEvent {
  final int keycode;
  /**
   * HIDInputDevice fills this with 0 for a press and 1 for a release.
   */
  final int keyAction;

  public KeyEvent2(final long timestamp, final int deviceId, final int keycode,
      final int keyaction) {
    super(timestamp, deviceId);
    this.keycode = keycode;
    this.keyAction = keyaction;

  }

  public final int getKeycode() {
    return keycode;
  }

  public final int getKeyAction() {
    return keyAction;
  }

  @Override
  public final String toString() {
    return String.format("keycode %d keyaction %d", this.keycode, this.keyAction);
  }
}
