/*
 * Holds the axis values of one controller event as parallel arrays of axis keys and values, plus a
 * second pair of precision keys and values, and carries both sections in a parcel.
 */
package com.vallerel.controller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The axis values of a controller, with a second set of precision values of the same count.
 */
public final class MotionEvent extends BaseEvent implements Parcelable {
  public static final Parcelable.Creator<MotionEvent> CREATOR = new Parcelable.Creator<MotionEvent>() {
    public MotionEvent createFromParcel(Parcel in) {
      return new MotionEvent(in);
    }

    public MotionEvent[] newArray(int size) {
      return new MotionEvent[size];
    }
  };

  final int[] mAxisKeys;
  final float[] mAxisValues;
  final int[] mPrecisionKeys;
  final float[] mPrecisionValues;

  public MotionEvent(long eventTime, int controllerId, int[] axisKeys, float[] axisValues,
      int[] precisionKeys, float[] precisionValues) {
    super(eventTime, controllerId);
    // The arrays are stored as passed, not copied, so later changes by the caller show in the
    // event. Each values array must be at least as long as its keys array, because writeToParcel
    // indexes the values by the keys' length.
    mAxisKeys = axisKeys;
    mAxisValues = axisValues;
    mPrecisionKeys = precisionKeys;
    mPrecisionValues = precisionValues;
  }

  MotionEvent(Parcel in) {
    super(in);
    // Each section is a count followed by interleaved key and value pairs; one axis 0 at 0.5 with
    // no precision data reads as 1, 0, 0.5f, then 0.
    int count = in.readInt();
    mAxisKeys = new int[count];
    mAxisValues = new float[count];
    for (int i = 0; i < count; i++) {
      mAxisKeys[i] = in.readInt();
      mAxisValues[i] = in.readFloat();
    }
    count = in.readInt();
    mPrecisionKeys = new int[count];
    mPrecisionValues = new float[count];
    for (int i = 0; i < count; i++) {
      mPrecisionKeys[i] = in.readInt();
      mPrecisionValues[i] = in.readFloat();
    }
  }

  /**
   * 0 for an axis this event does not carry.
   */
  public final float getAxisValue(int axis) {
    // With duplicate keys the first match wins.
    for (int i = 0; i < mAxisKeys.length; i++) {
      if (mAxisKeys[i] == axis) {
        return mAxisValues[i];
      }
    }
    return 0.0f;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(mAxisKeys.length);
    for (int i = 0; i < mAxisKeys.length; i++) {
      dest.writeInt(mAxisKeys[i]);
      dest.writeFloat(mAxisValues[i]);
    }
    dest.writeInt(mPrecisionKeys.length);
    for (int i = 0; i < mPrecisionKeys.length; i++) {
      dest.writeInt(mPrecisionKeys[i]);
      dest.writeFloat(mPrecisionValues[i]);
    }
  }
}
