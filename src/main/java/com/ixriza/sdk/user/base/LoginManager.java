/*
 * Starts the SDK's login requests and routes their outcomes. Auto login is handed to
 * RealNameLoginManager. The channel, session and user-info calls go through IxriZaHttp with a
 * UserAccountSubscriber, whose onParseAccountSuccess supplies the parsed AccountInfo. A reported
 * login goes to UserLoginHelper, and an unreported one goes only to AccountManager.updateAccount.
 * Failures go to UserCallbackManager or to the caller's callback. The channel login sets
 * UserInstanceManager's in-progress flag before its request and clears it on either failure path.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.entry.activity.UserActivityManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.ui.UCCommonTipDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's logins and what follows them: auto login (through real-name auth), channel login,
 * login with a saved session, the user info sync, and telling the game of a login, a failure, a
 * bind or a reload.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Auto login with the saved account. The flag tells a login the game asked for from one the
     * SDK's own screens started; both go the same way.
     */
    public void login(Activity activity, boolean isFromGame) {
        // A new RealNameLoginManager is created for each call.
        new RealNameLoginManager().login(activity);
    }

    /** Login with an account of the publishing channel (/v3/channel/login). */
    public void loginWithChannel(final Activity activity, String channelName, String channelAccount) {
        // Marks a login as in progress before sending. Only the two failure paths below clear the
        // flag in this method; the success path does not touch it here.
        UserInstanceManager.getInstance().onBeforeLogin();
        final Map<String, Object> request = new HashMap<>();
        request.put("channel", channelName);
        request.put("channelaccount", channelAccount);
        // Unlike AccountDeleteManager, no activity is passed to IxriZaHttp, and the request body
        // is built at once rather than deferred.
        IxriZaHttp.execute(UserBaseApiServiceFactory.getUserBaseApiService()
                .loginWithChannel(SdkRequestBodyFactory.createRequestBodyForUC(request)), new UserAccountSubscriber(false) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // Every channel login passes true as isNeverRegister.
                handleRemoteLoginSuccess(accountInfo, true);
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                UserInstanceManager.getInstance().onRemoteLoginFailed();
                UserCallbackManager.getInstance().onUserLoginFailed(rtnCode, errorMessage);
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                UserInstanceManager.getInstance().onRemoteLoginFailed();
                // A transport failure is reported with NETWORK_ERROR and an empty message, which
                // keeps it apart from a server rtnCode.
                UserCallbackManager.getInstance().onUserLoginFailed(SdkHttpResponseCode.NETWORK_ERROR, "");
            }
        });
    }

    /**
     * Logs in with a session saved on this device (switching to an account of the login
     * history): the server checks the session and returns the account.
     */
    public void verifySessionIdNew(final Activity activity, String identifyType, final String name, String userId,
                                   String sessionId, boolean needToast, final boolean needReportLogin,
                                   String pageName, final UserApiActionCallback callback) {
        final Map<String, Object> request = new HashMap<>();
        request.put("identifytype", identifyType);
        request.put("name", name);
        request.put("userid", userId);
        request.put("sessionid", sessionId);
        // The session id goes into the body map and is also handed separately to
        // createRequestBodyWithSessionId.
        IxriZaHttp.execute(UserBaseApiServiceFactory.getUserBaseApiService()
                .autoLogin(UserBaseApiServiceFactory.createRequestBodyWithSessionId(request, sessionId)), new UserAccountSubscriber(needToast) {
            @Override
            protected void doOnStart() {
                // super runs first, so the subscriber's own start handling comes before the
                // caller's. In this method the callback is optional, and every use is
                // null-checked.
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // With needReportLogin, the full login success path runs with isNeverRegister
                // false. Without it, only AccountManager.updateAccount runs, which sets, stores
                // and publishes the account.
                if (needReportLogin) {
                    UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, false);
                } else {
                    AccountManager.getInstance().updateAccount(accountInfo);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                // UserLoginHelper gets the account name as the key before the callback hears of
                // the server error. A network failure in onFailed skips this step.
                handleRemoteVerifySessionIdFailed(name);
                if (callback != null) {
                    callback.onFailed(rtnCode, errorMessage);
                }
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                if (callback != null) {
                    callback.onRequestFailed(e);
                }
            }
        });
    }

    /** Syncs the logged-in user's info (/v5/user/getInfo) into the logged-in account. */
    public void getUserInfo(String userId, final SyncUserInfoApiActionCallback callback) {
        final Map<String, Object> request = new HashMap<>();
        request.put("userid", userId);
        IxriZaHttp.execute(UserBaseApiServiceFactory.getUserBaseApiService()
                .getInfo(SdkRequestBodyFactory.createRequestBodyForUC(request)), new UserAccountSubscriber(false) {
            @Override
            protected void doOnStart() {
                super.doOnStart();
                // The callback is dereferenced without a null check, so getUserInfo needs a
                // non-null callback.
                callback.onStart();
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                callback.onComplete();
            }

            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                // updateAccount merges with the known account when the reply has no session id,
                // then stores and publishes the result before onSuccess runs.
                AccountManager.getInstance().updateAccount(accountInfo);
                callback.onSuccess();
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                // For BUSINESS_USER_DELETED, the local account is cleared first, so memory and
                // preferences already hold no account when onAccountDelete runs. Any other code
                // goes to onFailed instead.
                if (TextUtils.equals(rtnCode, SdkHttpResponseCode.BUSINESS_USER_DELETED)) {
                    AccountDeleteManager.getInstance().deleteAccountInfo();
                    callback.onAccountDelete();
                } else {
                    callback.onFailed(rtnCode, errorMessage);
                }
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                callback.onRequestFailed(e);
            }
        });
    }

    public void handleRemoteLoginSuccess(AccountInfo accountInfo, boolean isNeverRegister) {
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, isNeverRegister);
    }

    /**
     * The login failed: the game is told (event 200, action 4) and, where asked, the user sees why
     * in a dialog; closing it opens the login screen.
     */
    public void handleRemoteLoginFail(boolean isFromGame, Activity activity, int titleId, String rtnCode,
                                      String rtnMessage, int messageId, boolean showDialog, boolean deleteAccount) {
        // When asked, the local account is cleared before the game hears of the failure.
        if (deleteAccount) {
            AccountDeleteManager.getInstance().deleteAccountInfo();
        }
        UserCallbackManager.getInstance().onUserLoginFailed(rtnCode, rtnMessage);
        if (showDialog && activity != null) {
            // The null listener makes the button open the third-party login screen. The dialog has
            // no close button and is auto-closable.
            showDialog(activity, titleId, rtnMessage, null, messageId, false, true);
        }
    }

    public void handleRemoteVerifySessionIdFailed(String key) {
        UserLoginHelper.getInstance().handleRemoteVerifySessionIdFailed(key);
    }

    public void handleGameReload() {
        UserCallbackManager.getInstance().onUserReload();
    }

    public void handleGameBound(int providerType) {
        UserCallbackManager.getInstance().onUserBound(providerType);
    }

    /**
     * A tip dialog with the title given and the message (or, when empty, the message resource).
     * Its button runs the listener given or, without one, opens the third-party login screen.
     */
    public void showDialog(final Activity activity, int titleId, String message,
                           UCCommonTipDialog.OnPositiveButtonClickListener positiveListener, int messageId,
                           boolean showCloseButton, boolean autoClosable) {
        // Returns silently for a null activity or one that is not a FragmentActivity, since
        // UCCommonTipDialog.show needs one; instanceof is false for null.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        // Any error while building or showing the dialog is logged, not rethrown, so the calling
        // login path goes on.
        try {
            UCCommonTipDialog dialog = new UCCommonTipDialog();
            dialog.setTitle(true, titleId);
            // A null or empty message falls back to the resource. For example,
            // handleRemoteLoginFail with rtnMessage "" shows the text of messageId.
            if (TextUtils.isEmpty(message)) {
                dialog.setMessage(messageId);
            } else {
                dialog.setMessage(message);
            }
            dialog.setCloseButtonVisibility(showCloseButton);
            dialog.setAutoClosable(autoClosable);
            dialog.setPositiveBtnText(com.ixriza.sdk.resources.docs.R.string.sdk_login_button, positiveListener != null
                    ? positiveListener
                    : view -> UserActivityManager.skipToThirdPartyLoginActivity(activity, false));
            UCCommonTipDialog.show((FragmentActivity) activity, dialog);
        } catch (Throwable e) {
            IxriZaLogger.logError(StringFog.decrypt("", ""), e);
        }
    }
}
