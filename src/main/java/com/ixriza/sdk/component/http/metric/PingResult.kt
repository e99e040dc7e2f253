/*
 * Carries one domain's ping outcome: elapsed cost, availability, HTTP status code and an optional
 * error message, all printed by toString.
 */
package com.ixriza.sdk.component.http.metric

data class PingResult(
    val domain: String,
    val cost: Long,
    val available: Boolean,
    val statusCode: Int,
    val errorMsg: String?
) {
    override fun toString(): String {
        return "PingResult(domain='$domain', cost=$cost, available=$available, statusCode=$statusCode errorMsg=$errorMsg)"
    }
}
