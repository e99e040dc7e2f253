package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Gives the user centre's Retrofit services on the userCenter host, through the shared IxriZaHttp
 * client, and builds request bodies that carry a session other than the logged-in one.
 */
public class UserBaseApiServiceFactory {

    public static UserBaseApiService getUserBaseApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.USER_CENTER), UserBaseApiService.class);
    }

    public static SecurityPwdApiService getSecurityPwdApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.USER_CENTER), SecurityPwdApiService.class);
    }

    /** Like SdkRequestBodyFactory.createRequestBodyForUC, with the session given in place of the logged-in one. */
    public static RequestBody createRequestBodyWithSessionId(Map<String, Object> request, String sessionId) {
        Map<String, Object> param = new HashMap<>();
        param.put(StringFog.decrypt("", ""), IxriZaCore.getSdkVersion());
        param.put(StringFog.decrypt("", ""), sessionId);
        param.put(StringFog.decrypt("", ""), IxriZaIdentifierV2.getInstance().getSdId());
        param.put(StringFog.decrypt("", ""), IxriZaIdentifierV2.getInstance().getDeviceId());
        return SdkRequestBodyFactory.createRequestBody(param, request, true);
    }
}
