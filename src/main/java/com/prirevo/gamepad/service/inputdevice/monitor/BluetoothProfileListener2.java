/*
 * Receives the HID profile proxy for a BluetoothDeviceMonitor and stores it in hidProfile; a
 * disconnect leaves the old proxy in place.
 */
package com.prirevo.gamepad.service.inputdevice.monitor;

import android.bluetooth.BluetoothProfile;

final class BluetoothProfileListener2 implements BluetoothProfile.ServiceListener {
   final BluetoothDeviceMonitor monitor;

   BluetoothProfileListener2(BluetoothDeviceMonitor monitor) {
      this.monitor = monitor;
   }

   @Override
   public final void onServiceDisconnected(int profile) {
   }

   @Override
   public final void onServiceConnected(int profile, BluetoothProfile proxy) {
      this.monitor.hidProfile = proxy;
   }
}
