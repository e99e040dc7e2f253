package com.ixriza.sdk.component.http.metric

import android.content.Context

/**
 * Keeps check results by domain-list key across launches.
 */
interface ICacheManager {
    /**
     * Loads the stored results; the map returned stays the live cache.
     */
    fun init(context: Context): Map<String, CheckResult>

    fun saveToCache(key: String, result: CheckResult)
}
