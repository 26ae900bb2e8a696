/*
 * Lets the Parcelable framework rebuild DataPackageModel objects by passing the parcel to the
 * model's constructor, and sizes typed arrays.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DataPackageCreator implements Parcelable.Creator
{

    @Override
    public final DataPackageModel createFromParcel(Parcel in)
    {
        return new DataPackageModel(in);
    }

    @Override
    public final DataPackageModel[] newArray(int size)
    {
        return new DataPackageModel[size];
    }
}
