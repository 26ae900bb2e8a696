/*
 * Callback receiving four-byte frames from the Bluetooth side and from the daemon socket.
 */
package com.prirevo.gamepad.service.inputdevice.device.daemon;

public interface DaemonDataListener {
	void onBluetoothData(byte[] bytes);
	void onSocketData(byte[] bytes);
}
