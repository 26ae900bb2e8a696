/*
 * Tracks the binding from StartService to CoreService, handing the binder to GamepadServiceClient
 * and attaching or detaching StartService's forwarder as listener.
 */
package com.prirevo.gamepad.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prirevo.gamepad.service.util.Logger;

final class StartServiceConnection implements ServiceConnection {
    final StartService startService;

    StartServiceConnection(StartService paramStartService) {
        this.startService = paramStartService;
    }

    @Override
    public final void onServiceDisconnected(ComponentName paramComponentName) {
        Logger.getInstance().error("service disconnectd#########");
        // Clears the binder so client calls fall back to their defaults until reconnection.
        GamepadServiceClient.getInstance().setBinder((IBinder) null);
        GamepadServiceClient.getInstance().removeListener(this.startService.forwarder);
    }

    @Override
    public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
        Logger.getInstance().error("service connectd##############");
        // The binder must be set first; addListener and the device sync both go through it and do
        // nothing without it.
        GamepadServiceClient.getInstance().setBinder(paramIBinder);
        GamepadServiceClient.getInstance().addListener((CoreServiceListener) this.startService.forwarder);
        GamepadDeviceBridge.getInstance().syncConnectedDevices();
    }
}
