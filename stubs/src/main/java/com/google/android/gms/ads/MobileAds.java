/*
 * Stand-in for Google Mobile Ads' entry point (play-services-ads, not served). initialize reads
 * the app id from the manifest meta-data com.google.android.gms.ads.APPLICATION_ID, as the real
 * SDK does: with it the AdMob adapter is READY, without it NOT_READY; the status is handed to the
 * listener on the main thread. Volume, mute and the request configuration are kept for the loads.
 * The ad inspector is a debugging screen the stand-in does not have: it closes at once with
 * code 0 (internal error).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {

    public static final String APPLICATION_ID = "com.google.android.gms.ads.APPLICATION_ID";

    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static volatile float appVolume = 1f;
    private static volatile boolean appMuted;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        String appId = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            appId = metaData == null ? null : metaData.getString(APPLICATION_ID);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Map<String, AdapterStatus> statusMap = new HashMap<>();
        statusMap.put("com.google.android.gms.ads.MobileAds", appId == null || appId.isEmpty()
                ? new AdapterStatus(AdapterStatus.State.NOT_READY, "Missing application ID.", 0)
                : new AdapterStatus(AdapterStatus.State.READY, "", 0));
        if (listener != null) {
            InitializationStatus status = new InitializationStatus(statusMap);
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
        }
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void setAppVolume(float volume) {
        if (volume < 0f || volume > 1f) {
            throw new IllegalArgumentException("The app volume must be a value between 0 and 1 inclusive.");
        }
        appVolume = volume;
    }

    public static float getAppVolume() {
        return appVolume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(
                    new AdInspectorError(0, "The ad inspector is not available.", FullScreenAd.DOMAIN)));
        }
    }
}
