/*
 * Turns a protobuf SDK request body into nested hash maps and writes them to the SDK logger as a
 * "reportCtkError" entry, together with the report URL and error details. Each log entry becomes
 * one map, and its whom sub-message becomes a nested map built by getWhom. Nothing is sent over
 * the network here; the data only goes to IxriZaLogger.logInfo.
 */
package com.ixriza.sdk.report.base.v2.sdk

import com.ixriza.ctk.report.vo.SDKRequestData
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.http.SdkHttpUrlManager

import java.util.ArrayList
import java.util.HashMap

object EsReport {
    /**
     * Worked out once, when the object is first used, from the "ctkReport" base URL. It is only
     * copied into the logged map.
     */
    private val URL = SdkHttpUrlManager.getBaseUrl("ctkReport") + "apiauth/sdk/1.0.0/report"

    /**
     * Copies the device, app and player fields into snake_case keys. Null values are stored as
     * they are.
     */
    private fun getWhom(whom: SDKRequestData.SDKWhom): HashMap<String, Any?> {
        val whomMap = HashMap<String, Any?>()
        whomMap["osversion"] = whom.osversion
        whomMap["device_lang"] = whom.deviceLang
        whomMap["uid"] = whom.uid
        whomMap["app_version"] = whom.appVersion
        whomMap["sdk_version"] = whom.sdkVersion
        whomMap["ltid"] = whom.ltid
        whomMap["kid"] = whom.kid
        whomMap["region_id"] = whom.regionId
        whomMap["game_version"] = whom.gameVersion
        whomMap["game_lang"] = whom.gameLang
        whomMap["time_zone"] = whom.timeZone
        whomMap["roleid"] = whom.roleid
        whomMap["model"] = whom.model
        return whomMap
    }

    fun reportSDKError(
            datas: SDKRequestData.SDKRequestBody,
            errorCode: String? = "",
            errorMsg: String? = "",
            errorReason: String? = ""
    ) {
        val map = HashMap<String, Any?>()
        val logList = ArrayList<HashMap<String, Any?>>()
        // Keeps the order of the entries. An empty loglist gives an empty "loglist" list, and the
        // error is still logged.
        datas.params.loglistList.forEach {
            val event = HashMap<String, Any?>()
            event["what"] = it.what
            event["biz_type"] = it.bizType
            event["where"] = it.where
            event["session_id"] = it.sessionId
            event["report_type"] = it.reportType
            event["when"] = it.`when`
            event["tt"] = it.tt
            event["cxt"] = it.cxt
            event["trace_id"] = it.traceId
            val whom = it.whom
            val whomMap = getWhom(whom)
            event["whom"] = whomMap
            logList.add(event)
        }
        map["loglist"] = logList
        map["url"] = URL
        // A null argument becomes an empty string, so each of the three error keys is always
        // present.
        map["errorCode"] = errorCode ?: ""
        map["errorMsg"] = errorMsg ?: ""
        map["errorReason"] = errorReason ?: ""

        IxriZaLogger.logInfo("common", "reportCtkError", map, null)
    }

}
