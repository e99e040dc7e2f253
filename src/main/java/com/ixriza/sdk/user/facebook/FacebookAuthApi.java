/*
 * Sends the Facebook account requests. Each method hands IxriZaHttp.execute a generator, and the
 * generator builds a field map, wraps it with createRequestBodyForUC and returns the matching
 * login, register or bind call of the user base API service. Results go to the given subscriber.
 * All three requests send identifytype "fb" with the access token; bind also adds the user id, an
 * optional security-password token and game role fields. reportAuthError logs a failure's stack
 * trace under a fixed event name.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;
import android.util.Log;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public final class FacebookAuthApi {

    public static void loginFacebookAccount(Activity activity, final String thirdPartyAccessToken,
                                            UserAccountSubscriber subscriber) {
        // The map is built inside generateObservable, so the fields are read when the HTTP layer
        // asks for the observable, not when this method is called.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestModel = new HashMap<>();
                requestModel.put("identifytype", "fb");
                requestModel.put("fbaccesstoken", thirdPartyAccessToken);
                return UserBaseApiServiceFactory.getUserBaseApiService().login(SdkRequestBodyFactory
                        .createRequestBodyForUC(requestModel));
            }
        }, subscriber);
    }

    public static void registerFacebookAccount(Activity activity, final String thirdPartyAccessToken,
                                               UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestModel = new HashMap<>();
                requestModel.put("identifytype", "fb");
                requestModel.put("fbaccesstoken", thirdPartyAccessToken);
                return UserBaseApiServiceFactory.getUserBaseApiService().register(SdkRequestBodyFactory
                        .createRequestBodyForUC(requestModel));
            }
        }, subscriber);
    }

    public static void bindFacebookAccount(Activity activity, final String userId, final String thirdPartyAccessToken,
                                           UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestModel = new HashMap<>();
                requestModel.put("identifytype", "fb");
                requestModel.put("userid", userId);
                requestModel.put("fbaccesstoken", thirdPartyAccessToken);

                // While the switch is off, the sptoken key is left out of the body entirely.
                if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                    // 密保挑战密码token
                    requestModel.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                // 游戏角色信息
                requestModel.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
                // serverid and paylevel are added on every bind, whatever the switch state, using
                // the values SecurityPwdManager holds when the request is built.
                requestModel.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());

                return UserBaseApiServiceFactory.getUserBaseApiService().bind(SdkRequestBodyFactory
                        .createRequestBodyForUC(requestModel));
            }
        }, subscriber);
    }

    public static void reportAuthError(Throwable t) {
        // The whole report is wrapped, so an error while building or logging it is only written to
        // the log and never propagates into the subscriber's onFailed.
        try {
            Map<String, String> params = new HashMap<>();
            // A fixed location tag and event name mark every entry, whichever flow failed; the
            // stack trace carries the detail.
            params.put("where", "FacebookManager|reportFacebookServerAuthError");
            params.put("exception", Log.getStackTraceString(t));
            IxriZaLogger.logInfo("common", "accountFacebookServerAuth", params);
        }catch (Throwable tr){
            LogUtil.e(Log.getStackTraceString(tr));
        }
    }

}
