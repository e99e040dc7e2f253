package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;

/**
 * The game's login and bind with platform 3, WeChat. The WeChat account module is not part of
 * this app, so each call ends at once in a failure of channel 3.
 */
final class WeChatPlatformHelper {
    static final int CHANNEL = 3;
    static final String CODE_UNAVAILABLE = "wechat_unavailable";

    private WeChatPlatformHelper() {
    }

    static void login(Activity activity, OnUserApiCallbackListener listener) {
        fail(CHANNEL, CODE_UNAVAILABLE, false, listener);
    }

    static void bind(Activity activity, OnUserApiCallbackListener listener) {
        fail(CHANNEL, CODE_UNAVAILABLE, true, listener);
    }

    /** The failure of a login or bind with a platform whose account module is not in this app. */
    static void fail(int channel, String code, boolean bind, OnUserApiCallbackListener listener) {
        String message = IxriZaCore.getApplicationContext().getString(R.string.sdk_hint_login_failed);
        if (bind) {
            new UserApiCallbackWrapper(listener).onUserBoundFail(channel, code, message);
        } else {
            new UserApiCallbackWrapper(listener).onUserLoginFail(channel, code, message);
        }
    }
}
