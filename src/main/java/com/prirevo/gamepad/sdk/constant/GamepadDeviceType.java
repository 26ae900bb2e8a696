/*
 * Gamepad connection types, Bluetooth HID or RFCOMM and USB OTG or ADB, with codes 1 to 4 and a
 * reverse lookup by code.
 */
package com.prirevo.gamepad.sdk.constant;

import android.util.SparseArray;

public enum GamepadDeviceType
{
  BLUETOOTH_HID(1), BLUETOOTH_RFCOMM(2), USB_OTG(3), USB_ADB(4);
  private int mType = 0;
  private static SparseArray mapping = new SparseArray();

  static
  {
    GamepadDeviceType[] types = values();

    for (GamepadDeviceType item : types)
    {
      mapping.put(item.getValue(), item);
    }
  }

  private GamepadDeviceType(int type)
  {
    this.mType = type;
  }

  public int getValue()
  {
    return mType;
  }

  public static GamepadDeviceType valueOf(int state)
  {
    // Returns null for any code outside 1 to 4.
    return (GamepadDeviceType) mapping.get(state);
  }

}
