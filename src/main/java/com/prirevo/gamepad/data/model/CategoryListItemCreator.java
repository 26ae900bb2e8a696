/*
 * Rebuilds CategoryListItemModel objects for the Parcelable framework; createFromParcel reads
 * nothing and returns a blank model.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryListItemCreator implements Parcelable.Creator
{

    @Override
    public final CategoryListItemModel createFromParcel(Parcel src)
    {
        return new CategoryListItemModel();
    }

    @Override
    public final CategoryListItemModel[] newArray(int size)
    {
        return new CategoryListItemModel[size];
    }
}
