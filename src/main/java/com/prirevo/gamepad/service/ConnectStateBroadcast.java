/*
 * Delivers a device connect change to every listener through its onKeyPressed callback, passing
 * the device id and a state that CoreService sets to 1 for connected and 0 otherwise.
 */
package com.prirevo.gamepad.service;

import android.os.RemoteException;

final class ConnectStateBroadcast implements Runnable {
    final ListenerRegistry registry;
    private int state;
    private int deviceId;

    /**
     * The argument order is device id first, then state, though the fields are declared the other
     * way round.
     */
    public ConnectStateBroadcast(ListenerRegistry paramListenerRegistry, int paramInt1, int paramInt2) {
        this.registry = paramListenerRegistry;
        this.deviceId = paramInt1;
        this.state = paramInt2;
    }

    @Override
    public final void run() {
        synchronized (this.registry.listeners) {
            int i = this.registry.listeners.beginBroadcast();
            while (i > 0) {
                i--;
                try {
                    ((CoreServiceListener) this.registry.listeners.getBroadcastItem(i)).onKeyPressed(this.deviceId, this.state);
                } catch (RemoteException localRemoteException) {
                }
            }
            this.registry.listeners.finishBroadcast();
        }
    }
}
