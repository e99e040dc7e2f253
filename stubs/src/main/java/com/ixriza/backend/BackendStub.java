/*
 * Stand-in for the SDK's own backend (config, time sync, report upload, ...), which is not
 * rebuilt. It is a small HTTP server on 127.0.0.1 that answers the calls the SDK makes, in the
 * shape the SDK parses, with replies computed from each request; every request is recorded so a
 * run or a test can see what reached the backend. The SDK finds it through the URL hosts of its
 * config asset (assets/onemt-sdk-config.json), which point at http://127.0.0.1:PORT/.
 */
package com.ixriza.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    /** The port that the config asset's URL hosts name. */
    public static final int PORT = 18080;

    /** One request as it reached the backend. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + (body.length > 300 ? body.length + " bytes" : text());
        }
    }

    private static BackendStub running;

    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Function<Request, String>> routes = new LinkedHashMap<>();

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        routes.put("apiauth/client/2.0.0/time_sync", BackendStub::timeSync);
        ReportRoutes.register(routes);
        PushRoutes.register(routes);
    }

    /** Starts the stand-in on PORT once per process and returns it. */
    public static synchronized BackendStub start() throws IOException {
        if (running == null) {
            running = new BackendStub(PORT);
            running.server.start();
        }
        return running;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests whose path ends with the given suffix. */
    public List<Request> requests(String pathSuffix) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.endsWith(pathSuffix)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), String.join(",", values)));
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), headers,
                readAll(exchange.getRequestBody()));
        requests.add(request);
        System.out.println("backend-stub " + request);
        String reply = null;
        for (Map.Entry<String, Function<Request, String>> route : routes.entrySet()) {
            if (request.path.endsWith(route.getKey())) {
                reply = route.getValue().apply(request);
                break;
            }
        }
        byte[] bytes = (reply == null ? ok("null") : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A success reply carrying the data given, in both envelopes that the SDK parses: the report
     * calls' (code, msg, data) and the SDK calls' (rtnCode, rtnMsg, rspData).
     */
    static String ok(String data) {
        return "{\"code\":0,\"msg\":\"success\",\"data\":" + data
                + ",\"rtnCode\":\"0\",\"rtnMsg\":\"success\",\"rspData\":" + data + "}";
    }

    /** Number field of a JSON request body, or -1. */
    static long number(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"?(-?\\d+)").matcher(json);
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    /** The offset between the server's clock and the "time" (seconds) that the client sent. */
    private static String timeSync(Request request) {
        long clientTime = number(request.text(), "time");
        long now = System.currentTimeMillis() / 1000;
        return ok("{\"dtime\":" + (clientTime < 0 ? 0 : now - clientTime) + "}");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend-stub listening on 127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }
}
