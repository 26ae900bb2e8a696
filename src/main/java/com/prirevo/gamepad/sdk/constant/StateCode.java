/*
 * A single state kind, STATE_CONNECTION with code 0. SIZE counts it, and valueOf maps code 0 back
 * to it and returns null for anything else.
 */
package com.prirevo.gamepad.sdk.constant;

import android.util.SparseArray;

public enum StateCode
{
  STATE_CONNECTION(0);

  public static final int          SIZE    = 1;
  private int                      mCode   = 0;
  private static SparseArray mapping = new SparseArray();

  static
  {
    StateCode[] codes = values();

    for (StateCode item : codes)
    {
      mapping.put(item.getValue(), item);
    }
  }

  private StateCode(int code)
  {
    this.mCode = code;
  }

  public int getValue()
  {
    return mCode;
  }

  public static StateCode valueOf(int code)
  {
    return (StateCode) mapping.get(code);
  }
}
