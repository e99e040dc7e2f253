/*
 * Holds the popup style and timing, applies the theme, and hands a result map to one registered
 * terms-strategy callback. A callback registered before completion is stored and called when
 * completion runs. One registered after completion gets a copy of the saved result at once.
 * fetchConfig applies the theme and completes, while prepareConfigForConsent applies it without
 * notifying or marking completion.
 */
package com.ixriza.sdk.cmp.theme

object CMPABTestDispatcher {
    const val TIMING_CUSTOM = "custom"
    const val TIMING_LAUNCH = "launch"

    private const val DEFAULT_STYLE = "new_app_popup_style"
    private const val STYLE_NEW_APP_POPUP = "new_app_popup_style"
    private const val STYLE_OLD_APP_POPUP = "old_app_popup_style"
    private const val STYLE_SYSTEM_POPUP = "sys_popup_style"
    private const val STYLE_SDK_GAME_POPUP = "game_popup_style"

    private const val CONVERTED_SDK_POPUP_STYLE = "sdk_popup_style"
    private const val DEFAULT_TIMING = TIMING_CUSTOM
    private var style: String = DEFAULT_STYLE
    private var timing: String = DEFAULT_TIMING

    interface ITermsStrategyCallback {
        fun onCallback(result: HashMap<String, String>)
    }
    private val strategyCallbackLock = Any()
    private var strategyCallback: ITermsStrategyCallback? = null
    private var strategyResult: HashMap<String, String>? = null
    private var isInit = false

    @Volatile
    internal var isRC = false

    @Volatile
    internal var privacyPopupShow = DEFAULT_STYLE


    fun fetchConfig(newUI: Boolean = false) {
        fetchConfigAwait(newUI)
    }

    fun prepareConfigForConsent(newUI: Boolean = false) {
        applyABTestConfig(false)
    }

    private fun fetchConfigAwait(newUI: Boolean = false) {
        runCatching { applyABTestConfig() }
    }

    @JvmStatic
    fun getTiming(): String {
        return timing
    }

    @JvmStatic
    fun registerTermsStrategyCallback(callback: ITermsStrategyCallback) {
        // The decision is made under the lock, but the callback is called after the lock is
        // released. A second registration before completion replaces the first, and the first is
        // then never called.
        val resultToDeliver: HashMap<String, String>? = synchronized(strategyCallbackLock) {
            if (isInit) {
                HashMap(strategyResult ?: buildStrategyResult(style, timing))
            } else {
                strategyCallback = callback
                null
            }
        }
        resultToDeliver?.let { callback.onCallback(it) }
    }

    private fun applyABTestConfig(notifyCallback: Boolean = true) {
        runCatching {
            val configuredTheme = style
            val logContent = "style:$configuredTheme ,timing:$timing"
            // Records the raw style before any conversion; only the callback result uses the
            // converted name.
            privacyPopupShow = configuredTheme
            ThemeManager.setTheme(ThemeManager.THEME_NEW_COMMON)
            if (notifyCallback) {
                completeStrategyCallback(configuredTheme, timing)
            }
        }
    }

    private val SDK_POPUP_STYLES = setOf(
        STYLE_OLD_APP_POPUP,
        STYLE_NEW_APP_POPUP,
        STYLE_SYSTEM_POPUP,
        STYLE_SDK_GAME_POPUP
    )

    private fun buildStrategyResult(style: String, timing: String): HashMap<String, String> {
        return hashMapOf(
            "popupStyle" to convertStyle(style),
            "popupTiming" to timing
        )
    }

    private fun convertStyle(style: String): String {
        // Example: "old_app_popup_style" becomes "sdk_popup_style", and any value outside the set
        // passes through unchanged.
        return if (SDK_POPUP_STYLES.contains(style)) CONVERTED_SDK_POPUP_STYLE else style
    }

    private fun completeStrategyCallback(style: String, timing: String) {
        val result = buildStrategyResult(style, timing)
        // The result is saved, isInit is set and the pending callback is taken in one locked step.
        // A registration racing with completion is therefore either picked up here or served the
        // saved result. Clearing the slot means each stored callback is called at most once.
        val cb = synchronized(strategyCallbackLock) {
            strategyResult = HashMap(result)
            isInit = true
            strategyCallback.also { strategyCallback = null }
        }
        cb?.onCallback(result)
    }
}
