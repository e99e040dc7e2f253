package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The requests of the SDK's own logins (auto login with the saved session, visitor login and
 * register) and what follows a login the server accepted: the account becomes the logged-in one,
 * is saved for the next auto login and the login history, is reported, and the game is told.
 */
public class UserLoginHelper {

    private static final UserLoginHelper INSTANCE = new UserLoginHelper();

    private boolean hasReportRegister;

    private UserLoginHelper() {
    }

    public static UserLoginHelper getInstance() {
        return INSTANCE;
    }

    /** Auto login (v5/core/login) with the account saved by the last login, if any. */
    public Observable<SdkHttpResult> getLoginObservable(Activity activity) {
        Map<String, Object> request = new HashMap<>();
        AccountInfo saved = AccountManager.getInstance().getAccountFromSp();
        if (saved != null && saved.isCanAutoLogin()) {
            request.put("userid", saved.getUserId());
            request.put("sessionid", saved.getSessionId());
        }
        return UserBaseApiServiceFactory.getUserBaseApiService()
                .autoLogin(SdkRequestBodyFactory.createRequestBodyForUC(request));
    }

    /** Visitor login (/v5/visitor/loginOrReg) with the visitor session of this device, if any. */
    public Observable<SdkHttpResult> getVisitorLoginObservable(Activity activity) {
        Map<String, Object> request = new HashMap<>();
        request.put("sessionid", AccountVisitorManager.getInstance().getSessionId());
        return UserBaseApiServiceFactory.getUserBaseApiService()
                .visitorLoginOrRegister(SdkRequestBodyFactory.createRequestBodyForUC(request));
    }

    /** A new visitor account (/v5/visitor/regNew). */
    public Observable<SdkHttpResult> getVisitorRegisterObservable(Activity activity) {
        return UserBaseApiServiceFactory.getUserBaseApiService()
                .visitorRegister(SdkRequestBodyFactory.createRequestBodyForUC(new HashMap<>()));
    }

    public void setHasReportRegister(boolean hasReportRegister) {
        this.hasReportRegister = hasReportRegister;
    }

    /**
     * The server accepted the login: the account is kept, saved and reported (a first login of a
     * never-registered account counts as a register unless that was reported already), and the
     * game is told.
     */
    public void handleRemoteLoginSuccess(AccountInfo accountInfo, boolean isNeverRegister) {
        if (accountInfo == null) {
            UserCallbackManager.getInstance().onUserLoginFailed();
            return;
        }
        AccountInfo account = AccountManager.getInstance().updateAccount(accountInfo);
        AccountManager.getInstance().saveV3LoginBusinessError(false);
        PassportManager.getInstance().saveAutoLoginSession(account);
        UserLoginCacheManager.updateUserOrAdd(account);
        if (isNeverRegister && !hasReportRegister) {
            ReportProvider.reportRegister();
        }
        hasReportRegister = false;
        ReportProvider.reportLogin();
        UserCallbackManager.getInstance().onUserLoginSuccess();
    }

    /** The saved session of this key (name or user id) is no longer valid: it is forgotten. */
    public void handleRemoteVerifySessionIdFailed(String key) {
        PassportManager.getInstance().onRemoteVerifySessionIdFailed(key);
    }
}
