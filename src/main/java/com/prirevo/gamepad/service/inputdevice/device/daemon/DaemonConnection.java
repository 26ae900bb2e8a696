/*
 * Ties one Bluetooth socket to a local TCP daemon socket through three threads: a Bluetooth reader
 * passing four-byte frames to the listener, a writer sending what send queues, and a daemon reader
 * that reconnects to the local port and passes its frames to the listener. start sets the running
 * flag shared by all three threads, and close clears it, tears down both sockets and drops the
 * listener. sendToDaemon writes to the daemon only while the firmware update status action returns
 * 1.
 */
package com.prirevo.gamepad.service.inputdevice.device.daemon;

import android.bluetooth.BluetoothSocket;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Manage the connections to the local daemon socket and to the Bluetooth device.
 */
public final class DaemonConnection {
    /**
     * Assigned and reset by DaemonSocketReader; null while no daemon connection exists.
     */
    Socket daemonSocket;
    /**
     * volatile so the worker threads see the change made by close.
     */
    volatile boolean running = false;
    volatile BluetoothSocket bluetoothSocket = null;
    DaemonDataListener daemonListener;
    /**
     * Unbounded, so put in send never waits for capacity.
     */
    BlockingQueue<byte[]> outgoingQueue = new LinkedBlockingQueue<byte[]>();

    public DaemonConnection(BluetoothSocket socket) {
        this.bluetoothSocket = socket;
    }

    /**
     * A null Bluetooth socket, whether passed to the constructor or cleared by close, means no
     * threads start and running stays false.
     */
    public final synchronized void start(){
        if(bluetoothSocket == null){
            return;
        }
        running = true;
        Thread bluetoothReader = new Thread(new BluetoothReader(this));
        Thread bluetoothWriter = new Thread(new BluetoothWriter(this));
        Thread daemonReader = new Thread(new DaemonSocketReader(this));
        bluetoothWriter.start();
        bluetoothReader.start();
        daemonReader.start();
    }

    /**
     * After the Bluetooth socket is already null, a repeat call only closes the daemon socket
     * again.
     */
    public final synchronized void close() {
        if(bluetoothSocket != null) {
            Logger.getInstance().error("close bt socket");
            try{
                bluetoothSocket.close();
            }catch (Exception e){
                Logger.getInstance().logThrowable(e);
            }finally {
                running = false;
                bluetoothSocket = null;
                outgoingQueue.clear();
                daemonListener = null;
            }
        }
        closeSocket(daemonSocket);
        daemonSocket = null;
    }

    public final synchronized void setListener(DaemonDataListener listener) {
        this.daemonListener = listener;
    }

    /**
     * True from construction with a non-null socket until close runs.
     */
    public final synchronized boolean isConnected() {
        return bluetoothSocket != null ;
    }

    /**
     * Queues data to be sent over the Bluetooth socket.
     *
     * @param data the data to send.
     */
    public final void send(byte[] data){
        try{
            outgoingQueue.put(data);
        } catch (InterruptedException e) {
            Logger.getInstance().logThrowable(e);
        }
    }

    /**
     * Sends data to the local daemon socket, only while the firmware update status is 1.
     *
     * @param message The data to send
     */
    public final void sendToDaemon(byte[] message) {
        // Without a connected daemon socket the message is dropped silently.
        if(isSocketConnected(daemonSocket)){
            Integer updateState = (Integer) EventDispatcher.getInstance().invokeAction(ActionType.CHECK_DAEMON_FIRMWARE_UPDATE_STATUS);
            // A null result or any value other than 1 drops the message.
            boolean updateIsDone = (updateState != null && updateState == 1);
            if(!updateIsDone){
                return;
            }
            try {
                daemonSocket.getOutputStream().write(message);
            } catch (Exception e) {
                // On a write failure the socket is cleared, so DaemonSocketReader reconnects on
                // its next pass.
                closeSocket(daemonSocket);
                daemonSocket = null;
                Logger.getInstance().error("write data to padlink.i failed");
            }
        }
    }

    static boolean isSocketConnected(Socket socket){
        return socket != null && socket.isConnected();
    }

    /**
     * Shuts input and output before closing; an IOException partway is logged and the remaining
     * steps are skipped.
     */
    synchronized void closeSocket(Socket socket) {
        if (socket != null) {
            Logger.getInstance().error("close padlink.i socket");
            try {
                if(!socket.isInputShutdown()){
                    socket.shutdownInput();
                }

                if(!socket.isOutputShutdown()){
                    socket.shutdownOutput();
                }

                if(!socket.isClosed()){
                    socket.close();
                }
            } catch (IOException e) {
                Logger.getInstance().error(e.getMessage());
            }
        }
    }
}
