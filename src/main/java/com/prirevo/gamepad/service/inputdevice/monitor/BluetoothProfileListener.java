/*
 * Receives the profile proxy requested by BluetoothInputDeviceMonitor and hands it to the
 * monitor's profile field, which enables its Bluetooth scans.
 */
package com.prirevo.gamepad.service.inputdevice.monitor;

import android.bluetooth.BluetoothProfile;

final class BluetoothProfileListener implements BluetoothProfile.ServiceListener {

    final BluetoothInputDeviceMonitor monitor;
    
    BluetoothProfileListener(BluetoothInputDeviceMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onServiceDisconnected(int profile) {
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        this.monitor.profile = proxy;
    }
}
