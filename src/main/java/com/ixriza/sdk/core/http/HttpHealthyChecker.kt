/*
 * Probes the reachability of the billing and user-center domains and logs each failed probe. check
 * builds a map from group key to domain list, where each list holds the server-config domains
 * followed by the URL manager's base and retry URLs. It hands that map to HttpSelector along with
 * the shared callback, and HttpSelector then re-checks on its own schedule. The factory is set in
 * init, which runs on first access of the object, so it is always in place before check starts the
 * selector.
 */
package com.ixriza.sdk.core.http

import android.content.Context

import com.ixriza.sdk.component.http.metric.AndroidFactory
import com.ixriza.sdk.component.http.metric.HttpSelector
import com.ixriza.sdk.component.http.metric.HttpSelectorConfig
import com.ixriza.sdk.component.http.metric.ResultCallback
import com.ixriza.sdk.component.logger.InfoProvider
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.StringDecryptor
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.core.util.tryCatchWithReturn

import kotlin.jvm.JvmStatic
import kotlin.math.max

/**
 * 对支付与用户中心域名进行健康探测，不可达时上报日志
 */
object HttpHealthyChecker {
    /**
     * Maps a probe group key to the label used in logs; keys not in this map are logged as they
     * are.
     */
    private val DOMAIN_KEY_MAPPER = mapOf(
        StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", "")
        , StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", "")
    )
    init {
        HttpSelector.factory = AndroidFactory(IxriZaCore.getApplicationContext())
    }

    /**
     * Does nothing for reachable groups; for an unreachable group, writes one log entry per entry
     * in result.list, and each entry carries that group's overall reason.
     */
    private val callback = ResultCallback { key, result, reachable ->
        if (!reachable) {
            result.list.forEach {
                IxriZaLogger.logInfo(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("",
                    ""), mutableMapOf<String, String>().apply {
                    put(
                        StringDecryptor.decrypt("", ""),
                        it.domain
                    )
                    put(
                        StringDecryptor.decrypt("", ""),
                        DOMAIN_KEY_MAPPER[key] ?: key
                    )
                    put(
                        StringDecryptor.decrypt("", ""),
                        it.statusCode.toString()
                    )
                    put(StringDecryptor.decrypt("", ""), it.cost.toString())
                    put(
                        StringDecryptor.decrypt("", ""),
                        it.errorMsg ?: ""
                    )
                    put(
                        StringDecryptor.decrypt("", ""),
                        result.reason
                    )
                    put(StringDecryptor.decrypt("", ""), InfoProvider.getNetworkType())
                    put(StringDecryptor.decrypt("", ""),
                        if (it.available)
                            StringDecryptor.decrypt("", "")
                        else
                            StringDecryptor.decrypt("", "")
                    )
                }, null)
            }
        }
    }

    /**
     * 开始探测
     */
    @JvmStatic
    fun check(context: Context) : Boolean {
        // When isGRvw is true, stops any selector already running and reports false without
        // probing.
        if (IxriZaCore.isGRvw()) {
            HttpSelector.stop(context)
            return false
        }
        val domainMaps = mutableMapOf<String, List<String>>()
        // The billing group is added only when billing is integrated; the user-center group below
        // is always added.
        if (SDKConfigManager.isBillingIntegrated()) {
            // If reading the server config throws, the group still gets probed using only the
            // default URLs.
            val payDomains = try {
                ServerConfigManager.getInstance().serverConfig.payDomains ?: listOf()
            } catch (e: Exception) {
                listOf()
            }
            domainMaps[StringDecryptor.decrypt("", "")] = mergeDomainList(
                listOf(SdkHttpUrlManager.getBaseUrl(StringDecryptor.decrypt("",
                    "")),
                    SdkHttpUrlManager.getRetryBaseUrl(StringDecryptor.decrypt("",
                    "")))
                    .filter { it.isNotEmpty() },
                payDomains)
        }
        // A null from tryCatchWithReturn is treated as an empty list.
        val ucDomains = tryCatchWithReturn {
            ServerConfigManager.getInstance().serverConfig.ucDomains ?: listOf()
        } ?: listOf()
        domainMaps[StringDecryptor.decrypt("", "")] = mergeDomainList(
            listOf(SdkHttpUrlManager.getBaseUrl(StringDecryptor.decrypt("",
                "")),
                SdkHttpUrlManager.getRetryBaseUrl(StringDecryptor.decrypt("", ""))).filter { it.isNotEmpty() },
            ucDomains)
        // The max interval is the config value floored at 600 and multiplied by 1000: 300 becomes
        // 600,000 and 1200 becomes 1,200,000. The min interval is fixed at 180,000.
        HttpSelector.start(context, HttpSelectorConfig.Builder()
            .setDomainMaps(domainMaps)
            .setMaxInterval(max(ServerConfigManager.getInstance().serverConfig.checkExpiredTime,
                    10 * 60) * 1000L)
            .setMinInterval(3 * 60 * 1000L)
            .setResultCallback(callback)
            .build()
        )
        return true
    }

    /**
     * Adds a trailing slash to every entry and removes duplicates while keeping insertion order,
     * with replacement domains first. For example, replaced ["a.com"] and default ["a.com/",
     * "b.com"] give ["a.com/", "b.com/"].
     */
    private fun mergeDomainList(defaultDomains: List<String>, replacedDomains: List<String>): List<String> {
        val list = mutableSetOf<String>()
        list.addAll(replacedDomains.map {
            if (it.endsWith('/')) {
                it
            } else {
                "$it/"
            }
        })
        list.addAll(defaultDomains.map {
            if (it.endsWith('/')) {
                it
            } else {
                "$it/"
            }
        })
        return list.toList()
    }
}
