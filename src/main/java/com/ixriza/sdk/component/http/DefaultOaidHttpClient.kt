/*
 * Acts as the fallback client for certificate updates. request always returns null, and download
 * treats its countryCode argument as a URL, fetching it through a lazily built OkHttp client with
 * three-second timeouts and writing the body into certFile.
 */
package com.ixriza.sdk.component.http

import com.ixriza.sdk.component.entity.CertData
import com.ixriza.sdk.component.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The client a CertUpdateConfig gets when none is given. It knows no certificate service, so
 * request answers null and only a configured url is downloaded; the SDK sets its own client
 * through OaidHelper.setCertUpdateConfig.
 */
class DefaultOaidHttpClient : OaidHttpClient {
    /**
     * Created by the first download and reused for each later one.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }

    override suspend fun request(countryCode: String): CertData? = null

    override suspend fun download(countryCode: String, certFile: File) {
        withContext(Dispatchers.IO) {
            try {
                // The countryCode parameter is used as the URL itself; a string that is not a
                // valid http or https URL makes url throw, and the catch below logs it.
                val request = Request.Builder().url(countryCode).build()
                httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        LogUtil.w(TAG, "download: response not successful, HTTP code: ${response.code}")
                        // On a non-2xx answer certFile is left untouched, and use still closes the
                        // response.
                        return@use
                    }
                    // A null body writes nothing; otherwise certFile is overwritten from the
                    // start, and use closes both streams.
                    response.body?.byteStream()?.use { input ->
                        certFile.outputStream().use { input.copyTo(it) }
                    }
                }
            } catch (e: Exception) {
                // Network and file failures are both logged here and not rethrown, so the caller
                // learns the outcome only by looking at certFile.
                LogUtil.e(TAG, "download: ${LogUtil.getStackTraceString(e)}")
            }
        }
    }

    private companion object {
        const val TAG = "DefaultOaidHttpClient"
        const val DEFAULT_TIMEOUT = 3L
    }
}
