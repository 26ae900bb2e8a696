/*
 * Binder plumbing for CoreServiceListener. asInterface wraps a remote binder in a Proxy, whose
 * methods write the interface token, the device id and the call's arguments, then send them
 * one-way. The Stub's onTransact checks the token, reads the arguments back in the same order and
 * calls the abstract method. Both sides must keep the argument order and the transaction codes in
 * step.
 */
package com.prirevo.gamepad.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of CoreServiceListener. The calls are one-way, so a slow listener never holds up
 * the core service's broadcasts.
 */
public abstract class CoreServiceListenerStub extends Binder implements CoreServiceListener {
    /**
     * Must equal the token that the peer process writes and checks, or enforceInterface rejects
     * every call.
     */
    static final String DESCRIPTOR = "com.prirevo.gamepad.service.CoreServiceListener";
    static final int TRANSACTION_onKeyPressed = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_onValueChanged = IBinder.FIRST_CALL_TRANSACTION + 2;

    public CoreServiceListenerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static CoreServiceListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof CoreServiceListener) {
            return (CoreServiceListener) local;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Each branch enforces the token before reading anything, then reads the id first, just as
        // Proxy.start wrote it.
        if (code == TRANSACTION_onKeyPressed) {
            data.enforceInterface(DESCRIPTOR);
            onKeyPressed(data.readInt(), data.readInt());
        } else if (code == TRANSACTION_onStateChanged) {
            data.enforceInterface(DESCRIPTOR);
            onStateChanged(data.readInt(), data.readInt(), data.readInt());
        } else if (code == TRANSACTION_onValueChanged) {
            data.enforceInterface(DESCRIPTOR);
            // The third value is read as a float to match writeFloat in Proxy.onValueChanged.
            onValueChanged(data.readInt(), data.readInt(), data.readFloat());
        } else {
            return super.onTransact(code, data, reply, flags);
        }
        return true;
    }

    private static final class Proxy implements CoreServiceListener {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public void onKeyPressed(int id, int connected) throws RemoteException {
            Parcel data = start(id);
            data.writeInt(connected);
            send(TRANSACTION_onKeyPressed, data);
        }

        @Override
        public void onStateChanged(int id, int keyCode, int action) throws RemoteException {
            Parcel data = start(id);
            data.writeInt(keyCode);
            data.writeInt(action);
            send(TRANSACTION_onStateChanged, data);
        }

        @Override
        public void onValueChanged(int id, int axis, float value) throws RemoteException {
            Parcel data = start(id);
            data.writeInt(axis);
            data.writeFloat(value);
            send(TRANSACTION_onValueChanged, data);
        }

        /**
         * Writes the token and the device id that every call begins with.
         */
        private static Parcel start(int id) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            return data;
        }

        /**
         * With FLAG_ONEWAY, transact returns without waiting and takes a null reply, so exceptions
         * thrown by the listener never come back. data is recycled even if transact throws.
         */
        private void send(int code, Parcel data) throws RemoteException {
            try {
                this.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }
}
