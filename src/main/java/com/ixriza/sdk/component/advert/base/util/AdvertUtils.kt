/*
 * Decides from the game activity's manifest metadata whether a given ad platform may run, and
 * extracts non-blank uuid strings from plain strings or JSON string primitives.
 */
package com.ixriza.sdk.component.advert.base.util

import android.content.pm.PackageManager
import android.text.TextUtils

import com.google.gson.JsonElement
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore

object AdvertUtils {

    /**
     * 判断该SDK是否可以在当前渠道使用
     * @param targetPlatform    要与manifest中ADVERT_PLATFORM比较的广告聚合平台
     * @return              true：manifest未配置ADVERT_PLATFORM，或其值与targetPlatform相同
     *                             false：manifest配置的ADVERT_PLATFORM与targetPlatform不同
     */
    @JvmStatic
    fun isEnabled(targetPlatform: String): Boolean {
        val activity = IxriZaCore.getGameActivity()
        // With no game activity or package manager, applicationInfo is null, and the check falls
        // through to true.
        val applicationInfo = activity?.let { activity.packageManager?.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA) }
        val metaData = applicationInfo?.metaData
        if (metaData != null && metaData.containsKey("ADVERT_PLATFORM")) {
            //读取Manifest文件值
            val mfValue = activity?.let { activity.packageManager?.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)?.metaData?.getString("ADVERT_PLATFORM")
            } ?: ""
            LogUtil.d("advert", "ADVERT_PLATFORM的值为$mfValue")
            //忽略大小写判断字符串是否相等
            return TextUtils.equals(mfValue.lowercase(), targetPlatform.lowercase())
        }
        return true
    }
}

// Non-blank string value, or null for blank strings and non-string values
fun Any?.asUuidString(): String? = when (this) {
    is String -> this.takeIf { it.isNotBlank() }
    is JsonElement -> if (this.isJsonPrimitive && this.asJsonPrimitive.isString) {
        this.asString.takeIf { it.isNotBlank() }
    } else {
        null
    }

    else -> null
}
