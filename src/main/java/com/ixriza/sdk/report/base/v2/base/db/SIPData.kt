/*
 * Immutable pairing of an ip string with a domain string, compared by both fields.
 */
package com.ixriza.sdk.report.base.v2.base.db

data class SIPData(
    val ip: String,
    val domain: String
)
