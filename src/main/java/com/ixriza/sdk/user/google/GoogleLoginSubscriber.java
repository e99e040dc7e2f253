/*
 * Handles the server reply to a login started by GoogleLoginCallBack. Failures map to
 * onUserLoginFail, while a success saves the session, fires GoogleManager's optional login
 * listener and then reports the account. Unlike the bind path, no bind listener is involved.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleLoginSubscriber extends UserAccountSubscriber {
    private final GoogleLoginCallBack owner;

    public GoogleLoginSubscriber(GoogleLoginCallBack owner, boolean mustParseAccessToken) {
        super(mustParseAccessToken);
        this.owner = owner;
    }

    @Override
    public void onFailed(Throwable throwable) {
        // Base handling and GoogleAccountApi.handleError run before the callback, in that order.
        super.onFailed(throwable);
        GoogleAccountApi.handleError(throwable);
        // Server errors keep their own return code and message. Anything else is reported as
        // NETWORK_ERROR with the no-response text.
        if (throwable instanceof SdkHttpResultObserver.ServerError) {
            SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) throwable;
            owner.callback.onUserLoginFail(10, serverError.getRtnCode(), serverError.getMessage());
        } else {
            owner.callback.onUserLoginFail(10, SdkHttpResponseCode.NETWORK_ERROR, ResourceUtilKt.getStringById(owner.activity, com.ixriza.sdk.resources.docs.R.string.sdk_hint_no_response));
        }
    }

    @Override
    public void onParseAccountSuccess(AccountInfo accountInfo) {
        // The session is saved before the listener and callback run, so both fire after the
        // account has been handed to GoogleManager.
        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
        OnGoogleLoginListener onGoogleLoginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
        if (onGoogleLoginListener != null) {
            onGoogleLoginListener.onLoginSuccess();
        }
        owner.callback.onUserLoginSuccess(10, accountInfo, true);
    }
}
