/*
 * Sends a caller-described POST to either the unread or the FAQ service and passes the raw result
 * string to a SocialRequestCallback. execute checks the path, the args, the SDK stage and the
 * login, adds gameUserId when it is missing, then runs the deferred request that createRequest
 * builds. Errors thrown during these steps and failures reported by the observer both reach
 * callback.onFailed.
 */
package com.ixriza.sdk.social.http;

import android.text.TextUtils;

import com.ixriza.sdk.callback.social.SocialRequestCallback;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public final class SocialCommonRequest {

    private SocialCommonRequest() {
    }

    static Observable<SdkHttpResult> createRequest(final boolean isUnread,
                                                   final String path,
                                                   final Map<String, Object> args) {
        // defer builds the body only at subscription, so session and device ids and the encoded
        // args are read when the request runs, and an exception while building reaches the
        // observer as an error.
        return Observable.defer(() -> {
            String encodedParamsJson = JsonParamEncoder.encodeParams(args);

            final Map<String, Object> additionalParams = new HashMap<>();
            additionalParams.put("clientversion", IxriZaCore.getSdkVersion());
            additionalParams.put("sessionid", AccountProvider.getSessionId());
            additionalParams.put("originalid", IxriZaIdentifierV2.getInstance().getSdId());
            additionalParams.put("deviceid", IxriZaIdentifierV2.getInstance().getDeviceId());
            RequestBody requestBody = SdkRequestBodyFactory.createBaseRequestBody(additionalParams, encodedParamsJson, false);
            // isUnread selects the unread service, otherwise the FAQ service; both post the body
            // to the validated relative path.
            return isUnread ? SocialApiServiceFactory.getUnreadApiService().commonRequest(path, requestBody) : SocialApiServiceFactory.getFAQApiService().commonRequest(path, requestBody);
        });
    }

    public static void execute(final boolean isUnread,
                               final String path,
                               final Map<String, Object> args,
                               final SocialRequestCallback callback) {
        try {
            // The path is checked first, e.g. ../x or an absolute URL fails here with
            // IllegalArgumentException.
            String validatedPath = ModuleUriValidator.validate(path);
            if (args == null) {
                throw new IllegalArgumentException("args is required");
            }
            // Requires an application context and an SDK stage of at least 1.
            if (IxriZaCore.getApplicationContext() == null || IxriZaCore.STAGE.get() < 1) {
                throw new IllegalStateException("SDK is not initialized");
            }
            if (TextUtils.isEmpty(AccountProvider.getSessionId())) {
                throw new IllegalStateException("Player is not logged in");
            }
            // Works on a copy so the caller's map is left unchanged; a gameUserId key the caller
            // supplies, even with a null value, is kept.
            Map<String, Object> finalArgs = new HashMap<>(args);
            if (!args.containsKey("gameUserId")) {
                finalArgs.put("gameUserId", IxriZaCore.getGamePlayerId());
            }
            IxriZaHttp.execute(createRequest(isUnread, validatedPath, finalArgs),
                    new SdkHttpResultObserver(false) {
                        @Override
                        protected void onFailed(Throwable e) {
                            callback.onFailed(e);
                        }

                        @Override
                        protected void onSuccess(String result) {
                            callback.onSuccess(result);
                        }
                    });
        } catch (Throwable e) {
            // Catches Throwable, so failed checks and errors while starting the request go to the
            // callback instead of the caller.
            callback.onFailed(e);
        }
    }

}
