/*
 * Implements CustomHttpClient by running a blocking HEAD call on the IO dispatcher through one
 * lazily built OkHttp client. Either the response or any exception becomes a PingResult, with the
 * elapsed wall time as its cost.
 */
package com.ixriza.sdk.component.http.metric

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Pings a domain with a HEAD request and times it. The domain counts as available when it
 * answers with any status below 500.
 */
class OkHttpInspectorClient(private val logger: (String, String) -> Unit) : CustomHttpClient {

    /**
     * Built on first use and shared by all pings; connection retries are off, so one ping is one
     * attempt of at most ten seconds per phase.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
    }

    override suspend fun checkDomainHealth(url: String): PingResult = withContext(Dispatchers.IO) {
        val start = System.currentTimeMillis()
        try {
            val request = Request.Builder().url(url).head().build()
            client.newCall(request).execute().use { response ->
                val cost = System.currentTimeMillis() - start
                val available = response.code < 500
                logger("netping", "ping $url code:${response.code} cost:$cost")
                PingResult(url, cost, available, response.code, if (available) null else response.message)
            }
        } catch (e: Exception) {
            val cost = System.currentTimeMillis() - start
            logger("netping", "ping $url failed:${e.message} cost:$cost")
            // Code -1 marks that no response arrived; the error text falls back to the exception's
            // class name when it has no message.
            PingResult(url, cost, false, -1, e.message ?: e.javaClass.simpleName)
        }
    }

    private companion object {
        const val TIMEOUT_SECONDS = 10L
    }
}
