/*
 * Rebuilds StateInputEvent objects from a Parcel for StateInputEvent.CREATOR and allocates typed
 * arrays for the framework.
 */
package com.prirevo.gamepad.sdk.input.event;

import android.os.Parcel;
import android.os.Parcelable;

// ++++++++++++++++++++++++++++++
// | Classes (Creator for StateInputEvent)
// ++++++++++++++++++++++++++++++
// Creator for StateInputEvent
class StateInputEventCreator implements Parcelable.Creator {
    public StateInputEvent createFromParcel(Parcel parcel) {
        // The input device id is not parceled, so the rebuilt event holds 0 until setInputDeviceId
        // is called.
        return new StateInputEvent(parcel);
    }

    public StateInputEvent[] newArray(int size) {
        return new StateInputEvent[size];
    }
}
