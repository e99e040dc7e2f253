package com.ixriza.sdk.component.preload.v2.loadHandler

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.webkit.WebView
import com.google.gson.JsonParser
import com.ixriza.sdk.component.preload.v2.getDomain
import com.ixriza.sdk.component.preload.v2.getQuery
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.PersistentResourceStore
import com.ixriza.sdk.core.util.ThreadPool
import com.ixriza.sdk.component.util.tryCatchWithReturn
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference
import java.util.WeakHashMap

abstract class WebTemplateLoader(
    private val cachePath: String,
    private val appID: String,
    private val releaseBuild: Boolean = true
) {
    private val indexPath = "${cachePath}${File.separator}Template${File.separator}index.html"
    /**
     * Volatile because it is written in loadHtml and in the posted main-thread block, and may be
     * read by any caller.
     */
    @Volatile
    private var _customResourceUsed: Boolean = false
    open val isCustomUrlUsed: Boolean get() = _customResourceUsed

    companion object WebViewTracker {
        /**
         * Both weak maps are guarded by the pendingLoads lock, and their entries vanish when a
         * WebView is garbage-collected even if it is never cleared.
         */
        private val sources = WeakHashMap<WebView, SourceType>()
        private val pendingLoads = WeakHashMap<WebView, Any>()

        private enum class SourceType { LOCAL, REMOTE, UNKNOWN }

        // 沿 ContextWrapper 链查找 Activity，判断其是否已结束
        private fun isContextFinished(view: WebView): Boolean {
            var ctx: Context = view.context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) {
                    return ctx.isFinishing || ctx.isDestroyed
                }
                val base = ctx.baseContext
                if (base === ctx) break
                ctx = base
            }
            return false
        }

        fun recordSource(web: WebView, url: String?) {
            // javascript: URLs run script in the current page rather than navigating, so they
            // leave the recorded source untouched.
            if (url?.startsWith("javascript:", ignoreCase = true) == true) {
                return
            }
            synchronized(pendingLoads) {
                pendingLoads.remove(web)
                sources[web] = when {
                    url?.startsWith("file://", ignoreCase = true) == true -> SourceType.LOCAL
                    url?.startsWith("https://", ignoreCase = true) == true ||
                        url?.startsWith("http://", ignoreCase = true) == true -> SourceType.REMOTE
                    else -> SourceType.UNKNOWN
                }
            }
        }

        /**
         * Drops only the pending token, which makes a queued load skip itself, while keeping the
         * recorded source.
         */
        fun forget(web: WebView) {
            synchronized(pendingLoads) {
                pendingLoads.remove(web)
            }
        }

        fun clear(web: WebView) {
            synchronized(pendingLoads) {
                pendingLoads.remove(web)
                sources.remove(web)
            }
        }

        fun isLocalSource(web: WebView): Boolean {
            synchronized(pendingLoads) {
                return sources[web] == SourceType.LOCAL
            }
        }
    }

    /**
     * Reads bgColors[appID] from the template manifest; a missing file, missing key or parse error
     * all give "".
     */
    private fun loadBgColor(): String {
        return tryCatchWithReturn {
            val manifestFile = File("${cachePath}${File.separator}Template${File.separator}mainfest.json")
            if (manifestFile.exists()) {
                val manifest = JSONObject(manifestFile.readText())
                val bgColors = manifest.optJSONObject("bgColors")
                bgColors?.optString(appID, "") ?: ""
            } else ""
        }.orEmpty()
    }

    private fun loadVersion(): String {
        return tryCatchWithReturn {
            val versionFile = File("${cachePath}${File.separator}version.json")
            if (versionFile.exists()) {
                val json = JsonParser().parse(versionFile.readText()).asJsonObject
                json["version"]?.asString ?: ""
            } else ""
        }.orEmpty()
    }

    /**
     * For example, lang "en", safeAreaTop null, titleHeight 44 on a non-release build gives
     * "lang=en&safeAreaTop=0&titleHeight=44&ENV=beta".
     */
    private fun buildQuery(lang: String, safeAreaTop: Int? = 0, titleHeight: Int? = 0): String {
        return "lang=$lang&safeAreaTop=${safeAreaTop ?: 0}&titleHeight=${titleHeight ?: 0}" +
            if (!releaseBuild) "&ENV=beta" else ""
    }

    private fun isValidQuery(query: String): Boolean {
        return tryCatchWithReturn {
            query.matches(Regex("^[a-zA-Z0-9_\\-.~%]+=[a-zA-Z0-9_\\-.~%&]*(&[a-zA-Z0-9_\\-.~%]+=[a-zA-Z0-9_\\-.~%&]*)*$"))
        } ?: false
    }

    /**
     * 用传入的 version 替换 query 中原有的 version 参数；query 为空时返回空串，否则以 & 开头返回。
     */
    private fun buildVersionParam(version: String, query: String): String {
        // For example, version "12" with query "a=1&version=3" yields "&a=1&version=12"; if the
        // query has no version= parameter, none is added.
        val newQuery = tryCatchWithReturn {
            if (version.isNotEmpty() && query.isNotEmpty()) query.replace(Regex("version=[^&]+"), "version=$version")
            else query
        } ?: query
        if (newQuery.isEmpty()) return ""
        return "&$newQuery"
    }

    open fun getBgColor(fallback: String? = null): String {
        val color = loadBgColor()
        return if (color.isNotEmpty()) color else fallback ?: ""
    }

    open fun getAssetTemplateUrl(): String? = null
    open fun getAssetVersion(): String = ""

    /**
     * 在后台线程验证本地缓存，在主线程构建最终 URL 并加载。
     * 安全：pendingLoads 记录目标 WebView 和本次调用的 token，确保只有 token 匹配时才加载。
     */
    open fun loadHtml(view: WebView, url: String, domains: List<String>?, lang: String, safeAreaTop: Int? = 0, titleHeight: Int? = 0): String {
        var targetUrl = url
        // Only URLs whose domain is in the list get the layout query. A null list skips it, and
        // the unchanged URL is loaded if no preprocessed file is found.
        if (domains?.contains(getDomain(url)) == true) {
            targetUrl = url.appendQuery(buildQuery(lang, safeAreaTop, titleHeight))
        }
        // 每次加载重置用于区分自定义 / 预处理模板的标志
        _customResourceUsed = false
        // Clearing also discards the token of any earlier call, so that call's queued post sees a
        // mismatch and does nothing.
        WebViewTracker.clear(view)

        // 记录待加载，用于竞态检测
        val token = Any()
        synchronized(pendingLoads) { pendingLoads[view] = token }
        val viewRef = WeakReference(view)
        // Snapshots the URL and attachment state now. If either changes before the post runs,
        // something else has navigated or detached the view, and this load is abandoned.
        val previousUrl = view.url
        val wasAttached = view.isAttachedToWindow

        // 在后台线程检查缓存状态，在主线程构建 URL 并加载
        ThreadPool.execute {
            selectAndLoad(viewRef, previousUrl, wasAttached, targetUrl, token, url, lang, safeAreaTop, titleHeight)
        }
        // Returns the remote target at once, before it is known whether a local template will be
        // loaded; isCustomUrlUsed reports that later.
        return targetUrl
    }

    /**
     * 后台线程：访问磁盘缓存。主线程：构建 URL 并验证竞态后加载。
     */
    private fun selectAndLoad(
        viewRef: WeakReference<WebView>,
        previousUrl: String?,
        wasAttached: Boolean,
        defaultLoadUrl: String,
        token: Any,
        url: String,
        lang: String,
        safeAreaTop: Int?,
        titleHeight: Int?
    ) {
        // 在后台线程检查缓存状态（可能触发磁盘 I/O）
        // selectPreprocessedFile() 成功时返回非 null，此时使用预处理模板。
        val selection = try {
            // Any exception falls back to null, so the remote URL is still loaded.
            selectPreprocessedFile()
        } catch (e: Exception) {
            LogUtil.e("H5Template", "Template selection failed: ${e.javaClass.simpleName}")
            null
        }

        // 切换到主线程进行竞态检测、URL 构建和 WebView 加载
        viewRef.get()?.post {
            val view = viewRef.get() ?: return@post
            // 竞态检测：pendingLoads token 仍为当前值
            val stillPending = synchronized(pendingLoads) { pendingLoads[view] === token }
            // The attachment test applies only to views that were attached at call time; a view
            // that was never attached may still load.
            if (!stillPending || view.url != previousUrl || (wasAttached && !view.isAttachedToWindow)) {
                return@post
            }
            // 所属 Activity 已结束时不再加载
            if (isContextFinished(view)) {
                return@post
            }

            // 清除待加载标记
            synchronized(pendingLoads) { pendingLoads.remove(view) }

            val effectiveUrl = if (selection != null) {
                val (resourceUrl, version) = selection
                val anchorIndex = url.indexOf('#')
                val anchor = url.substring(if (anchorIndex >= 0) anchorIndex else url.length)
                "$resourceUrl?${buildQuery(lang, safeAreaTop, titleHeight)}${buildVersionParam(version, getQuery(url))}$anchor"
            } else {
                null
            }
            // True only when a local or asset template was chosen for this load.
            _customResourceUsed = effectiveUrl != null
            // 记录实际加载来源
            val urlToRecord = effectiveUrl ?: defaultLoadUrl
            WebViewTracker.recordSource(view, urlToRecord)
            view.loadUrl(effectiveUrl ?: defaultLoadUrl)
        }
    }

    /**
     * 验证本地缓存状态 / assets 模板，可能触发 ManifestChecker 深度校验（重 I/O）。
     * 应在后台线程调用，不要从主线程调用。
     * 成功时返回 Pair(resourceUrl, version)；否则返回 null。
     */
    private fun selectPreprocessedFile(): Pair<String, String>? {
        // The store lock is held across prepare, the recovery check and validation, so other
        // holders of that lock cannot change the cache directory mid-check.
        synchronized(PersistentResourceStore.LOCK) {
            val cacheDir = File(cachePath)
            PersistentResourceStore.prepare(
                cacheDir,
                File(AppUtil.context.cacheDir, "v2Preload/${cacheDir.name}")
            )
            // A directory that needs recovery yields null, and the caller falls back to the remote
            // URL.
            if (PersistentResourceStore.needsRecovery(cacheDir)) return null

            // A Template folder or a version.json means downloaded content exists. It must then
            // validate, and the asset bundle is not tried as a fallback.
            val hasLocalState = File(cacheDir, "Template").exists() || File(cacheDir, "version.json").exists()
            if (hasLocalState) {
                if (!ManifestChecker.isValidFileBundle(File(cacheDir, "Template"))) {
                    // Failed validation invalidates the cache and returns null, so this load goes
                    // remote.
                    PersistentResourceStore.invalidate(cacheDir)
                    return null
                }
                return "file://$indexPath" to loadVersion()
            } else {
                val templateUrl = getAssetTemplateUrl() ?: return null
                val dir = templateUrl.removePrefix("file:///android_asset/").substringBeforeLast('/')
                if (!ManifestChecker.isValidAssetBundle(AppUtil.context.assets, dir)) {
                    PersistentResourceStore.invalidate(cacheDir)
                    return null
                }
                return templateUrl to getAssetVersion()
            }
        }
    }
}
