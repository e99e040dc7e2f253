package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.user.base.OnUserApiCallbackListener;

/**
 * The game's login and bind with platform 5, Twitter. The Twitter account module is not part of
 * this app, so each call ends at once in a failure of channel 5.
 */
final class TwitterPlatformHelper {
    static final int CHANNEL = 5;
    static final String CODE_UNAVAILABLE = "twitter_unavailable";

    private TwitterPlatformHelper() {
    }

    static void login(Activity activity, OnUserApiCallbackListener listener) {
        WeChatPlatformHelper.fail(CHANNEL, CODE_UNAVAILABLE, false, listener);
    }

    static void bind(Activity activity, OnUserApiCallbackListener listener) {
        WeChatPlatformHelper.fail(CHANNEL, CODE_UNAVAILABLE, true, listener);
    }

    /** Without the module no Twitter sign-in runs, so no result is awaited. */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
