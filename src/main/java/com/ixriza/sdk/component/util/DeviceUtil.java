package com.ixriza.sdk.component.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;

/**
 * Facts about the device.
 */
public class DeviceUtil {

    private static final String GMS_PACKAGE = "com.google.android.gms";

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su"
    };

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * True when an su binary is found or the build is signed with test keys.
     */
    public static boolean isJailbreak() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One of the Surface.ROTATION_* values of the display the context shows on.
     */
    public static int getScreenRotation(Context context) {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        Display display = null;
        if (context instanceof Activity) {
            // The activity's window manager: Context.getDisplay throws for an activity whose base
            // context was re-made for the game language (not associated with a display).
            display = ((Activity) context).getWindowManager().getDefaultDisplay();
        }
        if (display == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
        }
        return display == null ? Surface.ROTATION_0 : display.getRotation();
    }

    /**
     * True on HarmonyOS, whose build class answers getOsBrand with "harmony".
     */
    public static boolean isHarmony(Activity activity) {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return osBrand != null && "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The versionName of Google Play services, or null when it is not installed.
     */
    public static String getGmsVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return TextUtils.isEmpty(info.versionName) ? null : info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
