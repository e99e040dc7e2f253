/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK's network diagnosis, an outside service
 * that no registry serves. Each probe runs for real with the JVM's network calls on a background
 * thread (DNS lookup, HTTP request, reachability per TTL for MTR, reachability for ping, TCP
 * connect) and hands its result to the callback; nothing is uploaded to Aliyun.
 */
package com.aliyun.sls.android.network_diagnosis;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Probe results go only to the callback, on a pool thread, and nothing is uploaded.
 */
public class NetworkDiagnosis implements INetworkDiagnosis {

    private static final int TIMEOUT_MS = 2000;
    private static final int MAX_HOPS = 30;
    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "sls-diagnosis");
        thread.setDaemon(true);
        return thread;
    });

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    private interface Probe {
        String run() throws Exception;
    }

    private void probe(String type, Request request, Callback2 callback, Probe probe) {
        executor.execute(() -> {
            Response response = new Response();
            response.type = type;
            response.domain = request.domain;
            long start = System.nanoTime();
            try {
                response.content = probe.run();
            } catch (Exception e) {
                response.error = e.toString();
            }
            response.costMs = (System.nanoTime() - start) / 1000000;
            callback.onComplete(response);
        });
    }

    @Override
    public void dns(DnsRequest request, Callback2 callback) {
        probe("dns", request, callback, () -> {
            StringBuilder out = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(request.domain)) {
                out.append(address.getHostAddress()).append(' ');
            }
            return out.toString().trim();
        });
    }

    @Override
    public void http(HttpRequest request, Callback2 callback) {
        probe("http", request, callback, () -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.domain).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (request.headerOnly) {
                connection.setRequestMethod("HEAD");
            }
            int code = connection.getResponseCode();
            int read = 0;
            if (!request.headerOnly) {
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    for (int n; read < request.downloadBytesLimit && (n = in.read(buffer)) > 0; ) {
                        read += n;
                    }
                }
            }
            connection.disconnect();
            return "status=" + code + " bytes=" + read;
        });
    }

    @Override
    public void mtr(MtrRequest request, Callback2 callback) {
        probe("mtr", request, callback, () -> {
            InetAddress address = InetAddress.getByName(request.domain);
            StringBuilder out = new StringBuilder();
            for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                // Any hop short of the target prints "*", because isReachable with a TTL only
                // reports whether the target itself answered. A traceroute-style MTR instead names
                // each router on the path. The request's protocol is not used here, and the loop
                // stops at the first TTL that reaches the target.
                boolean reached = address.isReachable(null, ttl, TIMEOUT_MS);
                out.append(ttl).append(' ').append(reached ? address.getHostAddress() : "*").append('\n');
                if (reached) {
                    break;
                }
            }
            return out.toString();
        });
    }

    @Override
    public void ping(PingRequest request, Callback2 callback) {
        probe("ping", request, callback, () -> {
            InetAddress address = InetAddress.getByName(request.domain);
            long start = System.nanoTime();
            // Without the privilege to send ICMP, the JVM's isReachable tries a TCP connection to
            // port 7 instead, so "unreachable" may only mean that the echo port is closed.
            boolean reached = address.isReachable(TIMEOUT_MS);
            return (reached ? "reachable " : "unreachable ") + address.getHostAddress() + " "
                    + (System.nanoTime() - start) / 1000000 + " ms";
        });
    }

    @Override
    public void tcpPing(TcpPingRequest request, Callback2 callback) {
        probe("tcpping", request, callback, () -> {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(request.domain, request.port), TIMEOUT_MS);
            }
            return "connected " + request.domain + ":" + request.port + " " + (System.nanoTime() - start) / 1000000 + " ms";
        });
    }
}
