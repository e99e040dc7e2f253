/*
 * Builds the User-Agent header value once in init and caches it in a volatile field that any
 * thread can read. The value is the system agent or a built Dalvik line, then the app package and
 * version, with every non-printable character replaced.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.os.Build;

/**
 * The User-Agent the SDK sends: the system http.agent, followed by the app package and version.
 */
public class UserAgentUtil {

    /**
     * Written by init and read by getUserAgent, possibly on different threads, so it is volatile.
     */
    private static volatile String userAgent;

    public static void init(Context context) {
        userAgent = buildUserAgent(context);
    }

    public static String getUserAgent() {
        // Before init there is no context, so the value lacks the package and version, and it is
        // rebuilt on every call because it is not cached.
        if (userAgent == null) {
            return buildUserAgent(null);
        }
        return userAgent;
    }

    private static String buildUserAgent(Context context) {
        String systemAgent = System.getProperty("http.agent");
        if (systemAgent == null || systemAgent.isEmpty()) {
            systemAgent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        StringBuilder builder = new StringBuilder(systemAgent);
        if (context != null) {
            builder.append(' ').append(context.getPackageName()).append('/').append(AppUtil.getAppVersion(context));
        }
        // Header values must be printable ASCII.
        StringBuilder safe = new StringBuilder();
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            // Only characters from 0x20 to 0x7E are kept, so "Android 14; Pixel é" becomes
            // "Android 14; Pixel ?".
            safe.append(c > '\u001f' && c < '\u007f' ? c : '?');
        }
        return safe.toString();
    }
}
