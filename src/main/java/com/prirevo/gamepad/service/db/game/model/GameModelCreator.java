/*
 * Rebuilds GameModel instances from a Parcel and allocates typed GameModel arrays, as the
 * Parcelable.Creator contract requires.
 */
package com.prirevo.gamepad.service.db.game.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GameModelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new GameModel(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GameModel[size];
    }
    
}
