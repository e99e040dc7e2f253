package com.ixriza.sdk.push.base.http;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;

/**
 * Builds the service for the player's push switch calls; their request bodies are built by the
 * caller with SdkRequestBodyFactory.
 */
public class PushSwitchRequestFactory {

    public static PushApiService createApiService() {
        // Resolved under the "push" key on each call, like PushRequestFactory.
        String baseUrl = SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.PUSH);
        return IxriZaHttp.getApiService(baseUrl, PushApiService.class);
    }
}
