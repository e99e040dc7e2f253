/*
 * Builds, on first use, the single IApi client for resource updates, whose base and retry hosts
 * both come from SdkHttpUrlManager under the "resourceUpdate" key.
 */
package com.ixriza.sdk.resourcemanager.net

import com.ixriza.sdk.component.http.config.SingleHttpConfig
import com.ixriza.sdk.core.http.HttpEventListener
import com.ixriza.sdk.core.http.NetworkAnalysisInterceptor
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.core.http.SdkPacketInterceptor
import okhttp3.logging.HttpLoggingInterceptor

object Api {
    private val retryUrl by lazy {
        SdkHttpUrlManager.getRetryBaseUrl("resourceUpdate")
    }
    private val baseUrl by lazy {
        SdkHttpUrlManager.getBaseUrl("resourceUpdate")
    }

    val fetchResource: IApi by lazy {
        SingleHttpConfig.getInstance()
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
            .addInterceptor(RetryInterceptor(1, 5000, baseUrl, retryUrl))
            .addInterceptor(SdkPacketInterceptor())
            .addEventListenerFactory { HttpEventListener("resource") }
            .addInterceptor(NetworkAnalysisInterceptor())
            .baseUrl(baseUrl)
            .createApi(IApi::class.java)
    }
}
