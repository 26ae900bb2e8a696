/*
 * Joystick axis constants with their integer codes, plus a reverse lookup by code.
 * getMapping4GettingFromHid gives the two triggers different codes when axis values are read from
 * a HID device.
 */
package com.prirevo.gamepad.sdk.constant;

import android.util.SparseArray;

import java.util.HashMap;

public enum AxisCode
{
  AXIS_X(0), AXIS_Y(1), AXIS_Z(11), AXIS_RZ_MTK(12), AXIS_RZ(14), AXIS_HAT_X(15), AXIS_HAT_Y(
      16), AXIS_L_TRIGGER(17), AXIS_R_TRIGGER(18);

  /**
   * Only the static block reads these, copying them into codeMap4GettingFromHid.
   */
  private static int AXIS_GAS         = 23;
  private static int AXIS_BRAKE       = 22;
  private int        mAxis            = 0;
  private static SparseArray<AxisCode> mapping          = new SparseArray<AxisCode>();
  private static HashMap<AxisCode , Integer> codeMap4GettingFromHid = new HashMap<AxisCode , Integer>();
  static
  {
    AxisCode[] codes = values();
    for (AxisCode axisCode : codes)
    {
      mapping.put(axisCode.getValue() , axisCode);
    }
    codeMap4GettingFromHid.put(AXIS_L_TRIGGER, AXIS_GAS);
    codeMap4GettingFromHid.put(AXIS_R_TRIGGER, AXIS_BRAKE);
  }

  private AxisCode(int axis)
  {
    this.mAxis = axis;
  }

  public int getValue()
  {
    return mAxis;
  }

  /**
   * Returns null for codes not listed, for example 13, which falls between AXIS_RZ_MTK and
   * AXIS_RZ.
   */
  public static AxisCode valueOf(int code)
  {
    return mapping.get(code);
  }
  
  /**
   * The left trigger gives 23 and the right trigger gives 22 instead of 17 and 18; every other
   * axis gives its own code, for example AXIS_Z gives 11.
   */
  public static int getMapping4GettingFromHid(AxisCode code)
  {
    if (codeMap4GettingFromHid.containsKey(code))
    {
      return codeMap4GettingFromHid.get(code);
    }
    else
    {
      return code.getValue();
    }
  }
}
