package com.ixriza.sdk.agesignal

import com.google.android.play.agesignals.model.AgeSignalsStatus
import com.ixriza.sdk.core.provider.ReportProvider

/**
 * Reports the two steps of an age-signals query to the sdk_basic topic: the access request
 * (its status or error) and the age-range query (its bounds or error). Both carry the request id
 * that pairs them and the time spent since startMs.
 */
class AgeSignalReporter {

    private companion object {
        const val KAFKA_TOPIC = "sdk_basic"
        const val EVENT_ACCESS = "agesignalsaccess"
        const val EVENT_RANGE = "agesignals"
    }

    /**
     * Name of an AgeSignalsStatus value as reported; null stays null.
     */
    fun mapAgeSignalsStatus(status: Int?): String? {
        return when (status) {
            null -> null
            AgeSignalsStatus.UNSPECIFIED -> "unspecified"
            AgeSignalsStatus.SHARED -> "shared"
            AgeSignalsStatus.NOT_SHARED -> "not_shared"
            AgeSignalsStatus.VERIFICATION_REQUIRED -> "verification_required"
            else -> status.toString()
        }
    }

    fun reportAgeSignalsStatus(
        requestId: String,
        startMs: Long,
        status: String? = null,
        errCode: String? = null,
        errMsg: String? = null
    ) {
        val params = baseParams(requestId, startMs, errCode, errMsg)
        if (status != null) params["status"] = status
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, EVENT_ACCESS, params)
    }

    fun reportAgeSignals(
        requestId: String,
        startMs: Long,
        lower: Int? = null,
        upper: Int? = null,
        errCode: String? = null,
        errMsg: String? = null
    ) {
        val params = baseParams(requestId, startMs, errCode, errMsg)
        if (lower != null) params["lower"] = lower
        if (upper != null) params["upper"] = upper
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, EVENT_RANGE, params)
    }

    /**
     * result is 1 without an error code, 0 with one.
     */
    private fun baseParams(requestId: String, startMs: Long, errCode: String?, errMsg: String?): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>(
            "requestid" to requestId,
            "cost" to System.currentTimeMillis() - startMs,
            "result" to if (errCode == null) 1 else 0
        )
        if (errCode != null) params["errcode"] = errCode
        if (errMsg != null) params["errmsg"] = errMsg
        return params
    }
}
