package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.google.GoogleManager;
import com.ixriza.sdk.user.google.OnGoogleBindListener;
import com.ixriza.sdk.user.google.OnGoogleLoginListener;

/**
 * The game's login and bind with platform 10, Google, through the Google module, and the game's
 * Google login and bind listeners (events 203 and 204).
 */
final class GooglePlatformHelper {
    private GooglePlatformHelper() {
    }

    static void login(Activity activity, OnUserApiCallbackListener listener) {
        GoogleManager.getInstance().loginWithGoogleGames(activity, listener);
    }

    static void bind(Activity activity, OnUserApiCallbackListener listener) {
        GoogleManager.getInstance().bindWithGoogleGames(activity, listener);
    }

    static void setOnGoogleBindListener(OnGoogleBindListener listener) {
        GoogleManager.getInstance().setOnGoogleBindListener(listener);
    }

    static void setOnGoogleLoginListener(OnGoogleLoginListener listener) {
        GoogleManager.getInstance().setOnGoogleLoginListener(listener);
    }
}
