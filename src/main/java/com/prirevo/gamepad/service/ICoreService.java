/*
 * Synchronous Binder contract for querying devices by integer id and registering listeners for
 * their events.
 */
package com.prirevo.gamepad.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of CoreService: device state and listener registration, used by StartService.
 */
public interface ICoreService extends IInterface {
    /**
     * May return null; the Stub sends a presence flag so that a null result arrives as null.
     */
    Device getDevice(int id) throws RemoteException;

    int getIntValue(int id, int key) throws RemoteException;

    float[] getAxisValues(int id) throws RemoteException;

    float getFloatValue(int id, int axis) throws RemoteException;

    void registerListener(CoreServiceListener listener) throws RemoteException;

    void unregisterListener(CoreServiceListener listener) throws RemoteException;

    int[] getDeviceIds() throws RemoteException;
}
