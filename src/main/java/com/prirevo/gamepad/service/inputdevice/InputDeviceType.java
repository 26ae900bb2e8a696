/*
 * Lists the four gamepad connection types with integer codes 0 to 3, and converts between those
 * codes, the constants and lowercase names.
 */
package com.prirevo.gamepad.service.inputdevice;

/**
 * game input device types
 */
public enum InputDeviceType {
  /**
   * HID standard gamepad
   */
  STANDARD_HID_GAMEPAD(0x000),
  /**
   * prirevo gamepad ADB version
   */
  PRIREVO_ADB_GAMEPAD(0x001),
  /**
   * prirevo gamepad device in HID version
   */
  PRIREVO_HID_GAMEPAD(0x002),
  /**
   * prirevo gamepad family in RFCOMM model
   */
  PRIREVO_RFCOMM_GAMEPAD(0x003);
  private int val;

  public final int getValue() {
    return this.val;
  }

  InputDeviceType(final int val) {
    this.val = val;
  }

  /**
   * Unknown codes fall back to STANDARD_HID_GAMEPAD instead of failing, so fromValue(7) and
   * fromValue(0) return the same constant.
   */
  public static InputDeviceType fromValue(final int val) {
    InputDeviceType inputDeviceType = InputDeviceType.STANDARD_HID_GAMEPAD;
    switch (val) {
    case 0x000:
      inputDeviceType = InputDeviceType.STANDARD_HID_GAMEPAD;
      break;
    case 0x001:
      inputDeviceType = InputDeviceType.PRIREVO_ADB_GAMEPAD;
      break;
    case 0x002:
      inputDeviceType = InputDeviceType.PRIREVO_HID_GAMEPAD;
      break;
    case 0x003:
      inputDeviceType = InputDeviceType.PRIREVO_RFCOMM_GAMEPAD;
      break;
    default:
      break;
    }
    return inputDeviceType;
  }

  @Override
  public final String toString() {
    // The name is chosen by the numeric code, not by the constant name: for example
    // PRIREVO_ADB_GAMEPAD (code 1) prints as prirevo_adb_gamepad.
    return this.val == 0x000 ? "standard_hid_gamepad"
        : this.val == 0x001 ? "prirevo_adb_gamepad" : this.val == 0x002 ? "prirevo_hid_gamepad"
            : this.val == 0x003 ? "prirevo_rfcomm_gamepad" : "undefined";
  }

}
