/*
 * Handles the server reply to a bind request started by GoogleBindCallBack and reports through
 * that owner's callback. Both outcomes notify GoogleManager's optional bind listener before the
 * owner's callback. A success also saves the session and fires the optional login listener.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class GoogleBindSubscriber extends UserAccountSubscriber {
    private final GoogleBindCallBack owner;

    public GoogleBindSubscriber(GoogleBindCallBack owner, boolean mustParseAccessToken) {
        super(mustParseAccessToken);
        this.owner = owner;
    }

    @Override
    public void onFailed(Throwable throwable) {
        // The base handling and then GoogleAccountApi.handleError see the error before any
        // listener or callback does.
        super.onFailed(throwable);
        GoogleAccountApi.handleError(throwable);
        OnGoogleBindListener onGoogleBindListener = GoogleManager.getInstance().getOnGoogleBindListener();
        if (onGoogleBindListener != null) {
            onGoogleBindListener.onBindFailed();
        }
        // A ServerError's return code and message pass through unchanged. Any other throwable
        // becomes NETWORK_ERROR with the localized no-response text.
        if (throwable instanceof SdkHttpResultObserver.ServerError) {
            SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) throwable;
            owner.callback.onUserBoundFail(10, serverError.getRtnCode(), serverError.getMessage());
        } else {
            owner.callback.onUserBoundFail(10, SdkHttpResponseCode.NETWORK_ERROR, ResourceUtilKt.getStringById(owner.activity, com.ixriza.sdk.resources.docs.R.string.sdk_hint_no_response));
        }
    }

    @Override
    public void onParseAccountSuccess(AccountInfo accountInfo) {
        // Saving runs first, so the listeners and callback are notified only after GoogleManager
        // has received the reply's account.
        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
        OnGoogleBindListener onGoogleBindListener = GoogleManager.getInstance().getOnGoogleBindListener();
        if (onGoogleBindListener != null) {
            onGoogleBindListener.onBindSuccess(AccountManager.getInstance().getIxriZaUserInfo());
        }
        // A successful bind also counts as a sign-in for the login listener.
        OnGoogleLoginListener onGoogleLoginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
        if (onGoogleLoginListener != null) {
            onGoogleLoginListener.onLoginSuccess();
        }
        owner.callback.onUserBoundSuccess(10);
    }
}
