/*
 * Signs the user in to Facebook through FacebookLoginHelper, then sends the returned token to
 * FacebookAccountApi to register, log in or bind an account, and reports the result through a
 * UserApiCallbackWrapper. Each public entry point wraps the caller's listener and fails at once
 * when the activity is null. Otherwise it starts the Facebook login with a listener class for that
 * action. On a token, that listener starts the account request with a nested subscriber. The
 * subscriber reports a server error's own code and message, reports any other failure as
 * NETWORK_ERROR, and saves the session through FacebookManager before reporting success.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;

import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class FacebookUserApi {

    /**
     * Volatile, so a thread that reads a non-null value also sees the fully constructed object
     * published by the thread that created it.
     */
    public static volatile FacebookUserApi instance = null;
    public final static Object lock = new Object();

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, so later calls
     * return without synchronizing.
     */
    public static FacebookUserApi getInstance() {
        // Copying the volatile field to a local means the common path reads it only once.
        FacebookUserApi localInstance = instance;
        if (localInstance == null) {
            synchronized (lock) {
                // Re-read under the lock because another thread may have created the instance
                // between the first check and acquiring the lock.
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new FacebookUserApi();
                }
            }
        }
        return localInstance;
    }

    /**
     * 使用 Facebook 账号创建 IxriZa 帐号
     *
     * @param activity 当前 Activity
     * @param callback 结果回调
     */
    public void register(Activity activity, OnUserApiCallbackListener callback) {
        // The wrapper is built before the null check so that the immediate failure goes through
        // the same callback route as the asynchronous results.
        final UserApiCallbackWrapper callbackWrapper = new UserApiCallbackWrapper(callback);
        if (activity == null) {
            callbackWrapper.onUserRegisterFail(2,
                    SdkHttpResponseCode.UNKNOW_ERROR, "");
            return;
        }
        // The listener keeps the activity and wrapper, because the Facebook result arrives later
        // and must be reported to this caller.
        FacebookLoginHelper.getInstance().login(activity, true, new FacebookRegisterListener(this, activity, callbackWrapper));
    }

    /**
     * 使用 Facebook 帐号绑定 IxriZa 帐号
     *
     * @param activity        当前 Activity
     * @param userId          IxriZa 帐号的 用户 ID
     * @param isFromAccountSDK 是否来自 Account 模块
     * @param callback        结果回调
     */
    public void bindAccount(Activity activity, String userId, boolean isFromAccountSDK,
                OnUserApiCallbackListener callback) {
        final UserApiCallbackWrapper callbackWrapper = new UserApiCallbackWrapper(callback);
        if (activity == null) {
            callbackWrapper.onUserBoundFail(2,
                    SdkHttpResponseCode.UNKNOW_ERROR, "");
            return;
        }
        // Only the bind flow carries userId and the caller's isFromAccountSDK flag; register and
        // login always build their subscribers with false.
        FacebookLoginHelper.getInstance().login(activity, true,
                new FacebookBindListener(this, activity, userId, isFromAccountSDK, callbackWrapper));
    }

    /**
     * 使用 Facebook 帐号登录 IxriZa 帐号
     *
     * @param activity 当前 Activity
     * @param callback 结果回调
     */
    public void login(Activity activity, OnUserApiCallbackListener callback) {
        final UserApiCallbackWrapper callbackWrapper = new UserApiCallbackWrapper(callback);
        if (activity == null) {
            callbackWrapper.onUserLoginFail(2,
                    SdkHttpResponseCode.UNKNOW_ERROR, "");
            return;
        }
        FacebookLoginHelper.getInstance().login(activity, true, new FacebookLoginListener(this, activity, callbackWrapper));
    }


    /**
     * Receives the Facebook login result for registration and maps each of its three outcomes onto
     * the wrapper's register callbacks.
     */
    public static class FacebookRegisterListener extends OnFacebookLoginListener {

        public final FacebookUserApi outer;
        public final Activity activity;
        public final UserApiCallbackWrapper wrapper;

        public FacebookRegisterListener(FacebookUserApi outer, Activity activity,
                                 final UserApiCallbackWrapper wrapper) {
            this.outer = outer;
            this.activity = activity;
            this.wrapper = wrapper;
        }

        @Override
        public void onLoginCancel() {
            wrapper.onPlatformUserCancel(2);
        }

        @Override
        public void onLoginError(final Throwable e) {
            // The Throwable is not forwarded; every Facebook connection error becomes UNKNOW_ERROR
            // with the localized connection-failed message.
            wrapper.onUserRegisterFail(2,
                    SdkHttpResponseCode.UNKNOW_ERROR, ResourceUtilKt.getStringById(activity, R.string.sdk_facebook_connection_failed_message));
        }

        @Override
        public void onLoginSuccess(String token) {
            // The token from Facebook is the only credential sent; the subscriber gets this
            // listener so it can reach the wrapper and activity.
            FacebookAccountApi.register(activity, token, new FacebookRegisterSubscriber(
                    this, false));
        }

        public static class FacebookRegisterSubscriber extends UserAccountSubscriber {

            public final FacebookRegisterListener outer;

            public FacebookRegisterSubscriber(FacebookRegisterListener outer, boolean isFromAccountSDK) {
                super(isFromAccountSDK);
                this.outer = outer;
            }

            @Override
            public void onFailed(Throwable t) {
                // The base handler runs first, then FacebookAccountApi.handleError, and only then
                // is the caller told of the failure.
                super.onFailed(t);
                FacebookAccountApi.handleError(t);
                // A ServerError keeps the backend's return code and message; anything else, such
                // as a timeout, is reported as a network error with a generic no-response string.
                if (t instanceof SdkHttpResultObserver.ServerError) {
                    SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) t;

                    outer.wrapper.onUserRegisterFail(2, serverError.getRtnCode(),
                            serverError.getMessage());
                } else {
                    outer.wrapper.onUserRegisterFail(2,
                            SdkHttpResponseCode.NETWORK_ERROR, ResourceUtilKt.getStringById(outer.activity,
                                    R.string.sdk_hint_no_response));
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // The session and history are saved, and the registration is reported, before the
                // caller learns of success, so its callback runs after both calls have returned.
                FacebookManager.getInstance().saveSessionAndUserHistory(accountInfo);
                FacebookManager.getInstance().reportRegister();
                outer.wrapper.onUserRegisterSuccess(2,
                        accountInfo, true);
            }
        }
    }

    /**
     * Same shape as the register listener, but failures go to the login callbacks and success does
     * not report a registration.
     */
    public static class FacebookLoginListener extends OnFacebookLoginListener {

        public final FacebookUserApi outer;
        public final Activity activity;
        public final UserApiCallbackWrapper wrapper;

        public FacebookLoginListener(FacebookUserApi outer, Activity activity, UserApiCallbackWrapper callbackWrapper) {
            this.outer = outer;
            this.activity = activity;
            this.wrapper = callbackWrapper;
        }

        @Override
        public void onLoginCancel() {
            wrapper.onPlatformUserCancel(
                    2);
        }

        @Override
        public void onLoginError(final Throwable e) {
            wrapper.onUserLoginFail(2,
                    SdkHttpResponseCode.UNKNOW_ERROR, ResourceUtilKt.getStringById(activity,
                            R.string.sdk_facebook_connection_failed_message));
        }

        @Override
        public void onLoginSuccess(String token) {
            // Built with false, so this subscriber never takes the account-module path of
            // UserAccountSubscriber.
            FacebookAccountApi.login(activity, token, new FacebookLoginSubscriber(this, false));
        }

        public static class FacebookLoginSubscriber extends UserAccountSubscriber {

            public final FacebookLoginListener outer;

            public FacebookLoginSubscriber(FacebookLoginListener outer, boolean isFromSDKAccount) {
                super(isFromSDKAccount);
                this.outer = outer;
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                FacebookAccountApi.handleError(t);
                if (t instanceof SdkHttpResultObserver.ServerError) {
                    SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) t;
                    outer.wrapper.onUserLoginFail(2, serverError.getRtnCode(), serverError.getMessage());
                } else {
                    outer.wrapper.onUserLoginFail(2,
                            SdkHttpResponseCode.NETWORK_ERROR, ResourceUtilKt.getStringById(outer.activity,
                                    R.string.sdk_hint_no_response));
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // Unlike registration, no reportRegister call is made here; only the session and
                // history are saved.
                FacebookManager.getInstance().saveSessionAndUserHistory(accountInfo);
                outer.wrapper.onUserLoginSuccess(2,
                        accountInfo, true);
            }
        }
    }

    /**
     * Carries the target userId and the caller's isFromAccountSDK flag through the Facebook login
     * to the bind request.
     */
    public static class FacebookBindListener extends OnFacebookLoginListener {
        public final FacebookUserApi outer;
        public final Activity activity;
        public final String userId;
        public final boolean isFromAccountSDK;
        public final UserApiCallbackWrapper wrapper;

        /**
         * @param isFromAccountSDK SDK_Account 中调用
         */
        public FacebookBindListener(FacebookUserApi outer, Activity activity, String userId,
                             boolean isFromAccountSDK, UserApiCallbackWrapper wrapper) {
            this.outer = outer;
            this.activity = activity;
            this.userId = userId;
            this.isFromAccountSDK = isFromAccountSDK;
            this.wrapper = wrapper;
        }

        @Override
        public void onLoginCancel() {
            wrapper.onPlatformUserCancel(2);
        }

        @Override
        public void onLoginError(final Throwable e) {
            wrapper.onUserBoundFail(2,
                    SdkHttpResponseCode.UNKNOW_ERROR, ResourceUtilKt.getStringById(activity,
                            R.string.sdk_facebook_connection_failed_message));
        }

        @Override
        public void onLoginSuccess(String token) {
            // Sends the existing user ID together with the Facebook token, and passes
            // isFromAccountSDK on to the subscriber's base constructor.
            FacebookAccountApi.bind(activity, userId, token, new FacebookBindSubscriber(
                    this, isFromAccountSDK));
        }

        public static class FacebookBindSubscriber extends UserAccountSubscriber {
            public final FacebookBindListener outer;

            public FacebookBindSubscriber(FacebookBindListener outer, boolean isFromSDKAccount) {
                super(isFromSDKAccount);
                this.outer = outer;
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                FacebookAccountApi.handleError(t);
                if (t instanceof SdkHttpResultObserver.ServerError) {
                    SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) t;
                    // Server errors keep their return code and message, and other failures become
                    // NETWORK_ERROR, matching the register and login subscribers.
                    outer.wrapper.onUserBoundFail(2, serverError.getRtnCode(),
                            serverError.getMessage());
                } else {
                    outer.wrapper.onUserBoundFail(2,
                            SdkHttpResponseCode.NETWORK_ERROR, ResourceUtilKt.getStringById(outer.activity,
                                    R.string.sdk_hint_no_response));
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                FacebookManager.getInstance().saveSessionAndUserHistory(accountInfo);
                // The parsed AccountInfo is saved but not handed to the caller; bind success
                // carries no account data.
                outer.wrapper.onUserBoundSuccess(2);
            }
        }
    }
}
