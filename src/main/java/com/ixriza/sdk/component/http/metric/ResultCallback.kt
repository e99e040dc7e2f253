package com.ixriza.sdk.component.http.metric

/**
 * Receives the check result of a domain list; fromCache is true when an earlier result is passed
 * on instead of a new check.
 */
fun interface ResultCallback {
    fun onResult(key: String, result: CheckResult, fromCache: Boolean)
}
