/*
 * Singleton that sends the register and login requests built by UserLoginHelper and reports each
 * outcome through a UserApiCallbackWrapper around the caller's listener. Each request gets its own
 * anonymous UserAccountSubscriber. A parsed account is saved through AccountVisitorManager before
 * the success callback, a request failure maps to NETWORK_ERROR with a localized hint, and a
 * server business error passes on its own code and message. visitorLogin calls
 * UserInstanceManager.onBeforeLogin before its request, and its failure and server-error paths
 * call onRemoteLoginFailed. An exception thrown while building or starting a request is logged and
 * reported as UNKNOW_ERROR.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

public class SilentLoginManager {

    /**
     * The holder class is first loaded when getInstance reads INSTANCE, so the manager is created
     * lazily, and JVM class initialization creates it only once.
     */
    private static class SingletonHolder {
        private static final SilentLoginManager INSTANCE = new SilentLoginManager();
    }

    private SilentLoginManager() {
    }

    public static SilentLoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void visitorRegister(Activity activity, final OnUserApiCallbackListener callbackListener) {
        // The wrapper accepts a null listener: login state is still updated on success, and only
        // the listener notification is skipped.
        final UserApiCallbackWrapper callbackProxy = new UserApiCallbackWrapper(callbackListener);
        try {
            UserAccountSubscriber accountSubscriber = new UserAccountSubscriber(false) {
                @Override
                protected void onParseAccountSuccess(AccountInfo accountInfo) {
                    // The account is stored before the wrapper callback, which updates login state
                    // and then builds the result map from AccountManager.
                    AccountVisitorManager.getInstance().saveAccountToSp(accountInfo);
                    ReportProvider.reportRegister();

                    callbackProxy.onUserVisitorRegisterSuccess(accountInfo);
                }

                @Override
                public void onFailed(Throwable e) {
                    // Transport-level failures carry no server code, so a fixed NETWORK_ERROR code
                    // and the no-response hint are reported instead.
                    String message = IxriZaCore.getApplication().getString(com.ixriza.sdk.resources.docs.R.string.sdk_hint_no_response);
                    callbackProxy.onUserVisitorRegisterFail(SdkHttpResponseCode.NETWORK_ERROR, message);
                }

                @Override
                protected boolean handleServerError(String businessCode, String errorMessage) {
                    // The server's business code and message are passed through unchanged; if
                    // either is empty, genErrorMap in the wrapper fills in a default.
                    callbackProxy.onUserVisitorRegisterFail(businessCode, errorMessage);
                    return true;
                }

                @Override
                protected boolean handleNetworkUnavailableError(Throwable e) {
                    return false;
                }
            };

            IxriZaHttp.execute(UserLoginHelper.getInstance().getVisitorRegisterObservable(activity), accountSubscriber);
        } catch (Throwable e) {
            IxriZaLogger.logError(StringFog.decrypt("", ""), e);
            // This empty message becomes the no-response hint in genErrorMap, so the listener
            // still receives a readable text.
            callbackProxy.onUserVisitorRegisterFail(SdkHttpResponseCode.UNKNOW_ERROR, "");
        }

    }


    public void visitorLogin(Activity activity, final OnUserApiCallbackListener callbackListener) {

        final UserApiCallbackWrapper callbackProxy = new UserApiCallbackWrapper(callbackListener);
        try {
            // This pairs with onRemoteLoginFailed in onFailed and handleServerBusinessError below;
            // the catch block does not call it.
            UserInstanceManager.getInstance().onBeforeLogin();

            UserAccountSubscriber accountSubscriber = new UserAccountSubscriber(false) {
                @Override
                protected void onParseAccountSuccess(AccountInfo accountInfo) {
                    AccountVisitorManager.getInstance().saveAccountToSp(accountInfo);
                    // Passing true as isNeverRegister goes straight into
                    // UserLoginHelper.handleRemoteLoginSuccess.
                    callbackProxy.onUserLoginSuccess(accountInfo, true);
                }


                @Override
                public void onFailed(Throwable e) {
                    UserInstanceManager.getInstance().onRemoteLoginFailed();

                    String message = IxriZaCore.getApplication().getString(com.ixriza.sdk.resources.docs.R.string.sdk_hint_login_failed);
                    callbackProxy.onUserLoginFail(SdkHttpResponseCode.NETWORK_ERROR, message);
                }

                @Override
                protected boolean handleServerError(String businessCode, String errorMessage) {
                    handleServerBusinessError(callbackProxy, businessCode, errorMessage);
                    return true;
                }

                @Override
                protected boolean handleNetworkUnavailableError(Throwable e) {
                    return false;
                }
            };

            IxriZaHttp.execute(UserLoginHelper.getInstance().getVisitorLoginObservable(activity), accountSubscriber);
        } catch (Throwable e) {
            IxriZaLogger.logError(StringFog.decrypt("", ""), e);
            callbackProxy.onUserLoginFail(SdkHttpResponseCode.UNKNOW_ERROR, "");
        }

    }


    /**
     * Delegates to LoginManager with the flag set to true and adds no callback handling here.
     */
    public void login(Activity activity) {
        LoginManager.getInstance().login(activity, true);
    }

    /**
     * Builds the login failure report. It chooses a fallback message, clears the stored account
     * for a deleted user, passes the stored name and user id to UserLoginHelper, resets login
     * state, and then notifies the listener. Example: code BUSINESS_USER_DELETED with an empty
     * message reports sdk_uc_account_deleted_message; any other code with an empty message reports
     * sdk_hint_login_failed.
     */
    private void handleServerBusinessError(UserApiCallbackWrapper callbackProxy, String businessCode, String errorMessage) {

        int id = com.ixriza.sdk.resources.docs.R.string.sdk_hint_login_failed;
        if (TextUtils.equals(businessCode, SdkHttpResponseCode.BUSINESS_USER_DELETED)) {
            id = com.ixriza.sdk.resources.docs.R.string.sdk_uc_account_deleted_message;
            // The account data is deleted only when the wrapper holds a listener.
            if (callbackProxy.getOnUserCallbackListener() != null) {
                AccountDeleteManager.getInstance().deleteAccountInfo();
            }
        }

        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = IxriZaCore.getApplication().getString(id);
        }

        AccountInfo accountInfo = AccountManager.getInstance().getAccountFromSp();
        // Both the stored name and the stored user id go through the same session-failure handler.
        if (accountInfo != null) {
            handleRemoteVerifySessionIdFailed(accountInfo.getName());
            handleRemoteVerifySessionIdFailed(accountInfo.getUserId());
        }

        UserInstanceManager.getInstance().onRemoteLoginFailed();

        callbackProxy.onUserLoginFail(businessCode, errorMessage);
    }

    private void handleRemoteVerifySessionIdFailed(String userId) {
        UserLoginHelper.getInstance().handleRemoteVerifySessionIdFailed(userId);
    }
}
