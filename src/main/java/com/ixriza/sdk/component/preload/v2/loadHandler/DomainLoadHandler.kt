/*
 * Picks a concrete TemplateLoadHandler from the domain once, at construction, and forwards
 * background colour, page loading and asset lookups to it. isAvailable is not overridden, so it
 * checks this object's own cache path for index.html and then the delegate's asset URL.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import android.webkit.WebView

internal class DomainLoadHandler(domain: String, cachePath: String, appID: String): TemplateLoadHandler(cachePath, appID) {
    private val osDomains: List<String> = listOf(
        "apicosdkbeta.publisher.example",
        "apicosdkdev.publisher.example",
        "apicosdkdebug.publisher.example",
        "apicosdk.publisher.example"
    )
    private val cssDomains: List<String> = listOf(
        "apicssdkbeta.publisher.example",
        "apicssdkdev.publisher.example",
        "apicssdkdebug.publisher.example",
        "apicssdk.publisher.example"
    )
    private val releaseDomains: List<String> = listOf(
        "apicssdk.publisher.example",
        "apicosdk.publisher.example",
    )

    /**
     * osDomains map to CommunityLoadHandler, cssDomains to FaqLoadHandler and anything else to
     * DefaultLoadHandler. release is true only for the two releaseDomains entries, so
     * "apicosdkbeta.publisher.example" gets a community handler that adds ENV=beta.
     */
    private var delegate: TemplateLoadHandler? = when {
        osDomains.contains(domain) -> CommunityLoadHandler(cachePath, appID, releaseDomains.contains(domain))
        cssDomains.contains(domain) -> FaqLoadHandler(cachePath, appID, releaseDomains.contains(domain))
        else -> DefaultLoadHandler(cachePath, appID)
    }

    override fun getInnerBgColor(defBgColor: String?) = delegate?.getInnerBgColor(defBgColor) ?: ""

    override fun loadHtml(
        web: WebView,
        url: String,
        urlWhiteList: List<String>?,
        lang: String,
        safeAreaTop: Int?,
        titleHeight: Int?
    ): String = delegate?.loadHtml(web, url, urlWhiteList, lang, safeAreaTop, titleHeight) ?: url

    override fun getAssetUrl(): String? = delegate?.getAssetUrl()

    override fun getAssetVersion() = delegate?.getAssetVersion() ?: ""
}
