/*
 * Stand-in for the device's AF_UNIX local sockets, client side (android.net.LocalSocket), which
 * Robolectric cannot open. Not the platform's socket: a Robolectric shadow that connects to the
 * loopback TCP port a ShadowLocalServerSocket of the same name listens on, and carries the bytes
 * over that connection.
 */
package stub.android;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    volatile Socket socket;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        // The address's namespace is ignored, so names of all namespaces share one file, and a
        // second connect replaces the connection, where LocalSocket throws "already connected".
        Integer port = ShadowLocalServerSocket.port(endpoint.getName());
        if (port == null) {
            throw new IOException("Connection refused: " + endpoint.getName());
        }
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
    }

    @Implementation
    protected boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (socket == null) {
            throw new IOException("not connected");
        }
        return socket.getInputStream();
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (socket == null) {
            throw new IOException("not connected");
        }
        return socket.getOutputStream();
    }

    @Implementation
    protected void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
