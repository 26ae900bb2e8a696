/*
 * Binder plumbing for ICoreService, through which a client asks the core service for device data
 * by id and registers CoreServiceListener callbacks. Proxy writes the interface token and the
 * integer arguments, transacts synchronously and reads the result after the exception header.
 * onTransact checks the token, reads the same values in the same order, calls the implementation
 * and writes the reply. Listeners cross as binders and are rewrapped with
 * CoreServiceListenerStub.asInterface, so a listener from another process becomes a one-way proxy.
 */
package com.prirevo.gamepad.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder side of ICoreService; CoreBinder implements the calls.
 */
public abstract class CoreServiceStub extends Binder implements ICoreService {
    static final String DESCRIPTOR = "com.prirevo.gamepad.service.ICoreService";
    /**
     * Codes run in declaration order. getDevice must stay the lowest and getDeviceIds the highest,
     * because both the range check and the default branch depend on it.
     */
    static final int TRANSACTION_getDevice = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getIntValue = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getAxisValues = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getFloatValue = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_getDeviceIds = IBinder.FIRST_CALL_TRANSACTION + 6;

    public CoreServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local implementation when it is in the same process, and
     * otherwise a Proxy.
     */
    public static ICoreService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ICoreService) {
            return (ICoreService) local;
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
        // Out-of-range codes go to Binder's default handler without a token check.
        if (code < TRANSACTION_getDevice || code > TRANSACTION_getDeviceIds) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case TRANSACTION_getDevice: {
                Device device = getDevice(data.readInt());
                reply.writeNoException();
                // Writes a presence flag, either 1 followed by the device or 0 alone, so that
                // Proxy.getDevice can return null.
                if (device != null) {
                    reply.writeInt(1);
                    device.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                break;
            }
            case TRANSACTION_getIntValue: {
                // Reads arguments in write order, id then key, which is the order Proxy.start(id,
                // key) writes them.
                int value = getIntValue(data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(value);
                break;
            }
            case TRANSACTION_getAxisValues: {
                float[] values = getAxisValues(data.readInt());
                reply.writeNoException();
                // writeFloatArray writes -1 for a null array, which createFloatArray on the Proxy
                // turns back into null.
                reply.writeFloatArray(values);
                break;
            }
            case TRANSACTION_getFloatValue: {
                float value = getFloatValue(data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeFloat(value);
                break;
            }
            case TRANSACTION_registerListener:
                // Rewrapping keeps a listener from the same process as the same object and turns a
                // remote one into a Proxy.
                registerListener(CoreServiceListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            case TRANSACTION_unregisterListener:
                unregisterListener(CoreServiceListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            // Only getDeviceIds reaches this branch, since the range check has already filtered
            // out other codes.
            default: {
                int[] ids = getDeviceIds();
                reply.writeNoException();
                reply.writeIntArray(ids);
                break;
            }
        }
        return true;
    }

    private static final class Proxy implements ICoreService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * Writes the token, then each int in order; with no arguments, only the token is written.
         * For example, start(3, 7) writes the token, then 3, then 7.
         */
        private static Parcel start(int... args) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            for (int arg : args) {
                data.writeInt(arg);
            }
            return data;
        }

        /**
         * Sends the call and returns the reply positioned after the exception header; the caller
         * recycles it.
         */
        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, data, reply, 0);
                // Rethrows here any exception that the remote side reported in the reply header.
                reply.readException();
            } catch (RuntimeException | RemoteException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
            return reply;
        }

        @Override
        public Device getDevice(int id) throws RemoteException {
            Parcel reply = call(TRANSACTION_getDevice, start(id));
            // Reads the presence flag before the Device body, matching the getDevice branch of
            // onTransact.
            Device device = reply.readInt() != 0 ? (Device) Device.CREATOR.createFromParcel(reply) : null;
            reply.recycle();
            return device;
        }

        @Override
        public int getIntValue(int id, int key) throws RemoteException {
            Parcel reply = call(TRANSACTION_getIntValue, start(id, key));
            int value = reply.readInt();
            reply.recycle();
            return value;
        }

        @Override
        public float[] getAxisValues(int id) throws RemoteException {
            Parcel reply = call(TRANSACTION_getAxisValues, start(id));
            float[] values = reply.createFloatArray();
            reply.recycle();
            return values;
        }

        @Override
        public float getFloatValue(int id, int axis) throws RemoteException {
            Parcel reply = call(TRANSACTION_getFloatValue, start(id, axis));
            float value = reply.readFloat();
            reply.recycle();
            return value;
        }

        @Override
        public void registerListener(CoreServiceListener listener) throws RemoteException {
            Parcel data = start();
            // A null listener goes out as a null binder and arrives as null.
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            call(TRANSACTION_registerListener, data).recycle();
        }

        @Override
        public void unregisterListener(CoreServiceListener listener) throws RemoteException {
            Parcel data = start();
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            call(TRANSACTION_unregisterListener, data).recycle();
        }

        @Override
        public int[] getDeviceIds() throws RemoteException {
            Parcel reply = call(TRANSACTION_getDeviceIds, start());
            int[] ids = reply.createIntArray();
            reply.recycle();
            return ids;
        }
    }
}
