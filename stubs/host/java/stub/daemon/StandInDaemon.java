/*
 * Stand-in for the root mapping daemon and the gamepad behind it (a device matter). Not the real
 * daemon: a plain TCP server on 127.0.0.1:5147 that speaks the wire format the app reads and
 * writes. On each connection it sends its version (state packets 4 and 5); it reads the app's
 * CRLF text lines (probe, clear, script lines, done, omit, update ...), keeps them, keeps the last
 * script between clear and done, answers probe with the setup of a standard HID pad in slot 1,
 * and sends the 4-byte key packets a pad makes (id<<4|type, key, value low, value high).
 */
package stub.daemon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInDaemon {
    public static final int PORT = 5147;
    /** The daemon version it reports: major.minor.build. */
    public static final int MAJOR = 1, MINOR = 2, BUILD = 3;

    private final ServerSocket server;
    private volatile Socket client;
    private final List<String> lines = new ArrayList<>();
    private final List<String> scripts = new ArrayList<>();
    private StringBuilder script;

    private StandInDaemon() throws IOException {
        server = new ServerSocket(PORT, 5, InetAddress.getByName("127.0.0.1"));
        server.setReuseAddress(true);
        Thread t = new Thread(this::accept, "stand-in daemon");
        t.setDaemon(true);
        t.start();
    }

    public static StandInDaemon start() throws IOException {
        return new StandInDaemon();
    }

    public void stop() throws IOException {
        server.close();
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                client = s;
                send(0x02, 4, MINOR, MAJOR);
                send(0x02, 5, BUILD & 0xff, BUILD >> 8);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    onLine(line);
                }
            } catch (IOException e) {
                // the app or stop() closed the connection: wait for the next one
            }
            client = null;
        }
    }

    private synchronized void onLine(String line) throws IOException {
        lines.add(line);
        if (line.equals("clear")) {
            script = new StringBuilder();
        } else if (line.equals("done")) {
            if (script != null) {
                scripts.add(script.toString());
            }
            script = null;
        } else if (line.equals("probe")) {
            // a standard HID pad in slot 1: connected, its keys A and B and stick X, list done
            send(0x14, 3, 0, 0);
            send(0x14, 4, 4, 0);
            send(0x14, 4, 5, 0);
            send(0x14, 4, 25, 0);
            send(0x14, 5, 0, 0);
        } else if (script != null) {
            script.append(line).append("\r\n");
        }
        notifyAll();
    }

    /** Sends one packet as the daemon does: b0 = id<<4|type, b1 = key, b2/b3 = value. */
    public void send(int b0, int key, int valueLow, int valueHigh) throws IOException {
        Socket s = client;
        if (s == null) {
            throw new IOException("no app connected");
        }
        OutputStream out = s.getOutputStream();
        synchronized (out) {
            out.write(new byte[] {(byte) b0, (byte) key, (byte) valueLow, (byte) valueHigh});
            out.flush();
        }
    }

    public boolean isConnected() {
        return client != null;
    }

    /** Every text line the app sent, in order. */
    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    /** The scripts the app pushed (the lines between clear and done, CRLF-joined), in order. */
    public synchronized List<String> scripts() {
        return new ArrayList<>(scripts);
    }

    /** Waits up to the time given until the app has sent the line; true if it has. */
    public synchronized boolean awaitLine(String line, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!lines.contains(line) && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return lines.contains(line);
    }

    /** Waits up to the time given until the app is connected. */
    public boolean awaitClient(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (client == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return client != null;
    }
}
