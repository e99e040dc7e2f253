/*
 * Supplies the community page's bundled fallbacks from assets under preload/community: the asset
 * index.html as the template URL, plus bgColor and version read from its version.json. The base
 * class uses the asset template only when no downloaded Template folder or version.json exists,
 * and the background color prefers the cached manifest value.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.tryCatchFinallyWithReturn
import org.json.JSONObject
import java.io.InputStream

class CommunityTemplateLoader(
    cachePath: String,
    appID: String,
    releaseBuild: Boolean
) : WebTemplateLoader(cachePath, appID, releaseBuild) {

    override fun getBgColor(fallback: String?): String {
        // A non-empty fallback is also returned here, so the asset bgColor is used only when both
        // the cached color and the fallback are empty.
        val cached = super.getBgColor(fallback)
        if (cached.isNotEmpty()) return cached
        var inputStream: InputStream? = null
        // Any open or parse failure gives "", and the stream is closed in finally whether or not
        // reading succeeded.
        return tryCatchFinallyWithReturn({
            inputStream = AppUtil.context.assets.open("preload/community/version.json")
            val json = JSONObject(inputStream?.bufferedReader()?.readText().orEmpty())
            json.optString("bgColor")
        }, finalBlock = {
            inputStream?.close()
        }) ?: ""
    }

    override fun getAssetTemplateUrl(): String? {
        val files = AppUtil.context.assets.list("preload/community/Template")
        // assets.list may return null. Without index.html, the base default of null applies,
        // meaning there is no asset template.
        if (files != null && "index.html" in files) {
            return "file:///android_asset/preload/community/Template/index.html"
        }
        return super.getAssetTemplateUrl()
    }

    override fun getAssetVersion(): String {
        var inputStream: InputStream? = null
        return tryCatchFinallyWithReturn({
            inputStream = AppUtil.context.assets.open("preload/community/version.json")
            val json = JSONObject(inputStream?.bufferedReader()?.readText().orEmpty())
            // optString yields "" when the key is missing.
            json.optString("version")
        }, finalBlock = {
            inputStream?.close()
        }) ?: ""
    }
}
