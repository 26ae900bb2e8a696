/*
 * Stand-in for the device's AF_UNIX local sockets, server side (android.net.LocalServerSocket), which
 * Robolectric cannot open. Not the platform's socket: a Robolectric shadow that listens on a loopback
 * TCP port of this machine and keeps the port under the socket's name, so ShadowLocalSocket.connect
 * reaches it by that name. Use both in @Config(shadows = ...).
 */
package stub.android;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    /** Name of each open local server socket → the loopback port it listens on. */
    static final Map<String, Integer> PORTS = new ConcurrentHashMap<>();

    private ServerSocket server;
    private String name;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        if (PORTS.containsKey(name)) {
            throw new IOException("Address already in use: " + name);
        }
        this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.name = name;
        PORTS.put(name, server.getLocalPort());
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ShadowLocalSocket shadow = Shadow.extract(socket);
        shadow.socket = server.accept();
        return socket;
    }

    @Implementation
    protected void close() throws IOException {
        PORTS.remove(name, server.getLocalPort());
        server.close();
    }
}
