/*
 * Runs Google sign-in in two stages. First, Credential.authorize obtains a Google token on the
 * given activity. On success, the matching GoogleServerApi request (login, register or bind) is
 * sent with a UserAccountSubscriber that relays start, complete and success to the caller's
 * UserApiActionCallback. A successful reply stores the session through the GoogleManager
 * singleton, notifies whatever login or bind listeners GoogleManager holds at that moment, and
 * triggers the game reload or bound handling. Cancellation and authorization errors end in a
 * toast; login and bind also send page-result events tagged with the caller's report page, and
 * server failures are logged through GoogleServerApi.reportAuthError.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

public class GoogleAuthHelper {

    /**
     * The helper keeps no fields of its own, so this single instance serves every flow at once;
     * all shared state lives in GoogleManager.
     */
    public static volatile GoogleAuthHelper instance;

    public static GoogleAuthHelper getInstance() {
        if (null == instance) {
            synchronized (GoogleAuthHelper.class) {
                if (null == instance) {
                    instance = new GoogleAuthHelper();
                }
            }
        }
        return instance;
    }


    public void authorizeAndLogin(final Activity activity, final String reportPage, final UserApiActionCallback callback) {
        // A null activity ends the flow silently: no callback method is called, so a caller
        // waiting for onStart or onComplete hears nothing.
        if (activity == null) {
            return;
        }
        Credential.authorize(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String googleToken) {
                // Only a successful authorization reaches the server; the caller's onStart fires
                // when that request starts, not here.
                loginWithGoogleToken(activity, googleToken, callback, reportPage);
            }

            @Override
            public void onLoginCancel() {
                // The toast text combines the cancel-message resource with the literal "Google"
                // via StringUtil.documentReplace; the callback is not told about the cancellation.
                Object[] args = new Object[2];
                Context context = activity;
                args[0] = context.getString(com.ixriza.sdk.resources.docs.R.string.sdk_auth_cancel_message);
                args[1] = "Google";
                ToastUtil.showToastShort(context, StringUtil.documentReplace(args));
            }

            @Override
            public void onLoginError(Throwable error) {
                // A failed authorization shows a long toast and reports the login page result as
                // failed with the error; the callback again receives nothing.
                showToast(activity, com.ixriza.sdk.resources.docs.R.string.sdk_google_connection_failed_message);
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_LOGIN, reportPage, error);
            }
        });
    }

    public void authorizeAndRegister(final Activity activity, final UserApiActionCallback callback) {
        if (activity == null) {
            return;
        }
        Credential.authorize(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String googleToken) {
                registerWithGoogleToken(activity, googleToken, callback);
            }

            @Override
            public void onLoginCancel() {
                Object[] args = new Object[2];
                Context context = activity;
                args[0] = context.getString(com.ixriza.sdk.resources.docs.R.string.sdk_auth_cancel_message);
                args[1] = "Google";
                ToastUtil.showToastShort(context, StringUtil.documentReplace(args));
            }

            @Override
            public void onLoginError(Throwable error) {
                // Unlike the login and bind paths, a failed authorization here sends no
                // page-result event.
                showToast(activity, com.ixriza.sdk.resources.docs.R.string.sdk_google_connection_failed_message);
            }
        });
    }

    public void authorizeAndBind(final Activity activity, final boolean loginAllowed, final String reportPageFrontPage, final UserApiActionCallback callback) {
        if (activity == null) {
            return;
        }
        Credential.authorize(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String googleToken) {
                // loginAllowed and the report page reach requestBind through the anonymous class's
                // captured finals.
                requestBind(activity, googleToken, loginAllowed, reportPageFrontPage, callback);
            }

            @Override
            public void onLoginCancel() {
                Object[] args = new Object[2];
                Context context = activity;
                args[0] = context.getString(com.ixriza.sdk.resources.docs.R.string.sdk_auth_cancel_message);
                args[1] = "Google";
                ToastUtil.showToastShort(context, StringUtil.documentReplace(args));
            }

            @Override
            public void onLoginError(Throwable error) {
                showToast(activity, com.ixriza.sdk.resources.docs.R.string.sdk_google_connection_failed_message);
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_BIND, reportPageFrontPage, error);
            }
        });
    }

    private void loginWithGoogleToken(final Activity activity, final String serverAuthCode, final UserApiActionCallback callback, final String reportPage) {
        GoogleServerApi.loginWithGoogleToken(activity, serverAuthCode, new UserAccountSubscriber() {
            @Override
            public void doOnComplete() {
                // Each override calls super first, so the base subscriber's handling runs before
                // the caller's callback is notified.
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // The order of steps is fixed: the session is saved before the login listener and
                // the callback run, handleReloadGame is called only after both have been notified,
                // and the success report comes last.
                ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_logged_in_message);
                GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
                OnGoogleLoginListener loginListener = GoogleManager.getInstance().getOnGoogleLoginListener();

                if (null != loginListener) {
                    loginListener.onLoginSuccess();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                GoogleManager.getInstance().handleReloadGame();
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_LOGIN, reportPage, UserEventReportManager.TYPE_RESULT_SUCCESS, null);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // After the base failure handling, the error is logged and the login page result
                // is reported as failed; no failure method of the callback is called in this
                // override.
                super.onFailed(throwable);
                GoogleServerApi.reportAuthError(throwable);
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_LOGIN, reportPage, throwable);
            }
        });
    }

    private void registerWithGoogleToken(final Activity activity, final String serverAuthCode, final UserApiActionCallback callback) {
        GoogleServerApi.registerWithGoogleToken(activity, serverAuthCode, new UserAccountSubscriber() {

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (null != callback) {
                    callback.onComplete();
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
                // Registration reports the register event right after saving the session. It
                // notifies no login listener and sends no page-result event, unlike login.
                GoogleManager.getInstance().reportRegister();
                if (null != callback) {
                    callback.onSuccess();
                }
                GoogleManager.getInstance().handleReloadGame();
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                GoogleServerApi.reportAuthError(error);
            }
        });
    }

    public void requestBind(final Activity activity, final String serverAuthCode, final boolean loginAllowed, final String reportPageFrontPage, final UserApiActionCallback callback) {
        // loginAllowed also goes to the UserAccountSubscriber constructor, and below it decides
        // whether the caller and the bind listener hear about start, completion and failure; the
        // success steps run either way.
        GoogleServerApi.bindGoogleAccount(activity, serverAuthCode, new UserAccountSubscriber(loginAllowed) {
            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
                OnGoogleBindListener bindListener = GoogleManager.getInstance().getOnGoogleBindListener();
                if (null != bindListener) {
                    // The bind listener gets the user info read from AccountManager after
                    // saveSessionAndUserHistory has been called.
                    bindListener.onBindSuccess(AccountManager.getInstance().getIxriZaUserInfo());
                }
                // A successful bind also notifies the login listener, the same one the login flow
                // uses.
                OnGoogleLoginListener loginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
                if (null != loginListener) {
                    loginListener.onLoginSuccess();
                }
                if (null != callback) {
                    callback.onSuccess();
                }
                // Game-bound handling runs after both listeners; the bind success report is sent
                // last.
                LoginManager.getInstance().handleGameBound(10);
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_BIND, reportPageFrontPage, UserEventReportManager.TYPE_RESULT_SUCCESS, null);
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                GoogleServerApi.reportAuthError(error);
                UserEventReportManager.getInstance().reportPVResult(UserEventReportManager.TYPE_PAGE_RESULT_GOOGLE_BIND, reportPageFrontPage, error);
                OnGoogleBindListener bindListener = GoogleManager.getInstance().getOnGoogleBindListener();
                // onBindFailed fires only when loginAllowed is true; a bind started with false
                // fails without the bind listener being told.
                if (loginAllowed && null != bindListener) {
                    bindListener.onBindFailed();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                // With loginAllowed false, the caller's callback receives neither onStart nor
                // onComplete.
                if (null != callback && loginAllowed) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (null != callback && loginAllowed) {
                    callback.onComplete();
                }
            }
        });
    }

    // Falls back to the application context when no activity is available
    public final void showToast(Activity activity, int resId) {
        // The error paths pass the same activity that was checked non-null at entry, so the
        // fallback matters only to other callers.
        ToastUtil.showToastLong(activity == null ? IxriZaCore.getApplicationContext() : activity, resId);
    }
}
