/*
 * Each public method wraps the caller's listener and has signIn get a Facebook access token. It
 * then sends that token through the matching FacebookAuthApi request. The request's success,
 * server error and failure are mapped onto the wrapper's callbacks under channel 2. A cancelled or
 * failed sign-in ends the flow before any request is sent. The shared instance holds no state, so
 * every call builds its own wrapper and subscriber.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Facebook login, register and bind for the game's own calls (u3d_loginWithPlatform and
 * u3d_bindWithPlatform, platform 2): Facebook sign-in gives the token, FacebookAuthApi sends it,
 * and the result goes to the game's listener as an action result of channel 2.
 */
public class FacebookListenerAuthFlow {

    private static final int CHANNEL_FACEBOOK = 2;
    private static final FacebookListenerAuthFlow INSTANCE = new FacebookListenerAuthFlow();

    public static FacebookListenerAuthFlow getInstance() {
        return INSTANCE;
    }

    private interface TokenAction {
        void run(String token);
    }

    /**
     * Passes forceNew false, so a still valid token is reused without opening the Facebook screen.
     * The bind flag only selects which failure callback a sign-in error reaches. A cancel always
     * goes to onPlatformUserCancel.
     */
    private void signIn(Activity activity, final UserApiCallbackWrapper wrapper, final boolean bind, final TokenAction action) {
        FacebookLoginClient.getInstance().login(activity, false, new OnFacebookLoginListener() {
            @Override
            public void onLoginSuccess(String accessToken) {
                action.run(accessToken);
            }

            @Override
            public void onLoginCancel() {
                wrapper.onPlatformUserCancel(CHANNEL_FACEBOOK);
            }

            @Override
            public void onLoginError(Throwable t) {
                // String.valueOf turns a null message into the text "null". Only a null Throwable
                // gives "".
                String message = t == null ? "" : String.valueOf(t.getMessage());
                if (bind) {
                    wrapper.onUserBoundFail(CHANNEL_FACEBOOK, SdkHttpResponseCode.UNKNOW_ERROR, message);
                } else {
                    wrapper.onUserLoginFail(CHANNEL_FACEBOOK, SdkHttpResponseCode.UNKNOW_ERROR, message);
                }
            }
        });
    }

    public void login(final Activity activity, OnUserApiCallbackListener listener) {
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        signIn(activity, wrapper, false, token -> FacebookAuthApi.loginFacebookAccount(activity, token, new UserAccountSubscriber(false) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                wrapper.onUserLoginSuccess(CHANNEL_FACEBOOK, accountInfo, false);
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                wrapper.onUserLoginFail(CHANNEL_FACEBOOK, rtnCode, errorMessage);
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                // The error is reported before the listener hears of it. The listener gets
                // NETWORK_ERROR with an empty message, whatever the cause was.
                FacebookAuthApi.reportAuthError(e);
                wrapper.onUserLoginFail(CHANNEL_FACEBOOK, SdkHttpResponseCode.NETWORK_ERROR, "");
            }
        }));
    }

    public void register(final Activity activity, OnUserApiCallbackListener listener) {
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        signIn(activity, wrapper, false, token -> FacebookAuthApi.registerFacebookAccount(activity, token, new UserAccountSubscriber(false) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // Unlike login, register passes true as the last argument to the wrapper's success
                // callback.
                wrapper.onUserRegisterSuccess(CHANNEL_FACEBOOK, accountInfo, true);
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                wrapper.onUserRegisterFail(CHANNEL_FACEBOOK, rtnCode, errorMessage);
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                FacebookAuthApi.reportAuthError(e);
                wrapper.onUserRegisterFail(CHANNEL_FACEBOOK, SdkHttpResponseCode.NETWORK_ERROR, "");
            }
        }));
    }

    /** Binds Facebook to the account given; showLoading is not used by the bind request. */
    public void bind(final Activity activity, final String userId, boolean showLoading, OnUserApiCallbackListener listener) {
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        signIn(activity, wrapper, true, token -> FacebookAuthApi.bindFacebookAccount(activity, userId, token, new UserAccountSubscriber(false) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // The stored account is replaced with the server's before the listener is told, so
                // it already holds the bound account when onUserBoundSuccess runs.
                AccountManager.getInstance().updateAccount(accountInfo);
                wrapper.onUserBoundSuccess(CHANNEL_FACEBOOK);
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                // The server's own return code and message go to the listener unchanged, as in
                // login and register.
                wrapper.onUserBoundFail(CHANNEL_FACEBOOK, rtnCode, errorMessage);
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                FacebookAuthApi.reportAuthError(e);
                wrapper.onUserBoundFail(CHANNEL_FACEBOOK, SdkHttpResponseCode.NETWORK_ERROR, "");
            }
        }));
    }
}
