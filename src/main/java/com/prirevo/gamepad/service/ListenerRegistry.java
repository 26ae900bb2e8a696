/*
 * Pairs the RemoteCallbackList of core-service listeners with the CoreService whose handler runs
 * their broadcasts.
 */
package com.prirevo.gamepad.service;

import android.os.RemoteCallbackList;

public final class ListenerRegistry {
    final RemoteCallbackList listeners;
    final CoreService service;

    public ListenerRegistry(CoreService paramCoreService) {
        this.listeners = new RemoteCallbackList();
        this.service = paramCoreService;
    }

}
