/*
 * Drains a connection's outgoing queue onto its output stream from its own thread. Each poll waits
 * up to two seconds, each non-empty byte array is written as is, and the connection's closed flag
 * is checked again between polls. Any exception ends the loop, and the finally block closes the
 * connection on every exit path.
 */
package com.prirevo.gamepad.service.rpc.io;

import com.prirevo.gamepad.service.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

final class RpcWriteThread implements Runnable {
    final ServerConnection connection;

    private RpcWriteThread(ServerConnection connection) {
        this.connection = connection;
    }

    RpcWriteThread(ServerConnection connection, byte ignored) {
        this(connection);
    }

    @Override
    public final void run() {
        try {
            while (!connection.closed) {
                // The 2000 ms timeout limits how long the loop can go without noticing a close. A
                // timed-out poll returns null and is skipped, as is an empty array.
                byte[] data = (byte[]) connection.outQueue.poll(2000, TimeUnit.MILLISECONDS);
                if (data != null && data.length > 0) {
                    connection.output.write(data);
                    Logger.getInstance().error(" rpc write data success!");
                }
            }
        } catch (InterruptedException e) {
            Logger.getInstance().logThrowable(e);
        } catch (IOException e) {
            Logger.getInstance().logThrowable(e);
        } catch (Throwable e) {
            Logger.getInstance().logThrowable(e);
        } finally {
            connection.close();
            Logger.getInstance().error("ProcessResponseThread exist!");
        }
    }
}
