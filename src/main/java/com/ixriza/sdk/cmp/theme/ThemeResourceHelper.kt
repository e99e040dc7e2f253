/*
 * Resolves colors, dimensions, drawables and config for the current theme. It looks first in asset
 * files under terms/theme/<theme>, then in the app's own resources by name, and last at a caller
 * default. Color and dimension JSON for each theme is read once and cached in two maps, failed
 * reads included as null. A listener registered with ThemeManager when this object is first
 * initialized empties both maps. An empty theme name or ThemeManager.THEME_SYSTEM skips the asset
 * step, and config and images are read from assets on every call without caching.
 */
package com.ixriza.sdk.cmp.theme

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.ixriza.sdk.component.util.ScreenUtil
import java.io.IOException
import org.json.JSONObject

/**
 * 主题资源帮助类
 */
object ThemeResourceHelper {

    /**
     * Root asset folder; getThemePath appends the theme name, e.g. theme "dark" gives
     * terms/theme/dark.
     */
    private const val THEME_ASSETS_DIR = "terms/theme"

    // 缓存：存储已解析的JSON对象
    private val colorsCache: MutableMap<String, JSONObject?> = mutableMapOf()
    /**
     * Same scheme as colorsCache, for values/dimens.json.
     */
    private val dimensCache: MutableMap<String, JSONObject?> = mutableMapOf()

    /**
     * Runs once, on first use of this object, so the listener exists only after some member has
     * been accessed; clearing both maps makes the next lookup reread the new theme's files.
     */
    init {
        // 监听主题变化，清除缓存
        ThemeManager.addThemeChangeListener(object :  ThemeManager.OnThemeChangedListener{
            override fun onThemeChanged(themeName: String) {
                colorsCache.clear()
                dimensCache.clear()
            }
        })
    }

    /**
     * 从 Assets 读取并解析 JSON 文件
     */
    private fun readJsonFile(context: Context, assetPath: String): JSONObject? {
        // Only IOException, such as a missing asset, is turned into null; use closes the stream
        // whether or not parsing succeeds.
        return try {
            context.assets.open(assetPath).use { inputStream ->
                val jsonString = inputStream.bufferedReader().readText()
                JSONObject(jsonString)
            }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * 获取兼容的颜色 主题生效
     * @param context App Context
     * @param baseName resource name 资源名称
     * @param defaultValue default value
     * @return value
     */
    fun getColor(context: Context, baseName: String, defaultValue:Int = Color.BLACK): Int {
        // 主题有资源
        val value = loadThemeColor(context,ThemeManager.currentTheme, baseName)
        // A theme value takes priority over an app color resource of the same name.
        if (value!=null)return value

        // 主题没有,获取系统默认值
        val resId = context.resources.getIdentifier(baseName, "color", context.packageName);
        // getIdentifier returns 0 when no color of that name exists in the app package, which
        // selects defaultValue.
        return if (resId > 0)return ContextCompat.getColor(context,resId) else defaultValue
    }

    /**
     * 获取兼容的dimen 主题生效
     * @param context App Context
     * @param baseName resource name 资源名称
     * @param defaultValue default value
     * @return value
     */
    fun getDimension(context: Context, baseName: String, defaultValue:Float = 0F): Float {
        // 主题有资源 使用主题配置
        val value = loadThemeDimension(context,ThemeManager.currentTheme,baseName)
        // Theme values are returned as stored in dimens.json with no unit conversion, e.g. "12"
        // gives 12f and match_parent gives -1f; only the app resource path yields pixels.
        if (value!=null)return value
        // 主题没有,获取系统默认配置
        val resId = context.resources.getIdentifier(baseName, "dimen", context.packageName);
        return if (resId > 0)return context.resources.getDimension(resId) else defaultValue
    }

    /**
     * 获取兼容的dimen 主题生效
     * @param context App Context
     * @param baseName resource name 资源名称
     * @param defaultValue default value
     * @return value px
     */
    fun getDimensionDp(context: Context, baseName: String, defaultValue:Float = 0F): Int {
        // -1 stands for match_parent and is returned unconverted; a theme or default value, e.g.
        // 12, becomes dp2px(12), while an app dimen resource is already in pixels.
        var value = loadThemeDimension(context,ThemeManager.currentTheme,baseName)
        if (value == null) {
            val resId = context.resources.getIdentifier(baseName, "dimen", context.packageName)
            if (resId > 0) return context.resources.getDimensionPixelSize(resId)
            // A default of -1f is also treated as match_parent by the check below.
            value = defaultValue
        }
        // 处理match_parent
        if (value == -1f)return -1
        // dp 转为 px
        return ScreenUtil.dp2px(context,value)
    }

    /**
     * 获取兼容的dimen 主题生效
     * @param context App Context
     * @param baseName resource name 资源名称
     * @param defaultValue default value
     * @return value px
     */
    fun getDimensionPixelSize(context: Context, baseName: String, defaultValue:Int = 0): Int {
        // toInt truncates toward zero, e.g. 12.7f becomes 12, and a theme match_parent comes back
        // as -1.
        return getDimension(context,baseName,defaultValue.toFloat()).toInt()
    }

    /**
     * 获取兼容的drawable image 主题生效
     * @param context App Context
     * @param baseName resource name 资源名称
     * @return drawable
     */
    fun getDrawable(context: Context,baseName: String): Drawable? {
        // 主题有资源 使用主题配置
        val drawable = loadThemeDrawable(context,ThemeManager.currentTheme,baseName);
        // A theme image wins; otherwise an app drawable of the same name is returned, or null if
        // neither exists.
        if (drawable!= null)return drawable;
        // 主题没有,获取系统默认配置
        val resId = context.resources.getIdentifier(baseName, "drawable", context.packageName);
        return if (resId > 0)return ContextCompat.getDrawable(context,resId) else null
    }

    /**
     * [themeName] theme name 主题名,为空时为系统主题
     */
    fun getThemeConfig(context: Context, themeName:String): ThemeConfig{
        // 主题有资源 使用主题配置
        val value = loadThemeConfig(context,themeName);
        // config.json is read and parsed on every call, with no cache.
        if (value!=null)return value;
        // 主题没有,获取系统默认配置
        return ThemeConfig()

    }

    /**
     * 获取使用中的主题配置
     */
    fun getThemeConfig(context: Context): ThemeConfig{
        val themeName = ThemeManager.currentTheme;
        return getThemeConfig(context,themeName)
    }

    /**
     * Same lookup as the single-argument getDrawable, but against the given theme instead of
     * ThemeManager.currentTheme.
     */
    fun getDrawable(context: Context,baseName: String,themeName:String): Drawable? {
        val drawable = loadThemeDrawable(context,themeName,baseName);
        if (drawable!= null)return drawable;
        val resId = context.resources.getIdentifier(baseName, "drawable", context.packageName);
        return if (resId > 0)return ContextCompat.getDrawable(context,resId) else null
    }

    //theme utils[START]

    /**
     * [themeName] theme name 主题名,为空时为系统主题
     */
    private fun loadThemeConfig(context: Context, themeName: String, ): ThemeConfig? {
        // Returns null rather than defaults so getThemeConfig decides the fallback.
        if (themeName.isEmpty() || themeName == ThemeManager.THEME_SYSTEM)return null;
        var assetsPath = "${getThemePath(themeName)}/values/config.json"
        return try {
            context.assets.open(assetsPath).use { inputStream ->
                val jsonString = inputStream.bufferedReader().readText()
                // Gson maps JSON fields onto ThemeConfig by property name, withRefuse and
                // withCollectConfirm.
                Gson().fromJson(jsonString, ThemeConfig::class.java)
            }
        } catch (e: IOException) {
            null
        }
    }

    // helper
    private fun getThemePath(themeName: String):String{
        return "$THEME_ASSETS_DIR/${themeName}"
    }

    //---------------Color处理[START]--------------------[START]-------------------
    private fun loadThemeColor(context: Context, themeName: String, resKey :String): Int? {
        if (themeName.isEmpty() || themeName == ThemeManager.THEME_SYSTEM)return null;

        // 先从缓存获取
        val colorsJson = getCachedColorsJson(context,themeName)?: return null

        return parseColorFromJson(colorsJson,resKey)
    }

    // JSON缓存管理，读取失败的结果(null)同样缓存
    private fun getCachedColorsJson(context: Context, themeName: String): JSONObject? {
        var json = colorsCache[themeName]
        // A null from the map is ambiguous, so containsKey separates a cached failed read from a
        // theme never loaded; a missing colors.json is therefore opened only once.
        if (json == null && !colorsCache.containsKey(themeName)) {
            val path = "${getThemePath(themeName)}/values/colors.json"
            json = readJsonFile(context, path)
            colorsCache[themeName] = json
        }
        return json
    }

    private fun parseColorFromJson(json: JSONObject,resKey :String):Int? {
        //文件中没有这个字段，或value无法解析为颜色，取系统资源或者使用defaultcolor
        //其他取文件中的值
        return  try{
            // Expects each key to map to an object with a string field value, e.g.
            // {"primary":{"value":"FF0000"}}; an absent key yields null, while a non-object entry
            // or a missing value throws and is caught below.
            json.takeIf { it.has(resKey) }?.getJSONObject(resKey)?.getString("value")?.let{
                parseColorString(it);
            }
        }catch(e:java.lang.Exception){
            e.printStackTrace()
            null
        }
    }

    private fun parseColorString(str:String):Int? {
        return try{
            // A missing # is added, so "FF0000" and "#FF0000" parse the same; any format
            // Color.parseColor rejects gives null.
            if (str.startsWith("#")){
                Color.parseColor(str)
            }else{
                Color.parseColor("#$str")
            }
        }catch(e:java.lang.Exception){
            null
        }
    }
    //---------------Color处理[END]--------------------[END]-------------------

    //---------------Dimension处理[START]--------------------[START]-------------------
    private fun loadThemeDimension(context: Context, themeName: String,resKey: String): Float? {
        if (themeName.isEmpty() || themeName == ThemeManager.THEME_SYSTEM) return null
        val dimensJson = getCachedDimensJson(context,themeName)?:return  null
        return parseDimensionFromJson(dimensJson,resKey)
    }

    /**
     * Mirrors getCachedColorsJson, including caching a null result for an unreadable file.
     */
    private fun getCachedDimensJson(context: Context, themeName:String):JSONObject? {
        var json = dimensCache[themeName]
        if (json == null && !dimensCache.containsKey(themeName)) {
            val path = "${getThemePath(themeName)}/values/dimens.json"
            json = readJsonFile(context, path)
            dimensCache[themeName] = json
        }
        return json
    }

    private fun parseDimensionFromJson(json: JSONObject,resKey: String):Float?{
        return try {
            // Uses the same {"key":{"value":...}} layout as colors.json.
            json.takeIf { it.has(resKey) }?.getJSONObject(resKey)?.getString("value")?.let {  strValue ->
                if (strValue == "match_parent"){
                    -1f
                }else{
                    // Values must be plain numbers, so "12dp" fails toFloat and the catch returns
                    // null.
                    strValue.toFloat()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }
    //---------------Dimension处理[END]--------------------[END]-------------------


    /**
     * 按扩展名依次查找主题图片，返回第一个能打开的文件解析出的drawable
     */
    private fun loadThemeDrawable(context: Context, themeName: String, name: String): Drawable? {
        if (themeName.isEmpty() || themeName == ThemeManager.THEME_SYSTEM)return null;

        // 支持的图片扩展名列表
        val imageExtensions = listOf("png", "jpg", "jpeg", "webp", "gif")

        // 尝试不同的扩展名
        for (ext in imageExtensions) {
            // Extensions are tried in list order, so if both name.png and name.webp exist, the png
            // is used.
            val assetsPath = "${getThemePath(themeName)}/images/$name.$ext"

            try {
                // A file that opens ends the search even if createFromStream yields null; only an
                // IOException, such as no file with this extension, moves on to the next one.
                return context.assets.open(assetsPath).use { inputStream ->
                    Drawable.createFromStream(inputStream, name)
                }
            } catch (e: IOException) {
                // 静默处理，继续尝试下一个扩展名
            }
        }
        // None of the five extensions could be opened.
        return null

    }

    /**
     * [themeName] theme name 主题名,为空时为系统主题
     * [type] resource directory 资源目录
     * [baseName] resource file name 资源文件名
     */
    @Deprecated("Use hasThemeResource()", ReplaceWith("hasThemeResource(context, themeName, type, baseName)"))
    fun hasSkinResource(context: Context, themeName: String, type:String, baseName: String):Boolean {
        // Kept only as a forwarding alias.
        return hasThemeResource(context, themeName, type, baseName);
    }

    fun hasThemeResource(context: Context, themeName: String, type:String, baseName: String):Boolean {
        if (themeName.isEmpty() || themeName == ThemeManager.THEME_SYSTEM)return false;
        // baseName is used as the full file name, so it must include any extension, e.g. type
        // "images" and "logo.png".
        val assetsPath = "${getThemePath(themeName)}/${type}/${baseName}"
        return try {
            // Opening the asset is the whole test; the non-local return from the inline use block
            // still closes the stream.
            context.assets.open(assetsPath).use { inputStream ->
               return true;
            }
        } catch (ioe: IOException) {
            // 静默处理，资源不存在
            return false;
        }
    }
    //theme utils[END]

}
