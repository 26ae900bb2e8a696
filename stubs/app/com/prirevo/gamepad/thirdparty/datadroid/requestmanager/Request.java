/*
 * Stand-in for the DataDroid library (not served by any registry): a request of one type with its
 * values, written from the app's callers.
 */
package com.prirevo.gamepad.thirdparty.datadroid.requestmanager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request type and its named values. A value never set reads as 0 or null.
 */
public final class Request implements Parcelable {

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            Request request = new Request(in.readInt());
            request.values.putAll(in.readBundle(Request.class.getClassLoader()));
            return request;
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    private final int type;
    private final Bundle values = new Bundle();

    public Request(int type) {
        this.type = type;
    }

    public int getRequestType() {
        return type;
    }

    /** Lets the handler answer from its memory cache (the handlers keep it: nothing to set here). */
    public Request c() {
        return this;
    }

    public Request a(String name, int value) {
        values.putInt(name, value);
        return this;
    }

    public Request a(String name, String value) {
        values.putString(name, value);
        return this;
    }

    public Request put(String name, int value) {
        return a(name, value);
    }

    public Request put(String name, String value) {
        return a(name, value);
    }

    public Request put(String name, long value) {
        values.putLong(name, value);
        return this;
    }

    public int a(String name) {
        return values.getInt(name);
    }

    public long b(String name) {
        return values.getLong(name);
    }

    public String c(String name) {
        return values.getString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeBundle(values);
    }
}
