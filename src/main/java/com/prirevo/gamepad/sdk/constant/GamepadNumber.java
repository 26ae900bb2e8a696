/*
 * Player slots one to four, with a reverse lookup by number. Each slot also carries a settable HID
 * number.
 */
package com.prirevo.gamepad.sdk.constant;

import android.util.SparseArray;

public enum GamepadNumber
{
  First(1), Second(2), Third(3), Forth(4);
  private int                      mNumber    = 0;
  /**
   * Mutable state on an enum constant: every user of a slot in the process shares it. It reads 0
   * until setHidNumber is called.
   */
  private int                      mHidNumber = 0;
  /**
   * Equals the number of constants, four.
   */
  public static final int          SIZE       = 4;
  private static SparseArray mapping   = new SparseArray();

  static
  {
    GamepadNumber[] numbers = values();

    for (GamepadNumber item : numbers)
    {
      mapping.put(item.getValue(), item);
    }
  }

  private GamepadNumber(int number)
  {
    this.mNumber = number;
  }

  public void setHidNumber(int hidNumber)
  {
    this.mHidNumber = hidNumber;
  }

  public int getHidNumber()
  {
    return this.mHidNumber;
  }

  public int getValue()
  {
    return mNumber;
  }

  public static GamepadNumber valueOf(int state)
  {
    return (GamepadNumber) mapping.get(state);
  }
}
