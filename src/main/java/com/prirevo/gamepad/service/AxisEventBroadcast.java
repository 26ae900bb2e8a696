/*
 * Delivers one axis change (device id, axis index, value) to every listener in a ListenerRegistry;
 * CoreService.onAxisChanged posts it to the service handler thread.
 */
package com.prirevo.gamepad.service;

import android.os.RemoteException;

final class AxisEventBroadcast implements Runnable {
    final ListenerRegistry registry;
    private int deviceId;
    private int axisIndex;
    private float value;

    public AxisEventBroadcast(ListenerRegistry paramListenerRegistry, int paramInt1, int paramInt2, float paramFloat) {
        this.registry = paramListenerRegistry;
        this.deviceId = paramInt1;
        this.axisIndex = paramInt2;
        this.value = paramFloat;
    }

    @Override
    public final void run() {
        // The lock keeps this from overlapping register, unregister or another broadcast, as
        // RemoteCallbackList allows only one active broadcast at a time.
        synchronized (this.registry.listeners) {
            int i = this.registry.listeners.beginBroadcast();
            while (i > 0) {
                i--;
                // A RemoteException from a dead client is swallowed so the rest still receive the
                // event.
                try {
                    ((CoreServiceListener) this.registry.listeners.getBroadcastItem(i)).onValueChanged(this.deviceId, this.axisIndex, this.value);
                } catch (RemoteException localRemoteException) {
                }
            }
            this.registry.listeners.finishBroadcast();
        }
    }
}
