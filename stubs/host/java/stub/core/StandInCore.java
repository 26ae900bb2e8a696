/*
 * Stand-in for the core service process's end of the hall's RPC (the core runs in its own process on
 * a device; under Robolectric the hall and the core would share one EventDispatcher). Not the core:
 * a server on the local socket com.prirevo.gamepad.rpc.localsocket (needs ShadowLocalServerSocket
 * and ShadowLocalSocket) that reads the frames (00000000, id, length, JSON {"method","data"}) and
 * keeps the user's game list as the core does: getMyGameList, isInMyGameList, addMyGame (the app's
 * label from the package manager), deleteMyGame. Other methods get the core's error reply.
 */
package stub.core;

import android.content.pm.PackageManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public final class StandInCore {
    /** Package name → app name of the games in the user's list. */
    public final Map<String, String> games = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The methods called, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final LocalServerSocket server;
    private volatile boolean connected;

    private StandInCore() throws IOException {
        server = new LocalServerSocket("com.prirevo.gamepad.rpc.localsocket");
        Thread t = new Thread(this::accept, "stand-in core rpc");
        t.setDaemon(true);
        t.start();
    }

    public static StandInCore start() throws IOException {
        return new StandInCore();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** True once the hall's client has connected. */
    public boolean connected() {
        return connected;
    }

    private void accept() {
        try {
            while (true) {
                LocalSocket socket = server.accept();
                connected = true;
                Thread t = new Thread(() -> serve(socket), "stand-in core connection");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // stop() closed the server
        }
    }

    private void serve(LocalSocket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                in.readInt();
                int id = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                byte[] reply = answer(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString()
                        .getBytes(StandardCharsets.UTF_8);
                synchronized (out) {
                    out.writeInt(0);
                    out.writeInt(id);
                    out.writeInt(reply.length);
                    out.write(reply);
                }
            }
        } catch (Exception e) {
            // the hall closed the link
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        synchronized (games) {
            return answer(request.getString("method"), request.optJSONObject("data"));
        }
    }

    private JSONObject answer(String method, JSONObject params) throws Exception {
        calls.add(method);
        JSONObject data = new JSONObject();
        String pkg = params == null ? null : params.optString("packageName");
        if (method.equals("getMyGameList")) {
            JSONArray list = new JSONArray();
            int id = 1;
            for (Map.Entry<String, String> game : games.entrySet()) {
                list.put(new JSONObject().put("id", id++).put("appName", game.getValue())
                        .put("packageName", game.getKey()).put("isUser", true));
            }
            data.put("myGameList", list);
        } else if (method.equals("isInMyGameList")) {
            data.put("inMyGameList", games.containsKey(pkg));
        } else if (method.equals("addMyGame")) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            games.put(pkg, pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString());
            data.put("addMyGameSuccess", true);
        } else if (method.equals("deleteMyGame")) {
            data.put("isDeleteMyGameSuccess", games.remove(pkg) != null);
        } else {
            return new JSONObject().put("result", -1).put("message", "internal error!");
        }
        return new JSONObject().put("data", data).put("result", 1).put("method", method);
    }
}
