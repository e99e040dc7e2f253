/*
 * Gives TemplateLoadHandler a packaged fallback page for the community template. It also reads
 * version and background colour from the packaged version.json. The base loadHtml uses getAssetUrl
 * and getAssetVersion only when no cached index.html exists.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.tryCatchFinallyWithReturn
import java.io.InputStream
import org.json.JSONObject

private const val ASSET_COMMUNITY_MANIFEST = "preload/community/version.json"

private const val ASSET_COMMUNITY_PRELOAD_URL = "file:///android_asset/preload/community/Template/index.html"

private const val ASSET_COMMUNITY_MANIFEST_TEMPLATE = "preload/community/Template"

internal class CommunityLoadHandler(cachePath: String, appID: String, release: Boolean): TemplateLoadHandler(
    cachePath, appID, release
) {

    /**
     * super returns defBgColor when the cached manifest has no colour, so the asset's "bgColor" is
     * read only when both the cache and defBgColor are empty.
     */
    override fun getInnerBgColor(defBgColor: String?): String {
        if (super.getInnerBgColor(defBgColor).isNotEmpty()) {
            return super.getInnerBgColor(defBgColor)
        }
        var inputStream: InputStream? = null
        return tryCatchFinallyWithReturn(block = {
            inputStream = AppUtil.getContext().assets.open(ASSET_COMMUNITY_MANIFEST)
            JSONObject(inputStream?.bufferedReader()?.readText() ?: "").optString("bgColor")
        }, finalBlock = {
            inputStream?.close()
        }) ?: ""
    }

    override fun getAssetUrl(): String? {
        // The packaged URL is offered only when index.html is listed in the packaged Template
        // folder; otherwise super yields null and loadHtml keeps the remote URL.
        return if (AppUtil.getContext().assets.list(ASSET_COMMUNITY_MANIFEST_TEMPLATE)?.contains("index.html") == true) {
            ASSET_COMMUNITY_PRELOAD_URL
        } else {
            super.getAssetUrl()
        }
    }

    /**
     * loadHtml swaps this value into "version=" query pairs when it loads the packaged page; a
     * null from the wrapper becomes "".
     */
    override fun getAssetVersion(): String {
        var inputStream: InputStream? = null
        return tryCatchFinallyWithReturn(block = {
            inputStream = AppUtil.getContext().assets.open(ASSET_COMMUNITY_MANIFEST)
            JSONObject(inputStream?.bufferedReader()?.readText() ?: "").optString("version")
        }, finalBlock = {
            inputStream?.close()
        }) ?: ""
    }
}
