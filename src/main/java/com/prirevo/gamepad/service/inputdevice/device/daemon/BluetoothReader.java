/*
 * Runs on its own thread, reading the Bluetooth input stream in fixed four-byte frames and handing
 * each complete frame to the connection's listener. It stops when the connection stops running or
 * the stream ends, then closes the whole connection.
 */
package com.prirevo.gamepad.service.inputdevice.device.daemon;

import com.prirevo.gamepad.service.util.Logger;

final class BluetoothReader implements Runnable {
    final DaemonConnection connection;

    BluetoothReader(DaemonConnection connection) {
        this.connection = connection;
    }


    @Override
    public final void run() {
        try {
            if(connection.bluetoothSocket != null){
                while(connection.running) {
                    // A fresh array is made for each frame, so a listener that keeps the reference
                    // is not overwritten by the next read.
                    byte[] message = new byte[4];
                    int filled = 0;
                    // read may return fewer bytes than requested, so the loop keeps reading until
                    // four bytes are gathered or the stream ends.
                    while(filled < message.length) {
                        int count = connection.bluetoothSocket.getInputStream().read(message, filled, message.length - filled);
                        if(count == -1){
                            break;
                        }
                        filled += count;
                    }
                    // A partial frame means the stream ended; the loop exits and falls through to
                    // close.
                    if(filled < message.length){
                        break;
                    }
                    if(connection.daemonListener != null) {
                        // An exception from the listener is logged and does not stop the read
                        // loop.
                        try {
                            connection.daemonListener.onBluetoothData(message);
                        } catch (Exception e) {
                            Logger.getInstance().logThrowable(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }
        // Reached on end of stream, on a read failure, or once running turns false; while the
        // Bluetooth socket is still set, close clears running, which ends the other worker loops.
        connection.close();
    }
}
