/*
 * Connects to Google through Credential.connectToGoogle, then sends the token to GoogleAccountApi
 * to bind, register or log in. Progress goes to the caller's UserApiActionCallback, and listeners
 * held by GoogleManager are notified. Each entry point returns with no callback when the activity
 * is null. A Google connection error shows a long toast; bind and login also report a failed page
 * result to UserEventReportManager. On success the session and history are saved first. Then
 * listeners and the callback are notified, and the flow ends with handleGameBound after bind or
 * handleReloadGame after register and login.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

public class GoogleUserApi {
    public static volatile GoogleUserApi instance = null;

    /**
     * Double-checked locking on the class object; the volatile field is read directly each time
     * rather than through a local copy.
     */
    public static GoogleUserApi getInstance() {
        if (instance == null) {
            synchronized (GoogleUserApi.class) {
                if (instance == null) {
                    instance = new GoogleUserApi();
                }
            }
        }
        return instance;
    }


    /**
     * 绑定Google 帐号到OneMT用户体系
     *
     * @param isFromSDKAccount [bind调用来源，用于绑定帐号的相关回调]
     *                         true -> 从onemt_sdk_account模块调用过来
     *                         false -> 从其他模块调用过来
     * @param moduleDescribe   [模块调用标识，用于数据上报区分]
     */
    public void bind(Activity activity, boolean isFromSDKAccount,
                     String moduleDescribe, final UserApiActionCallback userCallback) {
        // Returns without any callback or toast, so the caller gets no signal for a null activity.
        if (activity == null) {
            return;
        }
        Credential.connectToGoogle(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginError(Throwable t) {
                showToast(activity, R.string.sdk_google_connection_failed_message);
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_BIND,
                        moduleDescribe, t);
            }

            @Override
            public void onLoginSuccess(String token) {
                // The Google step only produces a token; requestBind does the actual account work.
                requestBind(activity, token, isFromSDKAccount, moduleDescribe, userCallback);
            }
        });
    }

    /**
     * Public, so a caller that already holds a Google token can bind directly without the connect
     * step.
     */
    public void requestBind(Activity activity, final String token, final boolean isFromSDKAccount,
                                    final String moduleDescribe, final UserApiActionCallback userCallback) {
        GoogleAccountApi.bind(activity, token, new UserAccountSubscriber(isFromSDKAccount) {

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                GoogleAccountApi.handleError(t);
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_BIND,
                        moduleDescribe, t);
                OnGoogleBindListener googleBindListener =
                        GoogleManager.getInstance().getOnGoogleBindListener();
                // The bind listener hears of failures only when the call came from the account
                // module; other callers get only the report and the handleError processing.
                if (isFromSDKAccount && googleBindListener != null) {
                    googleBindListener.onBindFailed();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                // Start and complete reach the callback only for account-module callers, while
                // onSuccess is delivered whatever the flag.
                if (isFromSDKAccount) {
                    if (userCallback != null) {
                        userCallback.onStart();
                    }
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (isFromSDKAccount) {
                    if (userCallback != null) {
                        userCallback.onComplete();
                    }
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // Saved before any listener runs, so listeners and the callback are called after
                // the save call has returned.
                GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);

                //Account
                OnGoogleBindListener googleBindListener =
                        GoogleManager.getInstance().getOnGoogleBindListener();
                if (googleBindListener != null) {
                    // On success the bind listener is notified whatever isFromSDKAccount is,
                    // unlike the failure path, and it receives the current user info from
                    // AccountManager.
                    googleBindListener.onBindSuccess(AccountManager.getInstance().getIxriZaUserInfo());
                }
                //Login
                OnGoogleLoginListener onGoogleLoginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
                // A successful bind also fires the login listener, so code waiting for a Google
                // login is notified.
                if (onGoogleLoginListener != null) {
                    onGoogleLoginListener.onLoginSuccess();
                }
                if (userCallback != null) {
                    userCallback.onSuccess();
                }
                LoginManager.getInstance().handleGameBound(10);


                // The success report comes last, after the game-bound handling.
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_BIND,
                        moduleDescribe, UserEventReportManager.TYPE_RESULT_SUCCESS, null);
            }
        });
    }

    /**
     * 使用 Google 账号创建 IxriZa 帐号
     */
    public void register(final Activity activity, final UserApiActionCallback userCallback) {
        if (activity == null) {
            return;
        }
        Credential.connectToGoogle(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginError(Throwable t) {
                // Registration errors only show the toast; unlike bind and login, nothing is
                // reported to UserEventReportManager.
                showToast(activity, R.string.sdk_google_connection_failed_message);
            }

            @Override
            public void onLoginSuccess(String token) {
                // Uses the no-argument subscriber constructor, unlike requestBind, which passes
                // its source flag.
                GoogleAccountApi.register(activity, token, new UserAccountSubscriber() {

                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (userCallback != null) {
                            userCallback.onStart();
                        }
                    }

                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (userCallback != null) {
                            userCallback.onComplete();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        // The caller's callback is not told of the failure here, and no failure is
                        // reported.
                        GoogleAccountApi.handleError(t);
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo accountInfo) {
                        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
                        // Order on success: save the session, report the registration, tell the
                        // callback, then reload the game.
                        GoogleManager.getInstance().reportRegister();
                        if (userCallback != null) {
                            userCallback.onSuccess();
                        }
                        GoogleManager.getInstance().handleReloadGame();
                    }
                });
            }
        });
    }

    /**
     * Login via Google Account
     *
     * @param moduleDescribe   [模块调用标识，用于数据上报区分]
     */
    public void login(final Activity activity, final String moduleDescribe, final UserApiActionCallback userCallback) {
        if (activity == null) {
            return;
        }
        Credential.connectToGoogle(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginError(Throwable t) {
                showToast(activity, R.string.sdk_google_connection_failed_message);
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_LOGIN,
                        moduleDescribe, t);
            }

            @Override
            public void onLoginSuccess(String token) {
                GoogleAccountApi.login(activity, token, new UserAccountSubscriber() {

                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (userCallback != null) {
                            userCallback.onStart();
                        }
                    }

                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (userCallback != null) {
                            userCallback.onComplete();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        GoogleAccountApi.handleError(t);
                        UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_LOGIN,
                                moduleDescribe, t);
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo accountInfo) {
                        // The logged-in toast is shown before the session is saved.
                        ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
                        OnGoogleLoginListener onGoogleLoginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
                        if (onGoogleLoginListener != null) {
                            onGoogleLoginListener.onLoginSuccess();
                        }
                        if (userCallback != null) {
                            userCallback.onSuccess();
                        }
                        // The reload comes after the callback, and the success report follows it.
                        GoogleManager.getInstance().handleReloadGame();

                        UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_LOGIN,
                                moduleDescribe, UserEventReportManager.TYPE_RESULT_SUCCESS, null);
                    }
                });
            }
        });
    }

    /**
     * Falls back to the application context from IxriZaCore when the activity is null, so a toast
     * can still be shown.
     */
    public final void showToast(Activity activity, int stringId) {
        Context context = activity == null ? IxriZaCore.getApplicationContext() : activity;
        ToastUtil.showToastLong(context, stringId);
    }

}
