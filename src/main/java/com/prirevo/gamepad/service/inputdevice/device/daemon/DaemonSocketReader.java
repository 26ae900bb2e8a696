/*
 * Keeps a TCP connection to port 5247 on the local host address while the connection runs, reading
 * four-byte frames and passing them to the listener's onSocketData. Each failure closes and nulls
 * the shared daemon socket so the next pass reconnects. With no socket, the loop sleeps two
 * seconds between attempts, and the socket is closed once running turns false.
 */
package com.prirevo.gamepad.service.inputdevice.device.daemon;

import com.prirevo.gamepad.service.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

final class DaemonSocketReader implements Runnable {
    final DaemonConnection connection;

    DaemonSocketReader(DaemonConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        while (connection.running) {
            // 如果socket没有连接,创建连接
            if(!DaemonConnection.isSocketConnected(connection.daemonSocket)) {
                try {
                    // A failed connect lands in the outer catch, which leaves daemonSocket null.
                    connection.daemonSocket = new Socket(InetAddress.getLocalHost().getHostAddress(), 5247);
                    try {

                        // The same fixed four-byte message is sent right after every new
                        // connection.
                        connection.daemonSocket.getOutputStream().write(new byte[]{
                                (byte) 0x04, (byte) 0x02, (byte) 0x00, (byte) 0x00
                        });
                        Logger.getInstance().error("padlink.i write reconnect finished");
                    } catch (IOException e) {
                        connection.closeSocket(connection.daemonSocket);
                        connection.daemonSocket = null;
                        Logger.getInstance().error("write data to padlink.i failed");
                    }
                } catch (Exception e) {
                    connection.closeSocket(connection.daemonSocket);
                    connection.daemonSocket = null;
                }

            }
            if(connection.daemonSocket != null) {
                byte[] daemonMessage = new byte[4];
                try {
                    int ret = 0;
                    int n = 0;
                    // Gathers exactly four bytes; ret ends as -1 only if the stream ended before
                    // the frame was complete.
                    while (n < 4 && (ret = connection.daemonSocket.getInputStream().read(daemonMessage, n, 4 - n)) != -1)
                        n += ret;
                    // At end of stream the partial frame and the socket are dropped; a later pass
                    // reconnects.
                    if (ret == -1) {
                        Logger.getInstance().error("read failed");
                        connection.closeSocket(connection.daemonSocket);
                        connection.daemonSocket = null;
                    } else if (connection.daemonListener != null) {
                        // A complete frame is discarded when no listener is set.
                        connection.daemonListener.onSocketData(daemonMessage);
                    }
                } catch (IOException e) {
                    Logger.getInstance().error("padlink bluetooth device daemon IOException");
                    connection.closeSocket(connection.daemonSocket);
                    connection.daemonSocket = null;
                }

            }else{
                try {
                    // Interruption is ignored; only the running check decides whether to continue.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
        }
        // close also shuts this socket, which unblocks a pending read so the loop can see that
        // running is false.
        connection.closeSocket(connection.daemonSocket);
        connection.daemonSocket = null;
    }
}
