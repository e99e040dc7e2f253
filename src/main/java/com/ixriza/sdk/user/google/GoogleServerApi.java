/*
 * Sends the three Google account requests to the user-center service. Each method builds a params
 * map, wraps it with SdkRequestBodyFactory.createRequestBodyForUC, and runs it through
 * IxriZaHttp.execute with the caller's UserAccountSubscriber, which receives the SdkHttpResult
 * stream. All three tag the request with identifytype "gg" and put the token under "ggidtoken";
 * bind adds the current user and game-server details. reportAuthError logs a failure's stack
 * trace.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.util.Log;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public final class GoogleServerApi {

    public static void loginWithGoogleToken(Activity activity, final String token, UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // The map is built inside generateObservable, so its values are read when
                // IxriZaHttp invokes the generator, not when this method is called.
                Map<String, Object> params = new HashMap<>();
                params.put("identifytype", "gg");
                params.put("ggidtoken", token);
                return UserBaseApiServiceFactory.getUserBaseApiService().login(SdkRequestBodyFactory.createRequestBodyForUC(params));
            }
        }, subscriber);
    }

    public static void bindGoogleAccount(Activity activity, final String token, UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("identifytype", "gg");
                // The user id and the security-password, server and VIP values are read from their
                // managers each time the request body is built.
                params.put("userid", AccountManager.getInstance().getUserId());
                params.put("ggidtoken", token);
                // sptoken is sent only when the security-password switch is checked; serverid and
                // paylevel are always included.
                if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                    params.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                params.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
                params.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
                return UserBaseApiServiceFactory.getUserBaseApiService().bind(SdkRequestBodyFactory.createRequestBodyForUC(params));
            }
        }, subscriber);
    }

    public static void registerWithGoogleToken(Activity activity, final String token, UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("identifytype", "gg");
                params.put("ggidtoken", token);
                return UserBaseApiServiceFactory.getUserBaseApiService().register(SdkRequestBodyFactory.createRequestBodyForUC(params));
            }
        }, subscriber);
    }

    public static void reportAuthError(Throwable exception) {
        // The whole body sits inside try, so a failure while formatting or logging goes to LogUtil
        // instead of escaping into the subscriber's onFailed, which calls this method.
        try {
            Map<String, String> extraMap = new HashMap<>();
            // A fixed where label plus the full stack trace as text identify the failed server
            // call in the "accountGoogleServerAuth" log entry.
            extraMap.put("where", "GoogleManager|reportGoogleServerAuthError");
            extraMap.put("exception", Log.getStackTraceString(exception));
            IxriZaLogger.logInfo("common", "accountGoogleServerAuth", extraMap);
        } catch (Throwable throwable) {
            LogUtil.e(Log.getStackTraceString(throwable));
        }
    }
}
