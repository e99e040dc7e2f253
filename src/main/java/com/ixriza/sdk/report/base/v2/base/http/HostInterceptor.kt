/*
 * Wraps each OkHttp call in up to four attempts: the original request, the same host again, a host
 * taken from retryUrl, and finally the fastest IP that SIPManager knows for the original host.
 * Before every retry the body is rebuilt, and the request is rebuilt with POST. The loop ends on
 * the first successful response or after the fourth attempt. An IOException from the last attempt
 * is rethrown; otherwise the last response is returned.
 */
package com.ixriza.sdk.report.base.v2.base.http

import android.text.TextUtils
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.report.base.v2.base.core.SIPManager
import java.io.IOException
import java.net.URI
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class HostInterceptor(val retryUrl: String) : Interceptor {
    /**
     * Counts every attempt, including the first one, so there are at most three retries.
     */
    private val DEFAULT_MAX_REQUEST_COUNT = 4

    private val TAG = "HostInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val interceptorMsg = "interceptor 当前执行网络访问的线程为：${Thread.currentThread().name}"
        var request = chain.request()
        val host = request.url.host
        val requestBody = request.body

        var requestCount = 0
        var response: Response? = null
        var exception: IOException? = null
        // Trace: attempt 1 fails, giving requestCount=1, so case 1 resends the same URL; case 2
        // switches to the retry host; case 3 switches to the fastest IP.
        do {
            // 不是第一次请求就需要将body重新写入流
            if (requestCount > 0 && requestBody != null) {
                // ProtobufRequestBody and JsonRequestBody supply a fresh body through
                // reGenerateData; any other body type is reused unchanged.
                val newRequestBody = when (requestBody) {
                    is ProtobufRequestBody -> requestBody.reGenerateData()
                    is JsonRequestBody -> requestBody.reGenerateData()
                    else -> requestBody
                }
                // If reGenerateData returns null, the previous request is sent again unchanged.
                if (newRequestBody != null) {
                    when (requestCount) {
                        1 -> {
                            // 第一次常规域名访问失败时 通过常规域名再次进行一次访问
                            val firstRetryMsg = "第0次常规域名访问失败，开始第1次常规域名访问 $host"
                            request = request.newBuilder().post(newRequestBody).build()

                        }
                        2 -> {
                            // 第二次常规域名访问失败时 通过重试的域名再次进行一次访问
                            val secondRetryMsg = "第1次常规域名访问失败，开始第2次重试域名访问 $retryUrl"
                            val newUrl = buildRetryUrl(request.url)
                            // When retryUrl yields no usable host, the third attempt repeats the
                            // regular URL.
                            request = if (newUrl != null) {
                                generateNewRequest(request, newRequestBody, newUrl)
                            } else {
                                request.newBuilder().post(newRequestBody).build()
                            }
                        }
                        3 -> {
                            // 重试域名访问失败时 通过最快的IP再次进行一次访问，没有可用IP则结束重试
                            val fastestIp = SIPManager.getFastestIP(host)
                            // Without a known IP the loop stops early, keeping the third attempt's
                            // response or exception.
                            if (fastestIp.isNullOrEmpty()) break
                            val ipMsg = " 获取到最快的IP为 $fastestIp , 后续最多1次访问将使用这个ip继续请求"
                            // Only the host is swapped; scheme, port, path and query are kept.
                            val newUrl = request.url.newBuilder().host(fastestIp).build()
                            request = generateNewRequest(request, newRequestBody, newUrl)
                        }
                    }
                }
            }
            ++requestCount
            try {
                val threadMsg = " 第 $requestCount 次请求，请求的url为：${request.url} $retryUrl"
                // The earlier response is closed before it is replaced, so only the final response
                // stays open for the caller.
                response?.close()
                response = chain.proceed(request)
                // Cleared so that a success after a failed attempt is not overridden by the old
                // exception.
                exception = null
            } catch (e: IOException) {
                exception = e
            }
        } while (requestCount < DEFAULT_MAX_REQUEST_COUNT && (response == null || !response.isSuccessful))
        // This throws even if an earlier attempt had produced a response, because that response
        // was already closed.
        if (exception != null) {
            val exceptionMsg = " 网络请求结束，并且向外抛出了异常：\n$exception"
            throw exception
        }
        // Non-null here: a null exception means the last proceed call assigned response.
        return response!!
    }

    /*
     * 构造新的请求
     */
    private fun generateNewRequest(request: Request, newRequestBody: RequestBody, newUrl: HttpUrl?): Request {
        // The Host header is set to the host of the ctkReport base URL while the connection goes
        // to newUrl. If that lookup fails or is empty, only the URL and body change.
        var hostName: String? = ""
        try {
            val url = SdkHttpUrlManager.getBaseUrl("ctkReport")
            hostName = URI(url).host
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val newRequest = if (!TextUtils.isEmpty(hostName)) {
            request.newBuilder()
                .removeHeader("Host")
                .addHeader("Host", hostName!!)
                .url(newUrl!!)
                .post(newRequestBody)
                .build()
        } else {
            request.newBuilder().url(newUrl!!).post(newRequestBody).build()
        }
        return newRequest
    }

    /*
     * 构造重试的URL
     */
    private fun buildRetryUrl(oldUrl: HttpUrl): HttpUrl? =
        retryUrl.trim().takeUnless { it.isEmpty() }?.run {
            (if (contains("://")) this.toHttpUrlOrNull()?.host else this).takeUnless { it == null }?.run {
                // A retryUrl containing "://" contributes only its parsed host; otherwise the
                // trimmed text is used as the host. An invalid host makes the builder throw, which
                // yields null.
                try {
                    oldUrl.newBuilder().host(this).build()
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
        }
}
