/*
 * Two service modes, REMOTE 0 and LOCAL 1; unlike its sibling enums, there is no lookup from code
 * back to constant.
 */
package com.prirevo.gamepad.sdk.constant;

public enum ServiceMode
{
  REMOTE(0), LOCAL(1);

  private int mValue = 0;

  private ServiceMode(int mode)
  {
    this.mValue = mode;
  }

  public int getValue()
  {
    return mValue;
  }
}
