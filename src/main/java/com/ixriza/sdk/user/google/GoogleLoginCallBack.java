/*
 * Turns a Google sign-in result into an account login request. A received token goes to
 * GoogleAccountApi.login with a GoogleLoginSubscriber that always gets false for
 * mustParseAccessToken. Cancel and error are reported to the wrapped callback as login outcomes.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleLoginCallBack extends OnAuthCallBack {
    final Activity activity;
    final UserApiCallbackWrapper callback;
    final GoogleAuth googleAuth;

    public GoogleLoginCallBack(GoogleAuth googleAuth, Activity activity, UserApiCallbackWrapper callback) {
        this.googleAuth = googleAuth;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(String token) {
        GoogleAccountApi.login(activity, token, new GoogleLoginSubscriber(this, false));
    }

    @Override
    public void onLoginCancel() {
        callback.onPlatformUserCancel(10);
    }

    @Override
    public void onLoginError(Throwable error) {
        // The error itself is discarded, and every auth error maps to UNKNOW_ERROR with the
        // localized connection-failed message.
        callback.onUserLoginFail(10, SdkHttpResponseCode.UNKNOW_ERROR, ResourceUtilKt.getStringById(activity, com.ixriza.sdk.resources.docs.R.string.sdk_google_connection_failed_message));
    }
}
