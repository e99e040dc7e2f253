package com.ixriza.sdk.report.base.v2.base.http

import com.ixriza.sdk.component.http.config.SingleHttpConfig
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.core.http.SdkUrlInterceptor

/**
 * The report backend's services, each on its own client against the ctkReport host, built on
 * first use.
 */
object HttpHandler {

    private const val HOST_TAG = SdkHttpUrlManager.CTK_REPORT

    /**
     * Config, SLB list, time sync and ad strategy: SdkUrlInterceptor retries on the retry host that
     * each call's UrlHostTagName names.
     */
    val baseRequest: ReportApiService by lazy {
        SingleHttpConfig.getInstance()
            .addInterceptor(SdkUrlInterceptor())
            .baseUrl(SdkHttpUrlManager.getBaseUrl(HOST_TAG))
            .createApi(ReportApiService::class.java)
    }

    /**
     * Event uploads: HostInterceptor re-signs and retries on the host, the retry host and the
     * fastest SLB IP.
     */
    val reportRequest: ReportApiService by lazy {
        createReportApi()
    }

    /**
     * Uploads whose event context is encrypted (payments), on a client of their own.
     */
    val cryptoRequest: ReportApiService by lazy {
        createReportApi()
    }

    private fun createReportApi(): ReportApiService {
        return SingleHttpConfig.getInstance()
            .addInterceptor(HostInterceptor(SdkHttpUrlManager.getRetryBaseUrl(HOST_TAG)))
            .baseUrl(SdkHttpUrlManager.getBaseUrl(HOST_TAG))
            .createApi(ReportApiService::class.java)
    }
}
