/*
 * Routes WebView page loads and resource queries to per-URL preload sessions, and passes
 * page-state calls straight to the tracker of WebTemplateLoader. Each call hashes its URL into a
 * session key, and getSession creates a session for a key it has not seen yet, using the current
 * domain config. setDomains swaps that config and, under the same lock as getSession, drops every
 * cached session. Sessions built after that pick up the new domains.
 */
package com.ixriza.sdk.component.preload.v2

import android.net.Uri
import android.webkit.WebView
import com.ixriza.sdk.component.preload.v2.loadHandler.WebTemplateLoader
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.tryCatchWithReturn
import java.io.File

object SonicEngineV2 {

    private const val TAG = "SonicEngineV2:"

    /**
     * Guarded by its own monitor, so lookups, inserts and the clear in setDomains never overlap.
     */
    private val sessionMap = HashMap<String, SonicSessionV2>()

    /**
     * Each session caches under this folder plus its key, e.g. filesDir/v2Preload/<md5 of the
     * key>.
     */
    private var FOLDER_PATH = AppUtil.getContext().filesDir.toString() + File.separator + "v2Preload" + File.separator

    /**
     * When false, loadHtml bypasses sessions and loads the URL directly.
     */
    private var enable = true

    @JvmStatic
    fun cancelLoad(web: WebView) {
        WebTemplateLoader.WebViewTracker.forget(web)
    }

    @JvmStatic
    fun clearPage(web: WebView) {
        WebTemplateLoader.WebViewTracker.clear(web)
    }

    @JvmStatic
    fun getBgColor(url: String, defColor: String?, appID: String): String {
        // Falls back to defColor, then to an empty string, when the guarded call yields null.
        return tryCatchWithReturn {
            getSession(url, appID).getInnerBgColor(defColor)
        } ?: defColor ?: ""
    }

    private fun getSession(url: String, appID: String): SonicSessionV2 {
        synchronized(sessionMap) {
            var key = parseUri(url)

            // Repeat calls for the same key reuse one session, and with it one lazily built
            // loader.
            var session = sessionMap[key]
            if (session == null) {
                val config = PreloadDomainConfig.current
                session = SonicSessionV2(getDomain(url), appID, FOLDER_PATH + key,
                    socialDomains = config.socialDomains,
                    supportDomains = config.supportDomains,
                    isRelease = config.isRelease)
                sessionMap[key] = session
            }

            return session
        }
    }

    @JvmStatic
    fun hasLocalResource(url: String, appID: String): Boolean {
        return tryCatchWithReturn {
            getSession(url, appID).localResourceExist()
        } ?: false
    }

    @JvmStatic
    fun isLocalPage(web: WebView): Boolean {
        return WebTemplateLoader.WebViewTracker.isLocalSource(web)
    }

    @JvmStatic
    fun loadHtml(web: WebView, url: String, headers: List<String>?, lang: String, appID: String, defaultBgColor: Int? = 0, webColor: Int? = 0): String {
        // An empty URL is returned unchanged and nothing is loaded.
        if (url.isEmpty()) return url

        LogUtil.d("$TAG requestResponse $url $enable")
        if (enable) {
            return getSession(url, appID).loadHtml(web, url, headers, lang, defaultBgColor, webColor)
        } else {
            // The tracker is told about the navigation before loadUrl starts, matching what a
            // session load would report.
            onMainFrameNavigation(web, url)
            web.loadUrl(url)
        }

        return url
    }

    @JvmStatic
    fun onMainFrameNavigation(web: WebView, url: String?) {
        WebTemplateLoader.WebViewTracker.recordSource(web, url)
    }

    // Session key: md5 of scheme + host, plus the path when it is neither empty nor "/".
    private fun parseUri(urlStr: String): String {
        if (urlStr.isEmpty()) return ""
        return tryCatchWithReturn {
            val uri = Uri.parse(urlStr)
            if (uri.path?.isEmpty() == true || uri.path == "/") {
                EncryptUtil.md5(uri.scheme + uri.host)
            } else {
                EncryptUtil.md5(uri.scheme + uri.host + uri.path)
            }
        } ?: ""
    }

    @JvmStatic
    fun setDomains(socialDomains: List<String>, supportDomains: List<String>, isRelease: Boolean) {
        // The lists are copied, so later changes by the caller cannot alter the stored config.
        val newConfig = PreloadDomainConfig(
            socialDomains = socialDomains.toList(),
            supportDomains = supportDomains.toList(),
            isRelease = isRelease,
        )
        synchronized(sessionMap) {
            // Data-class equality compares list contents, so calling again with the same values
            // keeps the existing sessions.
            if (newConfig != PreloadDomainConfig.current) {
                PreloadDomainConfig.current = newConfig
                // Sessions hold the domains they were built with, so they must go for the new
                // config to take effect.
                sessionMap.clear()
            }
        }
    }

    internal fun testParseUri(urlStr: String): String {
        return parseUri(urlStr)
    }
}
