/*
 * Rebuilds GameInfoModel objects from a parcel through its package-private constructor, and
 * allocates typed arrays for the framework.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GameInfoCreator implements Parcelable.Creator
{

    @Override
    public final GameInfoModel createFromParcel(Parcel in)
    {
        return new GameInfoModel(in);
    }

    @Override
    public final GameInfoModel[] newArray(int size)
    {
        return new GameInfoModel[size];
    }
}
