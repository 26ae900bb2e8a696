/*
 * Rebuilds GameListItemModel objects for the Parcelable framework; createFromParcel reads nothing
 * and returns a blank model.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GameListItemCreator implements Parcelable.Creator
{

    @Override
    public final GameListItemModel createFromParcel(Parcel in)
    {
        return new GameListItemModel();
    }

    @Override
    public final GameListItemModel[] newArray(int size)
    {
        return new GameListItemModel[size];
    }
}
