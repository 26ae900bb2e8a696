/*
 * Rebuilds AxisInputEvent objects from a Parcel for AxisInputEvent.CREATOR and allocates typed
 * arrays for the Parcelable framework.
 */
package com.prirevo.gamepad.sdk.input.event;

import android.os.Parcel;
import android.os.Parcelable;

// ++++++++++++++++++++++++++++++
// | Classes (Creator for AxisInputEvent)
// ++++++++++++++++++++++++++++++
// Creator for AxisInputEvent
class AxisInputEventCreator implements Parcelable.Creator {
    public AxisInputEvent createFromParcel(Parcel parcel) {
        // Reads the base time and id, then a count and that many code and value pairs, in the
        // order writeToParcel writes them.
        return new AxisInputEvent(parcel);
    }

    public AxisInputEvent[] newArray(int size) {
        return new AxisInputEvent[size];
    }
}
