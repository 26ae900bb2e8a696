/*
 * Button press and release actions, codes 0 and 1, with a reverse lookup by code.
 */
package com.prirevo.gamepad.sdk.constant;

import android.util.SparseArray;

public enum ButtonAction
{
  BTN_ACTION_DOWN(0), BTN_ACTION_UP(1);

  private int                          mAction = 0;
  private static SparseArray<ButtonAction> mapping = new SparseArray<ButtonAction>();

  static
  {
    ButtonAction[] actions = values();

    for (ButtonAction item : actions)
    {
      mapping.put(item.getValue() , item);
    }
  }

  private ButtonAction(int action)
  {
    this.mAction = action;
  }

  public int getValue()
  {
    return mAction;
  }

  public static ButtonAction valueOf(int action)
  {
    // Unlike the sibling enums, unknown codes fall back to BTN_ACTION_UP instead of null. For
    // example, 5 maps to BTN_ACTION_UP.
    return mapping.get(action , BTN_ACTION_UP);
  }
}
