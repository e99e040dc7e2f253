/*
 * Fans out the host activity's lifecycle callbacks to every SDK listener held in a single static
 * list. The host forwards each callback to the matching static method, which calls the listeners
 * in registration order. onCreate also hands the activity to IxriZaCore before any listener is
 * notified. Listeners stay registered until explicitly removed, regardless of which activity is
 * forwarding events.
 */
package com.ixriza.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责将Activity的生命周期事件通知到SDK
 */
public class ActivityProxy {

    /**
     * Shared by all callers; an ArrayList keeps duplicates, so a listener registered twice is
     * notified twice per event.
     */
    private static final List<SdkActivityLifecycleListener> listeners = new ArrayList<>();

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onCreate(Bundle savedInstanceState, Activity activity) {
        // A null activity is not stored, but the listeners are still notified.
        if (activity != null) {
            IxriZaCore.setGameActivity(activity);
        }
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onCreate(savedInstanceState);
        }
    }

    public static void onDestroy() {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    public static void onPause() {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onPause();
        }
    }

    public static void onRestart() {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onRestart();
        }
    }

    public static void onResume() {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onResume();
        }
    }

    public static void onStart() {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public static void onStop() {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public static void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        for (SdkActivityLifecycleListener listener : listeners) {
            listener.onTopResumedActivityChanged(isTopResumedActivity);
        }
    }

    public static void registerSdkActivityLifecycleListener(SdkActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public static void unregisterSdkActivityLifecycleListener(SdkActivityLifecycleListener listener) {
        // Removes only the first matching entry and does nothing if the listener was never
        // registered.
        listeners.remove(listener);
    }
}
