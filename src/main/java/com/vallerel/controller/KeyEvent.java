/*
 * A key event from a controller, carried across Binder as the shared time and id followed by the
 * key code and the action.
 */
package com.vallerel.controller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A controller key going down (0) or up (1).
 */
public final class KeyEvent extends BaseEvent implements Parcelable {
  public static final Parcelable.Creator<KeyEvent> CREATOR = new Parcelable.Creator<KeyEvent>() {
    public KeyEvent createFromParcel(Parcel in) {
      return new KeyEvent(in);
    }

    public KeyEvent[] newArray(int size) {
      return new KeyEvent[size];
    }
  };

  final int mKeyCode;
  final int mAction;

  public KeyEvent(long eventTime, int controllerId, int keyCode, int action) {
    super(eventTime, controllerId);
    mKeyCode = keyCode;
    mAction = action;
  }

  /**
   * Reads the fields in the order writeToParcel writes them: the base fields first, then the key
   * code, then the action. Changing one order without the other shifts every value.
   */
  KeyEvent(Parcel in) {
    super(in);
    mKeyCode = in.readInt();
    mAction = in.readInt();
  }

  public final int getKeyCode() {
    return mKeyCode;
  }

  public final int getAction() {
    return mAction;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(mKeyCode);
    dest.writeInt(mAction);
  }
}
