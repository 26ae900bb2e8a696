/*
 * Stand-in for the device's AF_UNIX local sockets, server side (android.net.LocalServerSocket), which
 * Robolectric cannot open. Not the platform's socket: a Robolectric shadow that listens on a loopback
 * TCP port of this machine and keeps the port in a file under the socket's name, in a directory that
 * the JVMs of one run share (the hall's and the core's process, see CoreProcess), so
 * ShadowLocalSocket.connect reaches it by that name from either. Use both in @Config(shadows = ...).
 */
package stub.android;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    /** The run's socket names: a file per open local server socket, holding its loopback port. */
    static final File DIR = new File(System.getProperty("stub.sockets",
            "target/local-sockets/" + ProcessHandle.current().pid()));

    /** The port a local server socket of that name listens on, or null (none, or not written yet). */
    static Integer port(String name) throws IOException {
        File file = new File(DIR, name);
        String port = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        return port.isEmpty() ? null : Integer.valueOf(port);
    }

    private ServerSocket server;
    private String name;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        File file = new File(DIR, name);
        DIR.mkdirs();
        // A file left behind by a JVM that ended without running deleteOnExit still blocks the
        // name; the platform frees an abstract socket name once its owner closes it or dies.
        if (!file.createNewFile()) {
            throw new IOException("Address already in use: " + name);
        }
        file.deleteOnExit();
        this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.name = name;
        Files.write(file.toPath(), String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.UTF_8));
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
        new File(DIR, name).delete();
        server.close();
    }
}
