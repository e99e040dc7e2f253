/*
 * Fetches PLTV amounts for the fields enabled in the SDK config and hands them to every reporter.
 * onOnline runs on sdkScope and waits for PltvServerTime to synchronize before it asks
 * PltvStrategy whether to fetch. It then sends the enabled types, with the user, player and server
 * ids, through PltvStrategyClient. It stores the returned activation time first, then passes each
 * amount on with its channel set. readActivationTime and updateActivationTime share one
 * SharedPreferences file.
 */
package com.ixriza.sdk.report.base.v2.base.core

import android.content.Context

import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.base.IReportInstance

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * PLTV 上报管理器。
 *
 * SDK 启动在线后调用 [onOnline]：
 * 1. 读取 SDK 配置中的 PLTV 字段，保留启用项
 * 2. 无内容则跳过；同步服务器时间后判断是否需要拉取，需要时随请求携带 userId（[AccountProvider.getUserId]）、
 *    [IxriZaCore.getGamePlayerId]、[IxriZaCore.getGameServerId] 拉取各字段的金额（[PltvStrategyClient]）
 * 3. 将每个字段的金额及对应渠道分发给所有 [IReportInstance] 的 reportPltv
 * 4. 拿到接口返回的首次激活时间，按 [PltvStrategy.activationTimeToCache] 的结果缓存至 SharedPreferences
 */
object PltvManager {
    private val cache by lazy {
        IxriZaCore.getApplicationContext()
            .getSharedPreferences("ixriza_pltv", Context.MODE_PRIVATE)
    }
    private val cacheLock = Any()
    private val strategyClient = PltvStrategyClient()
    private const val ACTIVATION_TIME_SECONDS = "first_activation_time_seconds"

    @JvmStatic
    fun onOnline(reporters: List<IReportInstance>) {
        // A null config string returns before any coroutine is launched.
        val configStr = SDKConfigManager.getSDKStr() ?: return
        sdkScope.launch {
            try {
                val enabledChannels = PltvStrategy.enabledChannelsByType(JSONObject(configStr))
                // When no field is enabled, there is no time sync and no request.
                if (enabledChannels.isEmpty()) return@launch
                PltvServerTime.ensureSynchronized()
                val cachedActivationTime = readActivationTime()
                val serverTime = PltvServerTime.currentTimeSeconds()
                // The server time is null if the sync failed, and PltvStrategy decides with
                // whatever value it gets.
                if (!PltvStrategy.shouldFetch(cachedActivationTime, serverTime)) return@launch
                val result = strategyClient.fetch(
                    types = enabledChannels.keys,
                    ltid = AccountProvider.getUserId(),
                    uid = IxriZaCore.getGamePlayerId(),
                    serverid = IxriZaCore.getGameServerId()
                ) ?: return@launch
                // This is stored before any amount is reported, so a failure while reporting does
                // not lose it.
                updateActivationTime(result.activationTimeSeconds)
                // Every amount name must be a key of enabledChannels; otherwise getValue throws,
                // and the catch below ends the remaining reports.
                result.amounts.forEach { (name, amount) ->
                    reportAmount(reporters, name, amount, enabledChannels.getValue(name))
                }
            } catch (e: Exception) {
                IxriZaLogger.logError("common", e)
            }
        }
    }

    /**
     * A stored zero or negative value reads as no cached activation time.
     */
    private fun readActivationTime(): Long? = cache
        .getLong(ACTIVATION_TIME_SECONDS, 0L)
        .takeIf { it > 0L }

    private fun reportAmount(
        reporters: List<IReportInstance>,
        name: String,
        amount: Double,
        channels: Set<String>
    ) {
        // Failures are caught for each reporter, so one failing reporter does not stop the others.
        reporters.forEach { reporter ->
            runCatching {
                reporter.reportPltv(name, amount, channels)
            }.onFailure { error ->
                IxriZaLogger.logError("common", error)
            }
        }
    }

    private fun updateActivationTime(activationTime: Long?) {
        // The lock keeps the read, the decision and the write atomic when several onOnline
        // coroutines finish together.
        synchronized(cacheLock) {
            val cached = readActivationTime()
            val activationTimeToCache = PltvStrategy.activationTimeToCache(
                cached = cached,
                fresh = activationTime,
                fallback = PltvServerTime.currentTimeSeconds()
            )
            // A null result leaves the cache untouched, and an unchanged value skips the write.
            if (activationTimeToCache != null && activationTimeToCache != cached) {
                cache.edit()
                    .putLong(ACTIVATION_TIME_SECONDS, activationTimeToCache)
                    .apply()
            }
        }
    }
}
