package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.user.base.OnUserApiCallbackListener;

/**
 * The game's login and bind with platform 4, QQ. The QQ account module is not part of
 * this app, so each call ends at once in a failure of channel 4.
 */
final class QQPlatformHelper {
    static final int CHANNEL = 4;
    static final String CODE_UNAVAILABLE = "qq_unavailable";

    private QQPlatformHelper() {
    }

    static void login(Activity activity, OnUserApiCallbackListener listener) {
        WeChatPlatformHelper.fail(CHANNEL, CODE_UNAVAILABLE, false, listener);
    }

    static void bind(Activity activity, OnUserApiCallbackListener listener) {
        WeChatPlatformHelper.fail(CHANNEL, CODE_UNAVAILABLE, true, listener);
    }
}
