/*
 * Chooses one concrete loader by domain when constructed and forwards every overridable call to
 * it, so its own inherited state and loading path are never used. Social domains get
 * CommunityTemplateLoader, support domains get FaqLoadHandler, and all other domains get
 * DefaultTemplateLoader.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import android.webkit.WebView

class DelegatingTemplateLoader(
    domain: String,
    cachePath: String,
    appID: String,
    socialDomains: List<String>,
    supportDomains: List<String>,
    releaseBuild: Boolean,
) : WebTemplateLoader(cachePath, appID) {

    /**
     * The lists are checked in order, so a domain in both lists goes to the community loader.
     */
    private var delegate: WebTemplateLoader? = if (domain in socialDomains) {
        CommunityTemplateLoader(cachePath, appID, releaseBuild)
    } else if (domain in supportDomains) {
        FaqLoadHandler(cachePath, appID, releaseBuild)
    } else {
        DefaultTemplateLoader(cachePath, appID)
    }

    override fun getBgColor(fallback: String?): String = delegate?.getBgColor(fallback) ?: ""

    override fun loadHtml(
        view: WebView,
        url: String,
        domains: List<String>?,
        lang: String,
        safeAreaTop: Int?,
        titleHeight: Int?
    ): String = delegate?.loadHtml(view, url, domains, lang, safeAreaTop, titleHeight) ?: url

    override fun getAssetTemplateUrl(): String? = delegate?.getAssetTemplateUrl()

    override fun getAssetVersion(): String = delegate?.getAssetVersion() ?: ""

    /**
     * Reads the delegate's flag, because the delegate's loadHtml is the one that sets it.
     */
    override val isCustomUrlUsed: Boolean get() = delegate?.isCustomUrlUsed ?: false
}
