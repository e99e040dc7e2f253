/*
 * Turns a Google sign-in result into an account registration request. A received token goes to
 * GoogleAccountApi.register with a GoogleRegisterSubscriber that always gets false for
 * mustParseAccessToken. Cancel and error go to the wrapped callback as registration outcomes.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleRegisterCallBack extends OnAuthCallBack {
    final Activity activity;
    final UserApiCallbackWrapper callback;
    final GoogleAuth googleAuth;

    public GoogleRegisterCallBack(GoogleAuth googleAuth, Activity activity, UserApiCallbackWrapper callback) {
        this.googleAuth = googleAuth;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(String token) {
        GoogleAccountApi.register(activity, token, new GoogleRegisterSubscriber(this, false));
    }

    @Override
    public void onLoginCancel() {
        this.callback.onPlatformUserCancel(10);
    }

    @Override
    public void onLoginError(Throwable error) {
        // The error is ignored, so every auth error reaches the callback as UNKNOW_ERROR with the
        // localized connection-failed message.
        this.callback.onUserRegisterFail(10, SdkHttpResponseCode.UNKNOW_ERROR, ResourceUtilKt.getStringById(activity, com.ixriza.sdk.resources.docs.R.string.sdk_google_connection_failed_message));
    }
}
