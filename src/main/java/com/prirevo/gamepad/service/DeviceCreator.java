/*
 * Rebuilds a Device from a parcel in the order Device.writeToParcel wrote it.
 */
package com.prirevo.gamepad.service;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel paramParcel) {
        Device localDevice = new Device();
        localDevice.setId(paramParcel.readInt());
        localDevice.setName(paramParcel.readString());
        localDevice.setType(paramParcel.readInt());
        // Only 1 reads as connected; any other int gives false.
        localDevice.setConnected(paramParcel.readInt() == 1);
        return localDevice;
    }

    @Override
    public final Object[] newArray(int paramInt) {
        return new Device[paramInt];
    }
}
