/*
 * Carries axis readings keyed by axis id in a SparseArray, with zero already set for axes 0, 1, 11
 * and 14.
 */
package com.prirevo.gamepad.service.inputdevice.event;

import android.util.SparseArray;

public final class MotionEvent2 extends InputDeviceEvent {

  final SparseArray axisValues = new SparseArray(10);
  final SparseArray secondaryAxisValues;

  public MotionEvent2(final long timestamp, final int deviceId) {
    super(timestamp, deviceId);
    this.axisValues.put(0, Float.valueOf(0.0F));
    this.axisValues.put(1, Float.valueOf(0.0F));
    this.axisValues.put(11, Float.valueOf(0.0F));
    this.axisValues.put(14, Float.valueOf(0.0F));
    this.secondaryAxisValues = new SparseArray(2);
    this.secondaryAxisValues.put(0, Float.valueOf(0.0F));
    this.secondaryAxisValues.put(1, Float.valueOf(0.0F));
  }

  /**
   * An axis that was never set reads as 0, so callers can't tell an unset axis from a centred one.
   */
  public final float getAxisValue(final int axis) {
    return Float.valueOf(((Float) this.axisValues.get(axis, Float.valueOf(0.0F))).floatValue());
  }

  public final void setAxisValue(final int axis, final float val) {
    this.axisValues.put(axis, val);
  }
}
