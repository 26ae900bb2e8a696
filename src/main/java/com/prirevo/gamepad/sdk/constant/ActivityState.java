/*
 * Activity lifecycle states plus a service-connected state, with codes 1 to 7. valueOf(int) maps a
 * code back through a SparseArray filled once in the static block.
 */
package com.prirevo.gamepad.sdk.constant;

import android.util.SparseArray;

public enum ActivityState
{
  CREATE(1), DESTROY(2), START(3), STOP(4), RESUME(5), PAUSE(6), SERVICE_CONNECTED(7);
  private int mState = 0;
  private static SparseArray mapping = new SparseArray();

  static
  {
    ActivityState[] states = values();

    for (ActivityState item : states)
    {
      mapping.put(item.getValue(), item);
    }
  }

  private ActivityState(int state)
  {
    this.mState = state;
  }

  public int getValue()
  {
    return mState;
  }

  /**
   * Returns null for any code outside 1 to 7.
   */
  public static ActivityState valueOf(int state)
  {
    return (ActivityState) mapping.get(state);
  }
}
