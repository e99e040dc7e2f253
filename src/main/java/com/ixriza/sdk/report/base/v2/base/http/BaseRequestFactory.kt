/*
 * Builds signed JSON request bodies. Common fields and the business map go into one map, with the
 * business map serialised to a JSON string under params. calcSign turns that map into an
 * HMAC-SHA256 signature, stored under sign before the whole map is written as JSON. The sign key
 * is added only after signing, so it is never part of its own input.
 */
package com.ixriza.sdk.report.base.v2.base.http

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import okhttp3.RequestBody
import java.util.Comparator
import java.util.TreeMap

object BaseRequestFactory {
    private const val signType = "HMAC-SHA256"

    @JvmStatic
    fun createRequestBody(businessMap: HashMap<String, Any>?): RequestBody {
        val rootMap = HashMap<String, Any>()
        rootMap["app_id"] = IxriZaCore.getGameAppId() ?: ""
        rootMap["bundleid"] = IxriZaCore.getGameActivity().packageName
        rootMap["channel"] = IxriZaCore.getGameChannel() ?: ""
        rootMap["deviceid"] = IxriZaIdentifierV2.getInstance().sdId ?: ""
        rootMap["platform"] = "android"
        rootMap["sign_type"] = signType
        rootMap["ts"] = System.currentTimeMillis()
        if (!businessMap.isNullOrEmpty()) {
            rootMap["params"] =
                GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(businessMap)
        }
        rootMap["sign"] = calcSign(rootMap)
        return JsonRequestBody(this.sortMapToJson(rootMap))
    }

    @JvmStatic
    fun createTimeSyncRequestBody(businessMap: HashMap<String, Any>?): RequestBody {
        val rootMap = HashMap<String, Any>()
        rootMap["app_id"] = IxriZaCore.getGameAppId() ?: ""
        rootMap["bundleid"] = IxriZaCore.getApplicationContext().packageName
        rootMap["sign_type"] = signType
        rootMap["ts"] = System.currentTimeMillis()
        if (!businessMap.isNullOrEmpty()) {
            rootMap["params"] =
                GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(businessMap)
        }
        rootMap["sign"] = calcSign(rootMap)
        return JsonRequestBody(this.sortMapToJson(rootMap))
    }

    /**
     * Builds key=value pairs in ascending key order, skipping null and empty-string values, and
     * joins them with &. It then appends the app key and signs the result keyed by the app key;
     * e.g. {ts=5, app_id=a, channel=""} gives app_id=a&ts=5 before the key is appended.
     */
    fun calcSign(rootMap: Map<String, Any?>): String {
        val sortedParams = sortMapByKey(rootMap)
        val sb = StringBuilder()
        for ((key, value) in sortedParams) {
            if (shouldSkip(value)) {
                continue
            }
            sb.append(key).append("=").append(value).append("&")
        }
        // Removes the trailing separator; a map whose values are all skipped leaves an empty
        // string.
        val ampersandIndex = sb.lastIndexOf("&")
        if (ampersandIndex >= 0) {
            sb.deleteCharAt(ampersandIndex)
        }
        val appKey = IxriZaDaemonUtil.getOriginAppKey()
        return EncryptUtil.hmacSha256(sb.toString() + appKey,
                IxriZaDaemonUtil.getOriginAppKey())!!
    }

    fun shouldSkip(value: Any?): Boolean {
        return if (value == null) {
            true
        } else value is String && TextUtils.isEmpty(value)
    }

    fun sortMapByKey(params: Map<String, Any?>): Map<String, Any?> {
        if (params.isEmpty()) {
            return emptyMap<String, Any?>()
        }
        // Keys compare by String.compareTo, so ordering is case-sensitive code-unit order ("Z"
        // sorts before "a").
        val sortedMap = TreeMap<String, Any?>(MapKeyComparator())
        sortedMap.putAll(params)
        return sortedMap
    }

    /**
     * HTML escaping is off so characters such as = and & inside the params string stay literal in
     * the body.
     */
    fun sortMapToJson(businessMap: Map<String, Any>): String {
        return GsonBuilder().disableHtmlEscaping().create().toJson(businessMap)
    }

    private class MapKeyComparator : Comparator<String> {
        override fun compare(key: String, otherKey: String): Int {
            return key.compareTo(otherKey)
        }
    }
}
