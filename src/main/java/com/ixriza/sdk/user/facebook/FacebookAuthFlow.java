/*
 * Runs the Facebook login, register and bind sequences from a lazily created singleton. Each
 * sequence first asks FacebookLoginClient for a Facebook access token, then sends it through
 * FacebookAuthApi and handles the reply in a UserAccountSubscriber. Request start and completion
 * are relayed to the optional UserApiActionCallback, a parsed account is saved through
 * FacebookManager, and server failures are logged with reportAuthError. Login and bind also report
 * a page-view result tagged with pageSource; register reports none. A cancelled or failed Facebook
 * step shows a toast and never reaches the server.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

public class FacebookAuthFlow {

    /**
     * Same double-checked locking as FacebookManager: volatile publishes a fully constructed
     * instance to other threads.
     */
    public static volatile FacebookAuthFlow sharedFlow;
    public static final Object flowLock = new Object();

    public static FacebookAuthFlow getSharedFlow() {
        if (sharedFlow == null) {
            synchronized (flowLock) {
                if (sharedFlow == null) {
                    sharedFlow = new FacebookAuthFlow();
                }
            }
        }
        return sharedFlow;
    }

    public void loginFacebookFlow(final Activity activity, final String pageSource, final UserApiActionCallback callback) {
        // A null activity returns at once, so the callback receives no onStart, onComplete or
        // onSuccess at all.
        if (activity == null) {
            return;
        }
        FacebookLoginClient.getInstance().login(activity, false, new OnFacebookLoginListener() {
            @Override
            public void onLoginSuccess(String thirdPartyAccessToken) {
                // The server request starts only after Facebook returns a token, so
                // callback.onStart fires after the Facebook step, not when this method is called.
                FacebookAuthApi.loginFacebookAccount(activity, thirdPartyAccessToken, new UserAccountSubscriber() {
                    @Override
                    public void doOnStart() {
                        // Each override calls super first, so the base subscriber's own handling
                        // runs before the callback is notified.
                        super.doOnStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        // No callback method is called from this override, so a failed request
                        // never produces onSuccess for the caller.
                        super.onFailed(t);
                        FacebookAuthApi.reportAuthError(t);

                        UserEventReportManager.getInstance()
                                .reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_FACEBOOK_LOGIN, pageSource, t);
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo account) {
                        // The session and user history are saved before callback.onSuccess, so the
                        // new account is stored by the time the callback runs; handleReloadGame
                        // runs after it.
                        ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                        FacebookManager.getInstance().saveSessionAndUserHistory(account);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        FacebookManager.getInstance().handleReloadGame();

                        UserEventReportManager.getInstance()
                                .reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_FACEBOOK_LOGIN, pageSource, UserEventReportManager.TYPE_RESULT_SUCCESS, null);
                    }
                });
            }

            @Override
            public void onLoginCancel() {
                // documentReplace puts the provider name into the shared cancel message. A cancel
                // sends no page-view report, while an error does.
                ToastUtil.showToastShort(activity, StringUtil.documentReplace(activity.getString(R.string.sdk_auth_cancel_message), "Facebook"));
            }

            @Override
            public void onLoginError(Throwable t) {
                // The Facebook-side error is reported under the same login page type as a server
                // failure, with the same pageSource.
                showLongToast(activity, R.string.sdk_facebook_connection_failed_message);

                UserEventReportManager.getInstance()
                        .reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_FACEBOOK_LOGIN, pageSource, t);
            }
        });
    }

    public void registerFacebookFlow(final Activity activity, final UserApiActionCallback callback) {
        if (activity == null) {
            return;
        }
        FacebookLoginClient.getInstance().login(activity, false, new OnFacebookLoginListener() {
            @Override
            public void onLoginSuccess(String thirdPartyAccessToken) {
                FacebookAuthApi.registerFacebookAccount(activity, thirdPartyAccessToken, new UserAccountSubscriber() {
                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        // Register only logs the auth error; unlike login and bind, it reports no
                        // page-view result on failure or success.
                        FacebookAuthApi.reportAuthError(t);
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo account) {
                        ToastUtil.showToastShort(activity, R.string.sdk_registration_completed_message);
                        FacebookManager.getInstance().saveSessionAndUserHistory(account);
                        // reportRegister runs only on this path, after the session is saved and
                        // before the callback, so a login to an existing account is never counted
                        // here.
                        FacebookManager.getInstance().reportRegister();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        FacebookManager.getInstance().handleReloadGame();
                    }
                });
            }

            @Override
            public void onLoginCancel() {
                ToastUtil.showToastShort(activity, StringUtil.documentReplace(activity.getString(R.string.sdk_auth_cancel_message), "Facebook"));
            }

            @Override
            public void onLoginError(Throwable t) {
                showLongToast(activity, R.string.sdk_facebook_connection_failed_message);
            }
        });

    }

    public void bindFacebookFlow(final Activity activity, final String userId, final boolean showLoading, final String pageSource, final UserApiActionCallback callback) {
        if (activity == null) {
            return;
        }
        FacebookLoginClient.getInstance().login(activity, false, new OnFacebookLoginListener() {
            @Override
            public void onLoginSuccess(String thirdPartyAccessToken) {
                // Passes showLoading to the subscriber; login and register build theirs with the
                // no-argument constructor instead.
                FacebookAuthApi.bindFacebookAccount(activity, userId, thirdPartyAccessToken, new UserAccountSubscriber(showLoading) {
                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        FacebookAuthApi.reportAuthError(t);

                        UserEventReportManager.getInstance()
                                .reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_FACEBOOK_BIND, pageSource, t);
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo account) {
                        // Unlike login and register, success here shows no toast and does not
                        // reload the game. It saves the session, tells the caller and then calls
                        // LoginManager.handleGameBound.
                        FacebookManager.getInstance().saveSessionAndUserHistory(account);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        LoginManager.getInstance().handleGameBound(2);

                        UserEventReportManager.getInstance()
                                .reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_FACEBOOK_BIND, pageSource, UserEventReportManager.TYPE_RESULT_SUCCESS, null);
                    }
                });
            }

            @Override
            public void onLoginCancel() {
                ToastUtil.showToastShort(activity, StringUtil.documentReplace(activity.getString(R.string.sdk_auth_cancel_message), "Facebook"));
            }

            @Override
            public void onLoginError(Throwable t) {
                showLongToast(activity, R.string.sdk_facebook_connection_failed_message);

                UserEventReportManager.getInstance()
                        .reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_FACEBOOK_BIND, pageSource, t);
            }
        });
    }

    public final void showLongToast(Activity activity, int msgId) {
        // Falls back to the application context when activity is null. The flows above have
        // already returned on a null activity, so this fallback only matters for outside callers.
        Context ctx = activity != null ? activity : IxriZaCore.getApplicationContext();
        ToastUtil.showToastLong(ctx, msgId);
    }

}
