package com.ixriza.sdk.netdiagnostic;

import android.content.Context;
import android.net.Uri;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.util.ThreadPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * The game's network test: a traceroute (one reachability probe per TTL until the host answers)
 * and a timed download. Without a host or URL both use the SDK's net checker address.
 */
public class IxriZaNetDiagnoService {

    private static final int MAX_HOPS = 30;
    private static final int HOP_TIMEOUT_MS = 1000;

    private static Context context;
    private static IxriZaNetDiagnoTracerouteListener tracerouteListener;
    private static IxriZaNetDiagnoDownloadListener downloadListener;
    private static volatile boolean tracerouteStopped;

    public static void init(Context activity) {
        context = activity == null ? null : activity.getApplicationContext();
    }

    public static void setTracerouteListener(IxriZaNetDiagnoTracerouteListener listener) {
        tracerouteListener = listener;
    }

    public static void setDownloadListener(IxriZaNetDiagnoDownloadListener listener) {
        downloadListener = listener;
    }

    public static void startTraceroute() {
        startTraceroute(Uri.parse(SdkHttpUrlManager.getBaseUrl("netChecker")).getHost());
    }

    public static void startTraceroute(final String host) {
        tracerouteStopped = false;
        final IxriZaNetDiagnoTracerouteListener listener = tracerouteListener;
        ThreadPool.execute(() -> {
            StringBuilder report = new StringBuilder();
            try {
                InetAddress address = InetAddress.getByName(host);
                report.append("traceroute to ").append(host).append(" (").append(address.getHostAddress()).append(")\n");
                for (int ttl = 1; ttl <= MAX_HOPS && !tracerouteStopped; ttl++) {
                    long start = System.nanoTime();
                    boolean reached = address.isReachable(null, ttl, HOP_TIMEOUT_MS);
                    String hop = reached
                            ? ttl + "  " + address.getHostAddress() + "  " + (System.nanoTime() - start) / 1000000 + " ms"
                            : ttl + "  *";
                    report.append(hop).append('\n');
                    if (listener != null) {
                        listener.OnTracerouteUpdated(hop);
                    }
                    if (reached) {
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.d("traceroute failed: " + e.getMessage());
                report.append(e.getMessage()).append('\n');
            }
            if (listener != null) {
                listener.OnTracerouteFinished(report.toString());
            }
        });
    }

    public static void stopTraceroute() {
        tracerouteStopped = true;
    }

    public static void startDownloadFile() {
        startDownloadFile(SdkHttpUrlManager.getBaseUrl("netChecker"));
    }

    public static void startDownloadFile(final String url) {
        final IxriZaNetDiagnoDownloadListener listener = downloadListener;
        ThreadPool.execute(() -> {
            long start = System.nanoTime();
            int size = 0;
            boolean success = false;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        size += n;
                    }
                }
                success = true;
            } catch (Exception e) {
                LogUtil.d("download test failed: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (listener != null) {
                listener.OnFinishDownload(success, size, (System.nanoTime() - start) / 1e9);
            }
        });
    }
}
