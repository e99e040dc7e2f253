package com.ixriza.sdk.component.http.metric

/**
 * Pings one domain.
 */
interface CustomHttpClient {
    suspend fun checkDomainHealth(url: String): PingResult
}
