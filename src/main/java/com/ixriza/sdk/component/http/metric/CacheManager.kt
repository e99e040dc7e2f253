/*
 * Keeps CheckResult values by key in memory and mirrors them as JSON strings in the http_selector
 * shared preferences. init loads the stored entries once, and saveToCache writes to both the map
 * and the preferences.
 */
package com.ixriza.sdk.component.http.metric

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixriza.sdk.component.util.SharedPrefUtil

class CacheManager : ICacheManager {
    private val spName = "http_selector"
    private var spUtil: SharedPrefUtil? = null

    private val gson: Gson by lazy {
        GsonBuilder().create()
    }

    private val resultMap = mutableMapOf<String, CheckResult>()

    /**
     * Loads only on the first call; later calls return the same live map without rereading. If one
     * entry fails to parse, loading stops there, and the entries read before it are kept.
     */
    override fun init(context: Context): Map<String, CheckResult> {
        if (spUtil == null) {
            val prefUtil = SharedPrefUtil(context, spName).also { spUtil = it }
            try {
                prefUtil.getAll().map {
                    val k = it.key
                    val v = it.value
                    if (k.isNotEmpty() && v is String) {
                        val res = gson.fromJson(v, CheckResult::class.java)
                        resultMap[k] = res
                    }
                }
            } catch (_: Exception) {
            }
        }
        return resultMap
    }

    override fun saveToCache(key: String, result: CheckResult) {
        resultMap[key] = result
        // Before init, spUtil is null, so the result stays in memory only.
        spUtil?.also {
            try {
                val string = gson.toJson(result)
                it.putString(key, string)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
