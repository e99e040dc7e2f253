/*
 * Static pass-through from the entry package to the Facebook module's singleton, covering login,
 * bind and the host activity's result, with no state of its own.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.facebook.FacebookManager;

/**
 * The game's login and bind with platform 2, Facebook, through the Facebook module.
 */
final class FacebookPlatformHelper {
    private FacebookPlatformHelper() {
    }

    static void login(Activity activity, OnUserApiCallbackListener listener) {
        FacebookManager.getInstance().loginWithFacebook(activity, listener);
    }

    static void bind(Activity activity, OnUserApiCallbackListener listener) {
        FacebookManager.getInstance().bindWithFacebook(activity, listener);
    }

    /**
     * Hands the host activity's result on unchanged to FacebookManager's singleton.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
