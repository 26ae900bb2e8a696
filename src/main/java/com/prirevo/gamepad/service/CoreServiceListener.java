/*
 * Binder callback contract that CoreService uses to push per-device events to listeners, with each
 * call keyed by the device id.
 */
package com.prirevo.gamepad.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Device callbacks CoreService sends to its registered listeners: connect state through
 * onKeyPressed (1 connected, 0 not), keys through onStateChanged, axes through onValueChanged.
 */
public interface CoreServiceListener extends IInterface {
    void onKeyPressed(int id, int connected) throws RemoteException;

    void onStateChanged(int id, int keyCode, int action) throws RemoteException;

    void onValueChanged(int id, int axis, float value) throws RemoteException;
}
