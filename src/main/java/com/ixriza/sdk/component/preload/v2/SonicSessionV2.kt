/*
 * Wraps one template loader per session key, built on first use and bound to that key's domain,
 * app id, cache folder and domain config. Every method simply delegates to that loader.
 */
package com.ixriza.sdk.component.preload.v2

import android.webkit.WebView
import com.ixriza.sdk.component.preload.v2.loadHandler.DelegatingTemplateLoader

internal class SonicSessionV2(
    private val domain: String,
    private val appID: String,
    private val cachePath: String = "",
    socialDomains: List<String>,
    supportDomains: List<String>,
    isRelease: Boolean
) {

    /**
     * Built on the first call to any method, so the lookups in getBgColor and hasLocalResource
     * also create it. The domain parameters are used only here, not kept as properties.
     */
    private val loader by lazy {
        DelegatingTemplateLoader(domain, cachePath, appID, socialDomains, supportDomains, isRelease)
    }

    fun getInnerBgColor(s: String?): String? {
        return loader.getBgColor(s)
    }

    fun getInnerVersion(): String? {
        return loader.getAssetVersion()
    }

    fun localResourceExist(): Boolean {
        return loader.isCustomUrlUsed
    }

    fun loadHtml(web: WebView, url: String, headers: List<String>?, lang: String, defaultBgColor: Int? = 0, webColor: Int? = 0): String {
        return loader.loadHtml(web, url, headers, lang, defaultBgColor, webColor)
    }
}
