/*
 * Gamepad button constants with their key codes 96 to 109, and a reverse lookup from code to
 * constant.
 */
package com.prirevo.gamepad.sdk.constant;

import android.util.SparseArray;

public enum ButtonCode
{
  BTN_A(96), BTN_B(97), BTN_X(99), BTN_Y(100), BTN_L1(102), BTN_R1(103), BTN_L2(104), BTN_R2(105), BTN_THUMB_L(
      106), BTN_THUMB_R(107), BTN_START(108), BTN_SELECT(109);

  private int                          mButton  = 0;
  private static SparseArray<ButtonCode> mapping = new SparseArray<ButtonCode>();

  static
  {
    ButtonCode[] codes = values();

    for (ButtonCode item : codes)
    {
      mapping.put(item.getValue() , item);
    }
  }

  private ButtonCode(int button)
  {
    this.mButton = button;
  }

  public int getValue()
  {
    return mButton;
  }

  public static ButtonCode valueOf(int button)
  {
    // Returns null for unlisted codes, including the gaps 98 and 101 inside the range.
    return mapping.get(button);
  }
}
