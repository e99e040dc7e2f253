/*
 * Chooses and loads the URL for a templated H5 page in a WebView. A downloaded index.html under
 * cachePath wins, then a subclass's packaged asset, then the remote URL. Local candidates carry
 * lang, safe-area and title-height parameters and the caller's query with its version replaced.
 * The private readers parse version.json and Template/mainfest.json from the cache.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import android.webkit.WebView
import com.ixriza.sdk.component.preload.v2.domain
import com.ixriza.sdk.component.preload.v2.query
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.component.util.tryCatchWithReturn
import java.io.File
import org.json.JSONObject

internal abstract class TemplateLoadHandler(private val cachePath: String, private val appID: String, private val release: Boolean = true) {
    private val indexPath = "$cachePath${File.separator}Template${File.separator}index.html"

    /**
     * 判断 H5网页是否可用
     */
    fun isAvailable(): Boolean {
        return tryCatchWithReturn {
            File(indexPath).exists() || getAssetUrl() != null
        } ?: false
    }

    /**
     * Returns realUrl, the remote URL with parameters appended when its domain is whitelisted,
     * even when a cached or packaged file is what gets loaded. If anything throws before realUrl
     * is reassigned, the original url is returned.
     */
    open fun loadHtml(web: WebView, url: String, urlWhiteList: List<String>?, lang: String, safeAreaTop: Int? = 0, titleHeight: Int? = 0): String {
        var realUrl = url
        tryCatch {
            realUrl = if (urlWhiteList != null && urlWhiteList.contains(url.domain)) {
                url + (if (url.query.isNotEmpty()) "&" else "?") + appendQuery(lang, safeAreaTop, titleHeight)
            } else {
                url
            }
            when {
                File(indexPath).exists() -> {
                    "file://$indexPath?${appendQuery(lang, safeAreaTop, titleHeight)}${appendVersion(getVersion(), url.query)}"
                }
                else -> {
                    val assetUrl = getAssetUrl()
                    if (assetUrl == null) {
                        realUrl
                    } else {
                        "$assetUrl?${appendQuery(lang, safeAreaTop, titleHeight)}${appendVersion(getAssetVersion(), url.query)}"
                    }
                }
            }.run {
                web.loadUrl(this)
            }
        }
        return realUrl
    }

    open fun getInnerBgColor(defBgColor: String? = null): String {
        return getBgColor().takeUnless { it.isEmpty() } ?: defBgColor ?: ""
    }

    open fun getAssetUrl(): String? {
        return null
    }
    open fun getAssetVersion(): String {
        return ""
    }

    /**
     * For example, lang "en", safeAreaTop null, titleHeight 44 and release false give
     * "lang=en&safeAreaTop=0&titleHeight=44&ENV=beta".
     */
    private fun appendQuery(lang: String, safeAreaTop: Int? = 0, titleHeight: Int? = 0): String {
        var url = "lang=$lang&safeAreaTop=${safeAreaTop ?: 0}&titleHeight=${titleHeight ?: 0}"
        if (!release) {
            url += "&ENV=beta"
        }
        return url
    }

    private fun getVersion(): String {
        return tryCatchWithReturn {
            val file = File("${cachePath}${File.separator}version.json")
            if (file.exists()) {
                val jsonObj = JSONObject(file.readText())
                jsonObj.optString("version")
            } else {
                ""
            }
        } ?: ""
    }

    private fun hasVersion(url: String): Boolean {
        return tryCatchWithReturn {
            "^[a-zA-Z0-9_\\-.~%]+=[a-zA-Z0-9_\\-.~%&]*(&[a-zA-Z0-9_\\-.~%]+=[a-zA-Z0-9_\\-.~%&]*)*$".toRegex().matches(url)
        } ?: false
    }

    /**
     * Rewrites every "version=" value and prefixes "&" so the result can follow appendQuery.
     * Version "3" with query "a=1&version=2" gives "&a=1&version=3". An empty version leaves the
     * query unchanged, and an empty query gives "".
     */
    private fun appendVersion(version: String, query: String): String {
        val newUrl = tryCatchWithReturn {
            if (version.isEmpty() || query.isEmpty()) {
                query
            } else {
                query.replace("version=[^&]+".toRegex(), "version=$version")
            }
        } ?: query
        return if (newUrl.isEmpty()) "" else ("&$newUrl")
    }

    /**
     * Looks up this appID in the "bgColors" object of the cached manifest; a missing file, object
     * or key yields "".
     */
    private fun getBgColor(): String {
        return tryCatchWithReturn {
            val file = File("${cachePath}${File.separator}Template${File.separator}mainfest.json")
            if (file.exists()) {
                val jsonObj = JSONObject(file.readText())
                jsonObj.optJSONObject("bgColors")?.optString(appID, "") ?: ""
            } else {
                ""
            }
        } ?: ""
    }
}
