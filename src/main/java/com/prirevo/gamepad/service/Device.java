/*
 * Parcelable snapshot of one input device (id, name, numeric type and connected flag) returned by
 * the core service binder; DeviceCreator rebuilds it on the client side.
 */
package com.prirevo.gamepad.service;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DeviceCreator();
    /**
     * A Device built by either constructor starts disconnected with id and type 0.
     */
    private boolean connected = false;
    private int id = 0;
    private int type = 0;
    private String name;

    public Device() {
    }

    public Device(String deviceName) {
        this.name = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final int getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    public final String getName() {
        return this.name;
    }

    public final void setConnected(boolean paramBoolean) {
        this.connected = paramBoolean;
    }

    public final void setName(String paramString) {
        this.name = paramString;
    }

    public final void setType(int paramInt) {
        this.type = paramInt;
    }

    public final void setId(int paramInt) {
        this.id = paramInt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order id, name, type, connected must match the reads in
        // DeviceCreator.createFromParcel, or values land in the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        // The flag travels as an int, 1 for true and 0 for false.
        dest.writeInt(this.connected ? 1 : 0);
    }
}
