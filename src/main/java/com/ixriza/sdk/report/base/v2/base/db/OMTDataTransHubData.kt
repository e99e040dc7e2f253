/*
 * Mutable record of one reported event: name, type, creation time, status, trace id, crypto flag
 * and nullable payload.
 */
package com.ixriza.sdk.report.base.v2.base.db

data class OMTDataTransHubData(
    var eventName: String,
    var eventType: String,
    var createTime: Long,
    var status: Int,
    var traceId: String,
    var isCrypto: Boolean = false,
    var data: String?
) {
    companion object {
        const val NO_CRYPTO = 0
        const val CRYPTO = 1
    }
}
