package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * One way of logging in (passport email or mobile, or a third party), registered with
 * UserInstanceManager under its name.
 */
public abstract class AbstractUserInstance {

    /** The login type this instance stands for. */
    public abstract String getName();

    /** The account was switched inside the SDK: the game reloads with it. */
    public void handleReloadGame() {
        LoginManager.getInstance().handleGameReload();
    }

    /** A new account was registered through this instance. */
    public void reportRegister() {
        ReportProvider.reportRegister();
    }

    /** The server refused the saved session of this key (a name or user id). */
    public void onRemoteVerifySessionIdFailed(String key) {
    }

    /**
     * Asks the platform for the authorization the server needs to unbind it; a platform that
     * needs none passes straight on.
     */
    public void authorizeForUnbind(Activity activity, ThirdPartyUnbindAuthorizationCallback callback) {
        callback.onSuccess(new HashMap<>());
    }

    /**
     * Unbinds this platform from the logged-in account: authorizes, then asks the server, and the
     * account it returns becomes the logged-in one.
     */
    public void unbind(final Activity activity, final UserApiActionCallback callback) {
        authorizeForUnbind(activity, new ThirdPartyUnbindAuthorizationCallback() {
            @Override
            public void onSuccess(Map<String, ?> parameters) {
                final Map<String, Object> request = new HashMap<>(parameters);
                request.put("identifytype", getName());
                request.put("userid", AccountManager.getInstance().getUserId());
                IxriZaHttp.execute(UserBaseApiServiceFactory.getUserBaseApiService()
                        .thirdUnbind(SdkRequestBodyFactory.createRequestBodyForUC(request)), new UserAccountSubscriber() {
                    @Override
                    protected void onParseAccountSuccess(AccountInfo accountInfo) {
                        AccountManager.getInstance().updateAccount(accountInfo);
                        callback.onSuccess();
                        callback.onComplete();
                    }

                    @Override
                    protected boolean handleServerError(String rtnCode, String errorMessage) {
                        callback.onFailed(rtnCode, errorMessage);
                        callback.onComplete();
                        return true;
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        callback.onRequestFailed(e);
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void onCancel() {
                callback.onComplete();
            }

            @Override
            public void onError(Throwable error) {
                callback.onFailed(SdkHttpResponseCode.UNKNOW_ERROR, error == null ? "" : error.getMessage());
                callback.onComplete();
            }
        });
    }
}
