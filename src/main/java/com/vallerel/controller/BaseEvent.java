/*
 * Holds the event time and controller id common to key, motion and state events, and writes them
 * as the first two parcel fields, a long then an int, ahead of each subclass's own fields.
 */
package com.vallerel.controller;

import android.os.Parcel;

/**
 * Time and controller id shared by the controller events; both lead every event's parcel.
 */
abstract class BaseEvent {
  final long mEventTime;
  final int mControllerId;

  BaseEvent(long eventTime, int controllerId) {
    mEventTime = eventTime;
    mControllerId = controllerId;
  }

  BaseEvent(Parcel in) {
    mEventTime = in.readLong();
    mControllerId = in.readInt();
  }

  public final long getEventTime() {
    return mEventTime;
  }

  public final int getControllerId() {
    return mControllerId;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(mEventTime);
    dest.writeInt(mControllerId);
  }
}
