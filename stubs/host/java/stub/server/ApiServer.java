/*
 * Stand-in for the app's API server (http://api.example:8020/gamepad/api) and the hosts beside it.
 * Not the real server: a small HTTP server on this machine that the hosts setting points the code's
 * host names at. It answers each action from the data file it ships (stubs/host/data/catalogue.json)
 * and from what clients sent it, and serves the files under stubs/host/data/files with Range.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiServer {
    /** One API action: gets the request object ([0] of the body) and answers the reply's [0]. */
    public interface Action {
        JSONObject handle(JSONObject request) throws Exception;
    }

    public static final int API_PORT = 8020;
    public static final File DATA_DIR = new File("stubs/host/data");

    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();
    /** Every request object the API got, in order: what clients sent. */
    public final List<JSONObject> received = new ArrayList<>();
    /** The shipped catalogue: games, categories, keywords, configs, users. */
    public final JSONObject catalogue;

    private ApiServer(int port) throws IOException {
        try {
            catalogue = new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR, "catalogue.json").toPath()),
                    StandardCharsets.UTF_8).replace("${host}", "http://api.example:" + port));
        } catch (org.json.JSONException e) {
            throw new IOException("bad catalogue", e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/gamepad/api", this::api);
        http.createContext("/files/", this::file);
        HallActions.register(this);
        ConfigActions.register(this);
        ShareActions.register(this);
        http.start();
    }

    /** Starts the API stand-in on its port. */
    public static ApiServer start() throws IOException {
        return start(API_PORT);
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets the action of a name; returns the one it replaces. */
    public Action register(String name, Action action) {
        return actions.put(name, action);
    }

    /** Adds a handler for another path, e.g. a log host's upload path. */
    public void route(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The last request object of the given action, or null. */
    public synchronized JSONObject lastRequest(String action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (action.equals(received.get(i).optString("a"))) {
                return received.get(i);
            }
        }
        return null;
    }

    private void api(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject request = new JSONArray(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                    .getJSONObject(0);
            synchronized (this) {
                received.add(request);
            }
            Action action = actions.get(request.optString("a"));
            reply = action == null ? new JSONObject().put("result", -1).put("error", "unknown action")
                    : action.handle(request);
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("result", -1).put("error", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        send(exchange, 200, new JSONArray().put(reply).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Files with Range: HEAD and GET, 206 with Content-Range for a range, 200 without one. */
    private void file(HttpExchange exchange) throws IOException {
        File f = new File(new File(DATA_DIR, "files"), exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!f.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long length = f.length();
        long from = 0;
        long to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            from = Long.parseLong(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                to = Math.min(to, Long.parseLong(ends[1].trim()));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(partial ? 206 : 200, -1);
            exchange.close();
            return;
        }
        byte[] body = new byte[(int) count];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            in.readFully(body);
        }
        send(exchange, partial ? 206 : 200, body);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
