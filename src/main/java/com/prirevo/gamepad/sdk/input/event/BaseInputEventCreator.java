/*
 * Rebuilds BaseInputEvent objects from a Parcel for BaseInputEvent.CREATOR and allocates typed
 * arrays for the framework.
 */
package com.prirevo.gamepad.sdk.input.event;

import android.os.Parcel;
import android.os.Parcelable;

// ++++++++++++++++++++++++++++++
// | Classes (Creator for BaseInputEvent)
// ++++++++++++++++++++++++++++++
// Creator for BaseInputEvent
class BaseInputEventCreator implements Parcelable.Creator {
    public BaseInputEvent createFromParcel(Parcel parcel) {
        // A device id that was null when written comes back as an empty string, because
        // writeToParcel writes one in its place.
        return new BaseInputEvent(parcel);
    }

    public BaseInputEvent[] newArray(int size) {
        return new BaseInputEvent[size];
    }
}
