package com.ixriza.sdk.core.http.api;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;

/**
 * Gives the SdkBaseApiService on the SDK's common host, through the shared IxriZaHttp client.
 */
public class SdkBaseApiServiceFactory {

    public static SdkBaseApiService getSdkBaseApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.SDK_COMMON), SdkBaseApiService.class);
    }
}
