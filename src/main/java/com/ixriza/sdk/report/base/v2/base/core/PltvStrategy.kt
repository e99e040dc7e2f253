/*
 * Works out which pltv types a report config enables, builds the request parameters for them,
 * decides whether a fetch is still due, and turns a server reply into a Result. The keys returned
 * by enabledChannelsByType are meant to become requestParams' types and parseResult's
 * requestedTypes. shouldFetch and activationTimeToCache combine the Result's activation time with
 * cached and current values that the caller supplies. Every function is stateless, so order
 * matters only as the caller passes values from one to the next.
 */
package com.ixriza.sdk.report.base.v2.base.core

import org.json.JSONObject

/**
 * PLTV 策略服务纯逻辑：派生启用的 PLTV 类型、构建请求参数、拉取判定、
 * 解析结果与激活时间缓存回退。不接触网络、缓存或时间 —— 均由调用方传入。
 */
object PltvStrategy {

    /**
     * activationTimeSeconds is null when activate_time is missing or invalid; amounts keeps only
     * requested types with a finite numeric value, so it may be empty.
     */
    data class Result(val activationTimeSeconds: Long?, val amounts: Map<String, Double>)

    /** 激活后允许拉取的时间窗口（10 天）。 */
    private const val ACTIVATION_WINDOW_SECONDS = 864000L

    private const val MAX_UNIX_SECONDS = 253402300799L
    private val predictionType = Regex("pltv[0-9]+")
    private const val ACTIVATION_TIME = "activate_time"

    /**
     * 按 PLTV 类型分组：某 pltv 类型 iff 至少一个 `*Report` 端点声明 `eventStatus[<pltv>]==true`；
     * 同一类型被多个端点声明时合并其端点名（去重）。
     */
    fun enabledChannelsByType(config: JSONObject): Map<String, Set<String>> {
        val result = LinkedHashMap<String, MutableSet<String>>()
        val keys = config.keys()
        while (keys.hasNext()) {
            val name = keys.next()
            if (!name.endsWith("Report")) continue
            val endpoint = config.optJSONObject(name) ?: continue
            val eventStatus = endpoint.optJSONObject("eventStatus") ?: continue
            val pltvKeys = eventStatus.keys()
            while (pltvKeys.hasNext()) {
                val key = pltvKeys.next()
                // Only a JSON boolean true counts: a string "true" or the number 1 does not enable
                // the type.
                if (key.matches(predictionType) && eventStatus.opt(key) == true) {
                    result.getOrPut(key) { LinkedHashSet() }.add(name)
                }
            }
        }
        return result
    }

    /** 请求参数；`pltv_type` 为排序后的类型列表，顺序稳定。 */
    fun requestParams(types: Set<String>): HashMap<String, Any> = hashMapOf(
        "plan" to "pltv",
        "match_item" to "dayvalue",
        "pltv_type" to types.sorted()
    )

    /** 拉取判定：激活时间或当前时间未知时放行；否则仅在距激活 <= 10 天时拉取。 */
    fun shouldFetch(activationTime: Long?, now: Long?): Boolean {
        if (activationTime == null || now == null) return true
        // Example: activation 1000 and now 865000 differ by exactly 864000, so the fetch still
        // goes ahead; at now 865001 it stops. A now earlier than activation always passes.
        return now - activationTime <= ACTIVATION_WINDOW_SECONDS
    }

    /** 决定要缓存的 activation_time（秒）：优先响应值，其次已缓存值，最后回退值。 */
    fun activationTimeToCache(cached: Long?, fresh: Long?, fallback: Long?): Long? = fresh ?: cached ?: fallback

    /** 解析服务端结果；请求未成功、flag 不满足或响应为空时返回 null。 */
    fun parseResult(ok: Boolean, flag: Boolean, json: JSONObject?, requestedTypes: Set<String>): Result? {
        if (!ok || !flag || json == null) return null
        val item = json.optJSONObject("item")
        val activationTime = parseActivationTime(item?.opt(ACTIVATION_TIME))
        val amounts = LinkedHashMap<String, Double>()
        for (type in requestedTypes) {
            val root = item?.opt(type)
            // Parsing through BigDecimal accepts both JSON numbers and numeric strings; a
            // magnitude too large for Double becomes infinite and is rejected below.
            val value = root?.toString()?.toBigDecimalOrNull()?.toDouble()
            if (value != null && !value.isInfinite() && !value.isNaN()) {
                amounts[type] = value
            }
        }
        return Result(activationTime, amounts)
    }

    /** 仅接受 1..MAX_UNIX_SECONDS 范围内的整数 activate_time：小数/溢出/越界/非法均视为无效。 */
    private fun parseActivationTime(raw: Any?): Long? {
        val decimal = raw?.toString()?.toBigDecimalOrNull() ?: return null
        val exact = try {
            decimal.longValueExact()
        } catch (e: ArithmeticException) {
            return null
        }
        // Zero, negatives and anything above MAX_UNIX_SECONDS are rejected; MAX_UNIX_SECONDS
        // itself is accepted.
        if (exact < 1L || exact >= MAX_UNIX_SECONDS + 1) return null
        return exact
    }
}
