/*
 * Rebuilds UserInfoModel objects from parcels through the package-private constructor and creates
 * typed arrays of them.
 */
package com.prirevo.gamepad.service.userinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoCreator implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel paramParcel)
    {
        return new UserInfoModel(paramParcel, (byte)0);
    }

    public final Object[] newArray(int paramInt)
    {
        return new UserInfoModel[paramInt];
    }
}
