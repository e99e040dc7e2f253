package com.ixriza.sdk.report.ctk

import com.ixriza.ctk.report.vo.CTKRequestDataV2
import com.ixriza.sdk.component.logger.IxriZaLogger

/**
 * Logs a CTK upload that failed, with its events, URL and error, as "reportCtkError" (the same
 * record EsReport keeps for SDK uploads). Nothing is sent again from here.
 */
object CTKReportFailureTracker {

    @JvmStatic
    fun trackFailure(
        url: String,
        body: CTKRequestDataV2.CTKRequestBody,
        errorCode: String?,
        errorMsg: String?,
        errorReason: String?
    ) {
        val logList = ArrayList<HashMap<String, Any?>>()
        body.params.loglistList.forEach {
            val event = HashMap<String, Any?>()
            event["what"] = it.what
            event["biz_type"] = it.bizType
            event["where"] = it.where
            event["session_id"] = it.sessionId
            event["report_type"] = it.reportType
            event["trigger_way"] = it.triggerWay
            event["when"] = it.`when`
            event["tt"] = it.tt
            event["cxt"] = it.cxt
            event["trace_id"] = it.traceId
            logList.add(event)
        }
        val map = HashMap<String, Any?>()
        map["loglist"] = logList
        map["url"] = url
        map["errorCode"] = errorCode ?: ""
        map["errorMsg"] = errorMsg ?: ""
        map["errorReason"] = errorReason ?: ""
        IxriZaLogger.logInfo("common", "reportCtkError", map, null)
    }
}
