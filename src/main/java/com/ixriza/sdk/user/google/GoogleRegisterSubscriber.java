/*
 * Handles the server reply to a registration started by GoogleRegisterCallBack. Failures map to
 * onUserRegisterFail, while a success saves the session, reports the registration through
 * GoogleManager and then returns the account to the owner's callback. No GoogleManager listener is
 * notified on this path.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleRegisterSubscriber extends UserAccountSubscriber {
    private final GoogleRegisterCallBack owner;

    public GoogleRegisterSubscriber(GoogleRegisterCallBack owner, boolean mustParseAccessToken) {
        super(mustParseAccessToken);
        this.owner = owner;
    }

    @Override
    public void onFailed(Throwable throwable) {
        // Base handling and GoogleAccountApi.handleError both see the error before the callback.
        super.onFailed(throwable);
        GoogleAccountApi.handleError(throwable);
        // A ServerError's code and message are forwarded as is. Other throwables become
        // NETWORK_ERROR with the no-response text.
        if (throwable instanceof SdkHttpResultObserver.ServerError) {
            SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) throwable;
            owner.callback.onUserRegisterFail(10, serverError.getRtnCode(), serverError.getMessage());
        } else {
            owner.callback.onUserRegisterFail(10, SdkHttpResponseCode.NETWORK_ERROR, ResourceUtilKt.getStringById(owner.activity, com.ixriza.sdk.resources.docs.R.string.sdk_hint_no_response));
        }
    }

    @Override
    public void onParseAccountSuccess(AccountInfo accountInfo) {
        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
        // The registration is reported only after the session has been saved, and before the
        // callback hears of success.
        GoogleManager.getInstance().reportRegister();
        owner.callback.onUserRegisterSuccess(10, accountInfo, true);
    }
}
