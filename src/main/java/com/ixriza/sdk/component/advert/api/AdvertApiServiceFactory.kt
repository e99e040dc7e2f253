/*
 * Builds the advert API service from the "ad" base URL on every read of advertApiService; nothing
 * is cached here.
 */
package com.ixriza.sdk.component.advert.api

import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.core.http.SdkHttpUrlManager

object AdvertApiServiceFactory {

    internal val advertApiService: AdvertApiService
        get() = IxriZaHttp.getApiService(
            SdkHttpUrlManager.getBaseUrl("ad"),
            AdvertApiService::class.java
        )
}
