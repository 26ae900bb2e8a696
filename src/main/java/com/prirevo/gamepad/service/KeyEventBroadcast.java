/*
 * Delivers one key change (device id, key code, action) to every listener through onStateChanged;
 * CoreService.onKeyChanged posts it to the service handler thread.
 */
package com.prirevo.gamepad.service;

import android.os.RemoteException;

final class KeyEventBroadcast implements Runnable {
    final ListenerRegistry registry;
    private int deviceId;
    private int keyCode;
    private int action;

    public KeyEventBroadcast(ListenerRegistry paramListenerRegistry, int paramInt1, int paramInt2, int paramInt3) {
        this.registry = paramListenerRegistry;
        this.deviceId = paramInt1;
        this.keyCode = paramInt2;
        this.action = paramInt3;
    }

    @Override
    public final void run() {
        // Holding the list lock and walking indices from the top down, a RemoteException from a
        // dead client is ignored so the others still get the key.
        synchronized (this.registry.listeners) {
            int i = this.registry.listeners.beginBroadcast();
            while (i > 0) {
                i--;
                try {
                    ((CoreServiceListener) this.registry.listeners.getBroadcastItem(i)).onStateChanged(this.deviceId, this.keyCode, this.action);
                } catch (RemoteException localRemoteException) {
                }
            }
            this.registry.listeners.finishBroadcast();
        }
    }
}
