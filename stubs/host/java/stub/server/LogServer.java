/*
 * Stand-in for the statistics log host (http://applog.uc.cn:9081/collect, reached through the hosts
 * setting). Not the real host: a small HTTP server on this machine that keeps every upload it gets
 * and answers 200.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogServer {
    public static final int PORT = 9081;

    private final HttpServer http;
    /** The bodies of the uploads, in order. */
    public final List<String> uploads = new CopyOnWriteArrayList<>();

    private LogServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/collect", this::collect);
        http.start();
    }

    public static LogServer start() throws IOException {
        return new LogServer();
    }

    public void stop() {
        http.stop(0);
    }

    private void collect(HttpExchange exchange) throws IOException {
        uploads.add(new String(ApiServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        ApiServer.send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }
}
