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
final class ThirdPlatformHelper {
    static final int CHANNEL = 3;
    static final String CODE_UNAVAILABLE = "wechat_unavailable";

    private ThirdPlatformHelper() {
    }

    static void login(Activity activity, OnUserApiCallbackListener listener) {
        new UserApiCallbackWrapper(listener).onUserLoginFail(CHANNEL, CODE_UNAVAILABLE,
                IxriZaCore.getApplicationContext().getString(R.string.sdk_hint_login_failed));
    }

    static void bind(Activity activity, OnUserApiCallbackListener listener) {
        new UserApiCallbackWrapper(listener).onUserBoundFail(CHANNEL, CODE_UNAVAILABLE,
                IxriZaCore.getApplicationContext().getString(R.string.sdk_hint_login_failed));
    }
}
