/*
 * Builds parameter maps for three AB-test telemetry events: the fetch outcome, the activation
 * outcome and a single value read. Each map goes to IxriZaLogger.logInfo under the "common"
 * category. Every public method routes through safeReport, so a failure in logging never reaches
 * the caller. Keys are fixed per event, and the adapter string tags which provider produced the
 * event.
 */
package com.ixriza.sdk.abtest.providers

import com.ixriza.sdk.component.logger.IxriZaLogger

/**
 * ABTest CK 上报器
 *
 * 接口：
 * - reportFetchResult：拉取结果（耗时、状态、错误信息）
 * - reportActivateResult：激活结果（是否改变、错误信息）
 * - reportGetSingleItem：取值事件（key、value、source）
 */
object ABTestCKReporter {

    private const val EVENT_FETCH_RESULT = "fetch_abtest_result"
    private const val EVENT_ACTIVATE_RESULT = "activate_abtest_result"
    private const val EVENT_GET_SINGLE_ITEM = "get_abtest_single_item"

    /**
     * Public so that provider classes can tag their events with it; FirebaseABTestProvider passes
     * it as the adapter on every report.
     */
    const val ADAPTER_FIREBASE = "firebase"

    /**
     * 上报拉取结果
     */
    fun reportFetchResult(adapter: String, costMs: Long, status: String, errorMsg: String) {
        val params = mutableMapOf<String, Any>(
            "adapter" to adapter,
            "cost" to costMs,
            "status" to status,
            "msg" to errorMsg
        )
    safeReport(EVENT_FETCH_RESULT, params)
    }

    /**
     * 上报激活结果
     */
    fun reportActivateResult(adapter: String, changed: Boolean, errorMsg: String) {
        val params = mutableMapOf<String, Any>(
            "adapter" to adapter,
            "changed" to changed,
            "msg" to errorMsg
        )
    safeReport(EVENT_ACTIVATE_RESULT, params)
    }

    /**
     * 上报取值事件
     *
     * @param adapter 数据源标识
     * @param key 参数 key
     * @param value 参数值（无值时为空字符串）
     * @param source data source (static/default/remote)
     */
    fun reportGetSingleItem(adapter: String, key: String, value: String, source: String) {
        val params = mutableMapOf<String, Any>(
            "adapter" to adapter,
            "key" to key,
            "value" to value,
            "source" to source
        )
    safeReport(EVENT_GET_SINGLE_ITEM, params)
    }

    /**
     * Copies the parameters into a LinkedHashMap, which keeps insertion order, before logging.
     * runCatching discards any exception from the logger, so an event can be lost silently.
     */
    private fun safeReport(eventName: String, params: Map<String, Any>) {
        runCatching {
            IxriZaLogger.logInfo("common", eventName, LinkedHashMap(params), null)
        }
    }
}
