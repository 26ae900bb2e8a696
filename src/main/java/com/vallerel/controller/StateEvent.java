/*
 * A controller state change, parcelled as the shared time and id followed by the state and the
 * action, both plain ints.
 */
package com.vallerel.controller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A controller state (1 connection, 2 power low, 4 current mode...) and its new value.
 */
public final class StateEvent extends BaseEvent implements Parcelable {
  public static final Parcelable.Creator<StateEvent> CREATOR = new Parcelable.Creator<StateEvent>() {
    public StateEvent createFromParcel(Parcel in) {
      return new StateEvent(in);
    }

    public StateEvent[] newArray(int size) {
      return new StateEvent[size];
    }
  };

  final int mState;
  final int mAction;

  public StateEvent(long eventTime, int controllerId, int state, int action) {
    super(eventTime, controllerId);
    mState = state;
    mAction = action;
  }

  /**
   * Reads the state before the action to mirror writeToParcel; StateEvent.CREATOR in the listener
   * Stub relies on this layout to rebuild events the Proxy sent.
   */
  StateEvent(Parcel in) {
    super(in);
    mState = in.readInt();
    mAction = in.readInt();
  }

  public final int getState() {
    return mState;
  }

  public final int getAction() {
    return mAction;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(mState);
    dest.writeInt(mAction);
  }
}
