/*
 * Turns a Google sign-in result into an account-bind request. A received token goes to
 * GoogleAccountApi.bind with a GoogleBindSubscriber, and cancel or error go straight to the
 * wrapped callback. The subscriber reads activity and callback back from this object.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleBindCallBack extends OnAuthCallBack {
    final Activity activity;
    final UserApiCallbackWrapper callback;
    final GoogleAuth googleAuth;
    /**
     * Forwarded to GoogleBindSubscriber as its mustParseAccessToken argument.
     */
    final boolean flag;

    public GoogleBindCallBack(GoogleAuth googleAuth, Activity activity, boolean flag, UserApiCallbackWrapper callback) {
        this.googleAuth = googleAuth;
        this.activity = activity;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(String token) {
        GoogleAccountApi.bind(activity, token, new GoogleBindSubscriber(this, this.flag));
    }

    @Override
    public void onLoginCancel() {
        this.callback.onPlatformUserCancel(10);
    }

    @Override
    public void onLoginError(Throwable error) {
        // The incoming error is not inspected, so every auth error is reported as UNKNOW_ERROR
        // with the localized connection-failed text.
        this.callback.onUserBoundFail(10, SdkHttpResponseCode.UNKNOW_ERROR, ResourceUtilKt.getStringById(activity, com.ixriza.sdk.resources.docs.R.string.sdk_google_connection_failed_message));
    }
}
