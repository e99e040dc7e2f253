/*
 * Static entry points that pass calls on to SDKDaemon, SignUtil and EmulatorCheckUtilV2. The
 * packet, sign and app-key helpers catch any Throwable, print it and return an empty string, so
 * callers cannot tell a failure from an empty result. execDaemonOneTime runs the daemon on
 * ThreadPool and hands its result back on the main thread. httpSign runs execDaemon first only
 * when sha512 is set.
 */
package com.ixriza.sdk.component.daemon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.component.cryptoutil.SignUtil;
import com.ixriza.sdk.component.daemon.emulator.EmulatorCheckUtilV2;
import com.ixriza.sdk.core.util.ThreadPool;

import java.io.IOException;
import java.util.Map;

public class IxriZaDaemonUtil {

    /**
     * Bound to the main looper, so a callback posted here always runs on the UI thread, whatever
     * thread produced the result.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static String decryptPacketForUC(String content) {
        try {
            return SignUtil.decryptPacketForUC(content);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

    public static String encryptPacketForUC(String content) {
        try {
            return SignUtil.encryptPacketForUC(content);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

    public static void execDaemon() {
        SDKDaemon.execDaemon();
    }

    /**
     * Returns at once. The callback is optional, and if it is null the result is dropped. A
     * Throwable thrown by SDKDaemon on the pool thread is printed and never reaches the callback.
     */
    public static void execDaemonOneTime(SDKDaemonCallback callback) {
        ThreadPool.execute(() -> {
            try {
                SDKDaemon.execDaemonOneTime((responseCode, message) -> {
                    if (callback != null) {
                        MAIN_HANDLER.post(() -> callback.onResult(responseCode, message));
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Unlike its neighbours, this one does not catch anything, so IOException goes to the caller.
     */
    public static Map<String, Object> getFeatures(boolean useCache) throws IOException {
        return EmulatorCheckUtilV2.getFeatures(useCache);
    }

    public static String getOriginAppKey() {
        try {
            return SignUtil.getOriginAppKey();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

    /**
     * Failures in either step are printed and swallowed, and the method has no return value to
     * show success.
     */
    public static void httpSign(Context context, String appKey, boolean sha512, Map<String, Object> features) {
        try {
            if (sha512) {
                execDaemon();
            }
            SignUtil.httpSign(context, appKey, sha512, features);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void init(Context context, byte[] initData) {
        SDKDaemon.init(context, initData);
    }

    public static boolean isEmulator(int scope) {
        return EmulatorCheckUtilV2.mayOnEmulator(scope);
    }

    public static void registerCallback(SDKDaemonCallback callback) {
        SDKDaemon.registerCallback(callback);
    }

    public static String signWithAppKey(String content) {
        try {
            return SignUtil.signWithAppKey(content);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }
}
