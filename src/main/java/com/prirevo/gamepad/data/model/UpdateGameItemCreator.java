/*
 * Rebuilds UpdateGameItemModel objects for the Parcelable framework; createFromParcel reads
 * nothing and returns a default-constructed model.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateGameItemCreator implements Parcelable.Creator
{

    @Override
    public final UpdateGameItemModel createFromParcel(Parcel paramParcel)
    {
        return new UpdateGameItemModel();
    }

    @Override
    public final UpdateGameItemModel[] newArray(int paramInt)
    {
        return new UpdateGameItemModel[paramInt];
    }

}
