/*
 * Shows short or long toasts from any thread, and a new toast replaces the one still showing. Each
 * public call ends in a runnable that runOnMain runs on the main thread. The shared toast field is
 * read and written only inside those runnables, so it never needs a lock.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows one toast at a time on the main thread; a new toast replaces the one still showing.
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so runnables posted from a background thread run on the UI thread
     * in the order they were posted.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The toast now showing, or null; cancelToast and each new toast replace it.
     */
    private static Toast toast;

    public static void showToastShort(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToastLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). An empty message shows nothing.
     */
    public static void showToast(final Context context, final String message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The message and context are checked on the caller's thread, so an empty message posts
        // nothing.
        runOnMain(() -> {
            // Cancelling the previous toast before making the new one keeps two toasts from
            // queuing up one after the other.
            if (toast != null) {
                toast.cancel();
            }
            // The application context is used so that the static field does not keep the calling
            // Activity alive.
            toast = Toast.makeText(context.getApplicationContext(), message, duration);
            toast.show();
        });
    }

    public static void cancelToast() {
        runOnMain(() -> {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once; from any other thread it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
