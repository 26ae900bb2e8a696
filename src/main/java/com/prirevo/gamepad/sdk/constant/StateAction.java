/*
 * Connection actions, disconnected 0 and connected 1, with a reverse lookup by code.
 */
package com.prirevo.gamepad.sdk.constant;

import android.util.SparseArray;

public enum StateAction
{
  ACTION_DISCONNECTED(0), ACTION_CONNECTED(1);

  /**
   * Equals the two constants, so codes 0 and 1 can index an array of this size.
   */
  public static final int          SIZE    = 2;
  private int                      mCode   = 0;
  private static SparseArray mapping = new SparseArray();

  static
  {
    StateAction[] actions = values();

    for (StateAction item : actions)
    {
      mapping.put(item.getValue(), item);
    }
  }

  private StateAction(int code)
  {
    this.mCode = code;
  }

  public int getValue()
  {
    return mCode;
  }

  public static StateAction valueOf(int code)
  {
    // Returns null for any code other than 0 or 1.
    return (StateAction) mapping.get(code);
  }
}
