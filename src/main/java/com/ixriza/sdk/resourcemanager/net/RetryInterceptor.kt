/*
 * Re-sends a failed OkHttp request, switching it to the retry host on the first retry.
 */
package com.ixriza.sdk.resourcemanager.net

import android.os.SystemClock
import java.io.IOException
import kotlin.math.max
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor(
    private val retryCount: Int,
    private val retryDelay: Long,
    private val originUrl: String,
    private val retryUrl: String
): Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response = chain.proceed(request)

        if (!response.isSuccessful) {
            // At least one retry runs even if retryCount is zero; with Api's values (1, 5000) a
            // failure gives one retry after 5 s.
            val repeatCount = max(1, retryCount)
            for (i in 0 until repeatCount) {
                SystemClock.sleep(retryDelay)
                // the first retry switches the request over to the retry host
                if (i == 0) {
                    // This is a case-sensitive text swap; if the result won't parse, the retries
                    // reuse the original URL.
                    val str = request.url.toString().replace(originUrl, retryUrl, false)
                    val url = str.toHttpUrlOrNull()
                    if (url != null) {
                        request = request.newBuilder().url(url).build()
                    }
                }
                // Frees the failed response before sending again.
                response.close()
                val retryResponse = chain.proceed(request)
                if (retryResponse.isSuccessful) {
                    return retryResponse
                }
                // A failed retry is kept so it can be closed on the next pass or returned.
                response = retryResponse
            }
        }

        // If every retry fails, the last response is returned.
        return response
    }
}
