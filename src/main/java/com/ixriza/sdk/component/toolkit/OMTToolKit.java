/*
 * Gives the game one static entry point to device facts, memory and disk figures, the display
 * notch, emulator checks, external links and a screenshot watcher, mostly by passing calls on to
 * other SDK utilities. Byte counts become whole megabytes by integer division by MB. Results that
 * arrive later go to listeners: the app memory figure and the open-link result are posted through
 * the main-thread handler, and the notch result runs from a post on the activity's decor view. The
 * screenshot watcher keeps one observer and its application context in static fields, which are
 * set or cleared under the class lock.
 */
package com.ixriza.sdk.component.toolkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.sdk.component.daemon.EnvironmentInspector;
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil;
import com.ixriza.sdk.component.daemon.emulator.EmulatorCheckUtil;
import com.ixriza.sdk.component.toolkit.callback.AppUsedMemoryListener;
import com.ixriza.sdk.component.toolkit.callback.OpenExternalAppListener;
import com.ixriza.sdk.component.toolkit.callback.ScreenshotListener;
import com.ixriza.sdk.component.toolkit.notch.callback.OnNotchScreenListener;
import com.ixriza.sdk.component.toolkit.notch.model.NotchProperty;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.component.util.notch.InnerNotchScreenUtil;
import com.ixriza.sdk.component.util.notch.InnerNotchStatusBarUtils;
import com.ixriza.sdk.component.util.notch.model.InnerNotchProperty;

import java.util.Locale;

/**
 * Device and app tools for the game (IxriZaToolBridge): carrier, OS and device facts, memory and
 * disk space (in MB), the notch and status bar, emulator checks, the screenshot monitor, and
 * opening the store or another app. Listeners are told on the main thread.
 */
public class OMTToolKit {

    /**
     * Divisor that turns bytes into MB. The division truncates, so 1,610,612,736 bytes gives 1536
     * and 1,048,575 bytes gives 0.
     */
    private static final long MB = 1024L * 1024L;
    /** A screenshot is a new image in a folder named for screenshots, added in the last seconds. */
    private static final long SCREENSHOT_WINDOW_SECONDS = 10;

    /**
     * Handler on the main looper. Posting through it is how listener calls reach the main thread
     * from any caller or worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ContentObserver screenshotObserver;
    private static Context screenshotContext;

    public static String getCarrier(Context context) {
        return NetworkUtil.getCarrier(context);
    }

    public static String getCarrierName(Context context) {
        return NetworkUtil.getCarrierName(context);
    }

    public static String getOsVersion() {
        return DeviceUtil.getOSVersion();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    public static String getDeviceLanguage() {
        return DeviceUtil.getDeviceLanguage();
    }

    /** Opens the store page of the link; false when no app can open it. */
    public static boolean openAppStore(Activity activity, String url) {
        return startView(activity, url);
    }

    /** Opens the link in the app that handles it, and tells whether one could. */
    public static void openExternalApp(Activity activity, String url, OpenExternalAppListener listener) {
        // The result is posted even when the link could not be opened, so a non-null listener
        // hears exactly once, later, on the main thread.
        boolean opened = startView(activity, url);
        if (listener != null) {
            MAIN.post(() -> listener.openResult(opened));
        }
    }

    private static boolean startView(Activity activity, String url) {
        // A missing activity, or a null or empty link, returns false without trying to start
        // anything.
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no app opens " + url);
            return false;
        }
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem / MB;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem / MB;
    }

    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // This is memory used by the whole device, not by this app. For example, 4,294,967,296
        // bytes total and 1,073,741,824 bytes available give 3072.
        return (info.totalMem - info.availMem) / MB;
    }

    /** The app's own memory (its processes' proportional set size), measured off the main thread. */
    public static void useMemoryForApp(Context context, AppUsedMemoryListener listener) {
        // Each call starts a new named thread, so the caller's thread does not wait for the
        // measurement. The context and the listener are used from that thread.
        new Thread(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            // Missing or empty info gives 0. Total PSS is in kilobytes, so 153,600 KB reaches the
            // listener as 150 MB, and anything under 1024 KB arrives as 0.
            int pssKb = infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss();
            MAIN.post(() -> listener.onUsedMemory(pssKb / 1024));
        }, "toolkit_memory").start();
    }

    public static long getTotalDiskSpace(Context context) {
        // Measures the volume that holds the app's internal files directory.
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        return statFs.getTotalBytes() / MB;
    }

    public static long getAvailableDiskSpace(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        return statFs.getAvailableBytes() / MB;
    }

    public static boolean isEmulator(Context context) {
        // The context is not used here. The three rule flags are ORed into one mask, so a single
        // call covers the build, hardware and property rules.
        return IxriZaDaemonUtil.isEmulator(EmulatorCheckUtil.RULE_BUILD | EmulatorCheckUtil.RULE_HARDWARE
                | EmulatorCheckUtil.RULE_PROPERTY);
    }

    /** How many emulator signs the rule's checks find (0 on a device), -1 when the check fails. */
    public static int checkEmulator(Context context, int rule) {
        return EnvironmentInspector.checkEmulator(rule);
    }

    public static int getStatusBarHeight(Activity activity) {
        return InnerNotchStatusBarUtils.getStatusBarHeight(activity);
    }

    public static boolean isNotchScreen(Activity activity) {
        // A null property counts as no notch.
        InnerNotchProperty property = InnerNotchScreenUtil.getNotchProperty(activity);
        return property != null && property.isNotchScreen();
    }

    /** The notch now, or null while the window is not attached. */
    public static NotchProperty getNotchProperty(Activity activity) {
        InnerNotchProperty property = InnerNotchScreenUtil.getNotchProperty(activity);
        return property == null ? null : new NotchProperty(property,
                InnerNotchStatusBarUtils.getStatusBarHeight(activity), InnerNotchScreenUtil.isExtendNotchArea(activity));
    }

    /** The notch once the window is laid out; error 1 when the activity is gone, 2 when unknown. */
    public static void notchScreen(Activity activity, OnNotchScreenListener listener) {
        // Checked before posting, so a finishing activity gets error 1 at once, on the caller's
        // thread, instead of from a later post.
        if (activity == null || activity.isFinishing()) {
            listener.onNotchError(1, "activity is null or finishing");
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The read runs in a runnable posted to the decor view, so it happens later on the main
        // thread. A null property at that point becomes error 2.
        decorView.post(() -> {
            NotchProperty property = getNotchProperty(activity);
            if (property == null) {
                listener.onNotchError(2, "the window is not attached");
            } else {
                listener.onNotchComplete(property);
            }
        });
    }

    /** Watches the images the media store adds and tells of each screenshot, until disabled. */
    public static synchronized void enableScreenshotMonitor(Context context, ScreenshotListener listener) {
        // Removing any earlier observer first keeps at most one registered, so a second enable
        // replaces the old listener instead of adding another.
        disableScreenshotMonitor();
        // Keeps the application context rather than the caller's, so a passed activity is not held
        // by the static field.
        screenshotContext = context.getApplicationContext();
        screenshotObserver = new ContentObserver(MAIN) {
            // When several change notifications find the same newest screenshot, it is reported
            // only once per observer.
            private String lastPath;

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The observer was built on MAIN, so this query runs on the main thread. The uri
                // argument is ignored, and the newest image is looked up instead.
                String path = latestScreenshot(screenshotContext);
                if (path != null && !path.equals(lastPath)) {
                    lastPath = path;
                    listener.doScreenshot(path);
                }
            }
        };
        // Notifications for descendants are turned on (true), so changes to single image uris
        // under the external images collection also arrive.
        screenshotContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
    }

    public static synchronized void disableScreenshotMonitor() {
        if (screenshotObserver != null) {
            screenshotContext.getContentResolver().unregisterContentObserver(screenshotObserver);
            screenshotObserver = null;
        }
    }

    private static String latestScreenshot(Context context) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Indexes follow the projection order: 0 is the file path and 1 is the time the image
            // was added.
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // DATE_ADDED is in seconds, which is why the clock is divided by 1000. With now at
            // 1,000,010 s, an image added at 1,000,002 s is 8 s old and counts, while one added at
            // 999,990 s is 20 s old and does not.
            boolean recent = System.currentTimeMillis() / 1000 - added <= SCREENSHOT_WINDOW_SECONDS;
            // The path is lowercased with the root locale, so both "Screenshots" folders and
            // "Screenshot_" file names match.
            return path != null && recent && path.toLowerCase(Locale.ROOT).contains("screenshot") ? path : null;
        } catch (Exception e) {
            LogUtil.e("screenshot query failed: " + e);
            return null;
        }
    }

    public static String base62Encode(String input) {
        return Base62Codec.encodeSafely(input);
    }

    public static String base62Decode(String input) {
        return Base62Codec.decodeSafely(input);
    }
}
