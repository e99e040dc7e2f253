/*
 * Java side of the native library daemonutil. init stores the application context, loads the
 * library and initialises SignUtil once. Native code reports back through onResult, which caches
 * the latest danger value and result string and passes them to the registered callbacks.
 * Persistent callbacks receive every result, plus the cached one right away if they register
 * later. One-time callbacks are cleared after one delivery.
 */
package com.ixriza.sdk.component.daemon;

import android.content.Context;

import com.ixriza.sdk.component.cryptoutil.SignUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKDaemon {
    /**
     * Copy-on-write, so registerCallback can add entries while onResult is iterating without
     * breaking that loop.
     */
    private static final List<SDKDaemonCallback> callbackList = new CopyOnWriteArrayList<>();
    private static final List<SDKDaemonCallback> oneTimeCallbackList = new ArrayList<>();
    /**
     * Read by EnvironmentInspector. It stays null until init has run.
     */
    static Context sContext;
    private static boolean isInit;
    private static String cachedDaemonResult;
    private static int cachedDanger;

    public static native void execDaemon();

    public static native void execDaemonOneTime(SDKDaemonCallback callback);

    private static native String native_get(String key);

    private static native String native_get(String key, String param);


    public static String getString(String key) {
        try {
            return native_get(key);
        } catch (Exception e) {
            // A native failure that surfaces as an Exception becomes an empty string.
            return "";
        }
    }

    public static String getString(String key, String param) {
        try {
            return native_get(key, param);
        } catch (Exception e) {
            return "";
        }
    }

    static void init(Context context, byte[] signatureData) {
        if (!isInit) {
            // Keeps the application context, so the static field does not hold an Activity.
            sContext = context.getApplicationContext();
            try {
                System.loadLibrary("daemonutil");
                SignUtil.init(context, signatureData);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Set even if loading the library or SignUtil.init threw, so the body runs at most
            // once per process.
            isInit = true;
        }
    }

    public static void onResult(int danger, String result) {
        // The result is cached before any callback runs, so a callback registering during delivery
        // still sees it.
        cachedDanger = danger;
        cachedDaemonResult = result;
        for (SDKDaemonCallback callback : callbackList) {
            callback.onResult(danger, result);
        }

        for (SDKDaemonCallback callback : oneTimeCallbackList) {
            callback.onResult(danger, result);
        }
        oneTimeCallbackList.clear();
    }

    static void registerCallback(SDKDaemonCallback callback) {
        callbackList.add(callback);
        // Deliver an already cached result right away
        if (cachedDaemonResult != null && !"".equals(cachedDaemonResult)) {
            callback.onResult(cachedDanger, cachedDaemonResult);
        }
    }
}
