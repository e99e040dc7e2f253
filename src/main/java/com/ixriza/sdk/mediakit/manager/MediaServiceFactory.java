/*
 * Builds a FileApiService on each call, bound to the base URL currently configured for the
 * sdkCommon host tag.
 */
package com.ixriza.sdk.mediakit.manager;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;

public class MediaServiceFactory {

    public static FileApiService getMediaApiService() {
        String baseUrl = SdkHttpUrlManager.getBaseUrl("sdkCommon");
        return IxriZaHttp.getApiService(baseUrl, FileApiService.class);
    }
}
