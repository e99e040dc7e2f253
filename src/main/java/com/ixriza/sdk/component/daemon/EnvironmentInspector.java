/*
 * Gathers environment signals: which packages from a fixed list are installed, an emulator score
 * from EmulatorCheckUtil, system properties read by reflection, running processes whose names
 * contain certain tool names, the app's debuggable flag, and su binaries in common paths. Methods
 * that need a Context read SDKDaemon.sContext, so they depend on SDKDaemon.init having run.
 * Emulator and package results are kept in static caches. Errors are swallowed and turned into a
 * default value.
 */
package com.ixriza.sdk.component.daemon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.SparseIntArray;

import com.ixriza.sdk.component.daemon.emulator.EmulatorCheckUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EnvironmentInspector {

    /**
     * Keyed by the normalised rule. Failed checks are never stored, so they are retried on the
     * next call.
     */
    private static final SparseIntArray CACHED_CHECK_RESULT = new SparseIntArray(10);
    /**
     * All three rule bits set.
     */
    private static final int DEFAULT_RULE = 0b111;
    private static final List<String> PKGS = new ArrayList<>();
    /**
     * Replaced by the first non-empty scan result.
     */
    private static List<String> CHEATER_PKGS = new ArrayList<>();

    static {
        PKGS.add("com.zhangkongapp.joke.bamenshenqi");
        PKGS.add("com.huluxia.gametools");
        PKGS.add("com.huang.hl");
    }

    public static boolean hasCheaters() {
        List<String> cheaterPkgs = installedCheaters();
        return !cheaterPkgs.isEmpty();
    }

    /**
     * Checks whether the app runs on an emulator. Results are cached per rule;
     * rules outside 1..7 fall back to 7.
     *
     * @param rule check rule bits
     * @return check result, or -1 if the check failed
     */
    public static int checkEmulator(int rule) {
        // Example: a rule of 0 or 8 becomes 7, and a rule of 5 is kept.
        if (rule <= 0 || rule > 0b111) {
            rule = 0b111;
        }
        // The lock stops two threads from running the check together or writing to the
        // SparseIntArray, which is not thread-safe, at the same time.
        synchronized (EnvironmentInspector.class) {
            int result;
            if (CACHED_CHECK_RESULT.indexOfKey(rule) < 0) {
                result = -1;
                try {
                    // If sContext is still null, the resulting exception is caught here. The
                    // method then returns -1 and caches nothing.
                    result = EmulatorCheckUtil.getSingleInstance().readSysProperty(SDKDaemon.sContext.getApplicationContext(), rule, null);
                    CACHED_CHECK_RESULT.put(rule, result);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                result = CACHED_CHECK_RESULT.get(rule);
            }
            return result;
        }
    }

    public static String getProperty(String property) {
        String value = null;
        try {
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection. Any failure leaves the value null.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object object = (Object) method.invoke(null, property);

            if (object != null) {
                value = (String) object;
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static boolean hasDebuggerViaName() {
        try {
            ActivityManager am = ((ActivityManager) SDKDaemon.sContext.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(300);
            if (services != null) {
                for (int i = 0; i < services.size(); ++i) {
                    String serviceName = services.get(i).process;

                    // A plain substring match on the process name, so any process whose name
                    // contains either word counts.
                    if (serviceName.contains("frida") || serviceName.contains("android_server")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static List<String> installedCheaters() {
        // An empty result leaves the list empty, so the package scan runs again on every call
        // until something is found.
        if (CHEATER_PKGS.isEmpty()) {
            List<String> installed = new ArrayList<>();
            for (String pkg : PKGS) {
                try {
                    // getPackageInfo throws when the package is absent, so reaching the next line
                    // means it is installed.
                    SDKDaemon.sContext.getPackageManager().getPackageInfo(pkg, 0);
                    installed.add(pkg);
                } catch (Exception e) {
                    // not installed, or no context before init
                }
            }
            CHEATER_PKGS = installed;
        }
        return CHEATER_PKGS;
    }

    public static boolean isAppDebuggable() {
        try {
            return (SDKDaemon.sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // When the flag cannot be read, the app is treated as debuggable.
            return true;
        }
    }

    public static boolean isDeviceRooted() {
        try {
            String[] paths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                    "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
            for (String path : paths) {
                // Checks for a file named su in each directory. Any error ends the check with
                // false.
                if ((new File(path + "su")).exists()) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }

        return false;
    }

}
