/*
 * Rebuilds ButtonInputEvent objects from a Parcel for ButtonInputEvent.CREATOR and allocates typed
 * arrays for the framework.
 */
package com.prirevo.gamepad.sdk.input.event;

import android.os.Parcel;
import android.os.Parcelable;

// ++++++++++++++++++++++++++++++
// | Classes (Creator for ButtonInputEvent)
// ++++++++++++++++++++++++++++++
// Creator for ButtonInputEvent
class ButtonInputEventCreator implements Parcelable.Creator {
    public ButtonInputEvent createFromParcel(Parcel parcel) {
        // Reads the base fields, then the action and code ints, in the order writeToParcel writes
        // them; a null action or code was written as -1.
        return new ButtonInputEvent(parcel);
    }

    public ButtonInputEvent[] newArray(int size) {
        return new ButtonInputEvent[size];
    }
}
