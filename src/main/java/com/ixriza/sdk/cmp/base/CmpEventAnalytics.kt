/*
 * Builds consent and consent-query analytics events and sends every one to the "sdk_basic" Kafka
 * topic through writeEventToBigData, which each logging method calls with its own parameter map.
 */
package com.ixriza.sdk.cmp.base

import com.ixriza.sdk.cmp.base.entity.Consent
import com.ixriza.sdk.core.provider.ReportProvider

object CmpEventAnalytics {
    private const val TOPIC = "sdk_basic"
    private const val EVENT_CMP_CONSENT = "cmpauthorize"
    private const val EVENT_CMP_QUERY = "cmpquery"

    const val SOURCE_UNKNOWN = 0
    const val SOURCE_AUTO = 1
    const val SOURCE_AD = 2
    const val SOURCE_GAME = 3

    const val AREA_EEA = 1
    const val AREA_NON_EEA = 2

    @JvmStatic
    fun writeEventToBigData(eventName: String, eventParams: Map<String, Any?>) {
        ReportProvider.reportBusinessDataToKafka(TOPIC, eventName, eventParams)
    }

    @JvmStatic
    fun <T> logCmpConsents(consents: List<Consent<T>>, source: Int) {
        // Each consent becomes its own JSON string through toJson, so "message" holds a list of
        // strings rather than nested objects.
        writeEventToBigData(EVENT_CMP_CONSENT, mapOf("optsource" to source, "message" to consents.map {
            it.toJson()
        }))
    }

    @JvmStatic
    fun logCmpReadyStatus(result: Boolean, area: Int, countryCode: String, status: Boolean, errMsg: String?) {
        // result is sent as 1 or 0, while status stays a Boolean, and a null errMsg is kept in the
        // map as null.
        writeEventToBigData(EVENT_CMP_QUERY, mapOf("result" to if (result) 1 else 0,
            "area" to area, "countrycode" to countryCode, "status" to status, "errmsg" to errMsg))
    }
}
