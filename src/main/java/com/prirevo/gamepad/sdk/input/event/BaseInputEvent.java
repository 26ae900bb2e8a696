package com.prirevo.gamepad.sdk.input.event;

import android.os.Parcel;
import android.os.Parcelable;

// ++++++++++++++++++++++++++++++
// | Classes (Base of some InputEvent)
// ++++++++++++++++++++++++++++++

/**
 * BaseInputEvent shows the input event sent by device.
 *
 * Handles some base things such as event time and device id.
 *
 */
public class BaseInputEvent implements Parcelable {

    // BaseInputEventCreator
    public static final Creator CREATOR = new BaseInputEventCreator();

    final long mEventTime;
    final String mDeviceId;

    /**
     * Create Base Input Event
     *
     * @param eventTime input time
     * @param deviceId  device id
     */
    public BaseInputEvent(long eventTime, String deviceId) {
        // super
        super();

        // init
        this.mEventTime = eventTime;
        // The id may be null here. writeToParcel sends it as "", so after a parcel round trip it
        // is "" instead of null.
        this.mDeviceId = deviceId;
    }

    /**
     * Create BaseInputEvent from a parcel
     *
     * @param parcel the BaseInputEvent
     */
    public BaseInputEvent(Parcel parcel) {
        // super
        super();

        // init
        this.mEventTime = parcel.readLong();
        // The read order of time, then id, must match writeToParcel. Subclasses read their own
        // fields after this.
        this.mDeviceId = parcel.readString();
    }

    /**
     * Get event time
     *
     * @return event time
     */
    public final long getEventTime() {
        return this.mEventTime;
    }

    /**
     * Get device id
     *
     * @return device id
     */
    public final String getDeviceId() {
        return this.mDeviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Subclasses call this first and append their fields after it. Any change here must also
        // change the Parcel constructor.
        parcel.writeLong(this.mEventTime);
        parcel.writeString(this.mDeviceId == null ? "" : this.mDeviceId);
    }
}
