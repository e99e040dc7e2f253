/*
 * Holds the current theme's font configuration read from an assets JSON file: a map from style key
 * to FontInfo. It also holds a cache of Typefaces loaded from the font files those entries name,
 * keyed by file name. CusFontTextView reads both through queryConfig and getTypeface. The object's
 * init parses once on first access and registers a theme listener. A theme change clears both maps
 * and parses again from the new theme's folder.
 */
package com.ixriza.sdk.cmp.ixriza.view

import android.graphics.Typeface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixriza.sdk.cmp.theme.ThemeManager
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.HashMap
import kotlin.io.readText
import kotlin.text.Charsets

/**
 * 自定义字体工具类
 */
object FontParseUtils {

    //新的自定义字体配置
    private var fontStyle: Map<String, FontInfo>? = null

    //当前主题的所有自定义字体
    private val typeface = linkedMapOf<String, Typeface>()

    /**
     * Parsing runs before the listener is registered, so the first theme's config exists before
     * any refresh.
     */
    init {
        //1.解析新的字体配置
        //2.注册字体变更监听
        parseFontConfig()
        ThemeManager.addThemeChangeListener(object : ThemeManager.OnThemeChangedListener {
            override fun onThemeChanged(themeName: String) {
                refreshFontConfig()
            }
        })
    }

    /**
     * With currentTheme "dark" the folder is terms/theme/dark/fonts/, and both the JSON and the
     * font files are read from there.
     */
    private fun getFolderPath() = "terms/theme/${ThemeManager.currentTheme}/fonts/"

    /**
     * 解析当前主题的字体配置
     */
    private fun parseFontConfig() {
        tryCatch({
            val assetManager = IxriZaCore.getApplicationContext().assets

            val inputStream = assetManager.open("${getFolderPath()}cmp_font.json")
            val inputStreamReader = InputStreamReader(inputStream, Charsets.UTF_8)
            val content = BufferedReader(inputStreamReader, 8192).use { it.readText() }
            val cusFontType: Type = object : TypeToken<Map<String, FontInfo>>() {}.type
            // If Gson or the asset read throws, the failure branch runs and fontStyle stays null,
            // so queries return null.
            fontStyle = Gson().fromJson(content, cusFontType)
            //使用字体配置初始化typeface
            fontStyle?.apply {
                forEach {
                    it.value.style?.apply {
                        // Empty, "system" and already-loaded styles are skipped. Two entries
                        // naming the same file load it only once.
                        if (this.isNotEmpty() && !typeface.containsKey(this) && this != "system") {
                            //若当前typeface不含有，则尝试重新读取
                            typeface[this] =
                                Typeface.createFromAsset(assetManager, "${getFolderPath()}${this}")
                        }
                    }
                }
            }
        }, {
            // Reports the failure through IxriZaLogger instead of throwing. Typefaces loaded
            // before the failure stay in the cache.
            reportFailedMsg("cmp parseFontConfig", it.message.toString())
        })
    }


    /**
     * Builds a where/what map and logs it at info level under "common".
     */
    private fun reportFailedMsg(where: String, what: String) {
        val failedMap = HashMap<String, String>()
        failedMap["where"] = where
        failedMap["what"] = what
        IxriZaLogger.logInfo("common", "FontParseUtils", failedMap)
    }

    /**
     * @return 字体配置中 “hyperlink” 的color，缺省为 #407CB9
     */
    fun getHyperlinkColor() = fontStyle?.get("hyperlink")?.color ?: "#407CB9"

    /**
     * Returns null for a null, empty or unloaded style name.
     */
    fun getTypeface(style: String?) = style?.takeIf { it.isNotEmpty() && typeface.containsKey(it) }?.let {
        typeface[it]
    }

    /**
     * Returns null before parsing succeeds or for an unknown key.
     */
    fun queryConfig(itemName: String) = fontStyle?.get(itemName)

    fun refreshFontConfig() {
        //1.清空旧的配置，解析新的字体配置
        //2.清空旧的typeface，可以根据新字体配置重新拉取
        fontStyle = null
        // The cache must be emptied before reparsing. Otherwise containsKey would keep the old
        // theme's font for a file name the new theme also uses.
        typeface.clear()
        parseFontConfig()
    }
}
