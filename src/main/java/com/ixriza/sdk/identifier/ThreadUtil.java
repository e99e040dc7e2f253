/*
 * Reports whether the caller runs on the main thread's looper.
 */
package com.ixriza.sdk.identifier;

import android.os.Looper;

class ThreadUtil {

    private ThreadUtil() {
    }

    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
