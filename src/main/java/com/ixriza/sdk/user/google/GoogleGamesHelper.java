/*
 * Runs a Google sign-in and passes the resulting token to one of three server requests (login,
 * register or bind), then reports the outcome to the caller's listener as a channel 10 result.
 * Each public entry point wraps its listener in a new UserApiCallbackWrapper. It then hands
 * authorize a TokenAction that makes its own GoogleServerApi call. authorize stores the token in
 * GoogleManager before that action runs, and it reports cancels and sign-in errors to the wrapper
 * itself, so the server step only ever receives a token.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Google login, register and bind for the game's own calls (u3d_loginWithPlatform and
 * u3d_bindWithPlatform, platform 10): Google sign-in gives the token, GoogleServerApi sends it,
 * and the result goes to the game's listener as an action result of channel 10.
 */
public class GoogleGamesHelper {

    private static final int CHANNEL_GOOGLE = 10;
    /**
     * Created eagerly; the helper has no fields of its own, so the shared instance carries nothing
     * from one call to the next.
     */
    private static final GoogleGamesHelper INSTANCE = new GoogleGamesHelper();

    public static GoogleGamesHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The server step to run once sign-in yields a token; each public method supplies it as a
     * lambda that captures its own wrapper and activity.
     */
    private interface TokenAction {
        void run(String token);
    }

    /**
     * The bind flag only chooses which failure callback a sign-in error goes through; a cancel is
     * reported through onPlatformUserCancel in every case.
     */
    private void authorize(Activity activity, final UserApiCallbackWrapper wrapper, final boolean bind, final TokenAction action) {
        Credential.authorize(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String token) {
                // The token is stored before the server call, so it stays set even when that call
                // later fails.
                GoogleManager.getInstance().setToken(token);
                action.run(token);
            }

            @Override
            public void onLoginCancel() {
                wrapper.onPlatformUserCancel(CHANNEL_GOOGLE);
            }

            @Override
            public void onLoginError(Throwable error) {
                // String.valueOf turns an error whose message is null into the text null rather
                // than passing a null message on.
                String message = error == null ? "" : String.valueOf(error.getMessage());
                if (bind) {
                    wrapper.onUserBoundFail(CHANNEL_GOOGLE, SdkHttpResponseCode.UNKNOW_ERROR, message);
                } else {
                    wrapper.onUserLoginFail(CHANNEL_GOOGLE, SdkHttpResponseCode.UNKNOW_ERROR, message);
                }
            }
        });
    }

    public void loginWithGoogleGames(final Activity activity, OnUserApiCallbackListener listener) {
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        // Server-side errors pass their own return code and message through unchanged. A failure
        // of the request itself is first logged through reportAuthError and then reported as
        // NETWORK_ERROR with no message of its own.
        authorize(activity, wrapper, false, token -> GoogleServerApi.loginWithGoogleToken(activity, token, new UserAccountSubscriber(false) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                wrapper.onUserLoginSuccess(CHANNEL_GOOGLE, accountInfo, false);
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                wrapper.onUserLoginFail(CHANNEL_GOOGLE, rtnCode, errorMessage);
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                GoogleServerApi.reportAuthError(e);
                wrapper.onUserLoginFail(CHANNEL_GOOGLE, SdkHttpResponseCode.NETWORK_ERROR, "");
            }
        }));
    }

    public void registerWithGoogleGames(final Activity activity, OnUserApiCallbackListener listener) {
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        // Same flow as login, but success and failure go to the register callbacks, and the
        // success call passes true where login passes false.
        authorize(activity, wrapper, false, token -> GoogleServerApi.registerWithGoogleToken(activity, token, new UserAccountSubscriber(false) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                wrapper.onUserRegisterSuccess(CHANNEL_GOOGLE, accountInfo, true);
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                wrapper.onUserRegisterFail(CHANNEL_GOOGLE, rtnCode, errorMessage);
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                GoogleServerApi.reportAuthError(e);
                wrapper.onUserRegisterFail(CHANNEL_GOOGLE, SdkHttpResponseCode.NETWORK_ERROR, "");
            }
        }));
    }

    /** Binds Google to the logged-in account; loginAllowed is not used by the bind request. */
    public void bindWithGoogleGames(final Activity activity, boolean loginAllowed, OnUserApiCallbackListener listener) {
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        // On success the returned account replaces the stored one in AccountManager before the
        // listener hears of the bind, so the update is done by the time the listener runs.
        authorize(activity, wrapper, true, token -> GoogleServerApi.bindGoogleAccount(activity, token, new UserAccountSubscriber(false) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                com.ixriza.sdk.user.base.AccountManager.getInstance().updateAccount(accountInfo);
                wrapper.onUserBoundSuccess(CHANNEL_GOOGLE);
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                wrapper.onUserBoundFail(CHANNEL_GOOGLE, rtnCode, errorMessage);
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                GoogleServerApi.reportAuthError(e);
                wrapper.onUserBoundFail(CHANNEL_GOOGLE, SdkHttpResponseCode.NETWORK_ERROR, "");
            }
        }));
    }
}
