/*
 * Stand-in for the AppLovin SDK's entry point (applovin-sdk, not served): one instance per app;
 * initialize keeps the SDK key it starts with and tells the listener on the main thread.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private volatile AppLovinSdkConfiguration configuration;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfig, SdkInitializationListener listener) {
        AppLovinSdkConfiguration config = new AppLovinSdkConfiguration(initConfig.getSdkKey());
        new Handler(Looper.getMainLooper()).post(() -> {
            configuration = config;
            if (listener != null) {
                listener.onSdkInitialized(config);
            }
        });
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
