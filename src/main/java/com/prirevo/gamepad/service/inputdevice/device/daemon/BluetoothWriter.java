/*
 * Drains the connection's outgoing queue on its own thread, writing each queued array to the
 * Bluetooth output stream; a failed write closes the whole connection.
 */
package com.prirevo.gamepad.service.inputdevice.device.daemon;

import com.prirevo.gamepad.service.util.Logger;

import java.util.concurrent.TimeUnit;

final class BluetoothWriter implements Runnable {
    final DaemonConnection connection;

    BluetoothWriter(DaemonConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        while (connection.running) {
            try {
                // The two-second timeout lets the loop recheck running even when nothing is
                // queued.
                byte[] b = connection.outgoingQueue.poll(2, TimeUnit.SECONDS);
                if(b != null){
                    try {
                        Logger.getInstance().logFormatted("send data %s",new String(b));
                        connection.bluetoothSocket.getOutputStream().write(b);
                    } catch (Exception e) {
                        Logger.getInstance().logThrowable(e);
                        // close clears running, so this loop ends on its next check.
                        connection.close();
                    }
                }
            } catch (InterruptedException e) {
                // Interruption is only logged; the loop keeps going while running holds.
                Logger.getInstance().logThrowable(e);
            }
        }
    }
}
