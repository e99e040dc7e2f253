/*
 * Keeps the current theme name and tells registered listeners when it changes. setTheme compares
 * and assigns under the object's lock and calls the listeners inside it, so listeners run while
 * the lock is held. Setting the theme that is already current notifies nobody.
 */
package com.ixriza.sdk.cmp.theme

import java.util.concurrent.CopyOnWriteArrayList

object ThemeManager {

    const val THEME_OLD_COMMON = "old_common"
    const val THEME_NEW_COMMON = "new_common"
    const val THEME_SYSTEM = "system"
    const val THEME_CUSTOM = "custom"

    @JvmStatic
    @Volatile
    var currentTheme: String = THEME_NEW_COMMON
        private set

    // 通过方法切换主题，方便设置监听
    @JvmStatic
    fun setTheme(theme: String) {
        synchronized(this) {
            if (currentTheme != theme) {
                currentTheme = theme
                notifyThemeChanged(theme)
            }
        }
    }

    // 重置（回到默认）
    @JvmStatic
    fun resetTheme() {
        setTheme(THEME_NEW_COMMON)
    }

    // 是否系统风格
    @JvmStatic
    fun isSystemTheme(): Boolean = (currentTheme == THEME_SYSTEM)

    @JvmStatic
    fun isDefaultTheme(): Boolean = (currentTheme == THEME_NEW_COMMON)

    @JvmStatic
    fun isCustomTheme(): Boolean = (currentTheme != THEME_SYSTEM)


    @JvmStatic
    private val listeners = CopyOnWriteArrayList<OnThemeChangedListener>()

    interface OnThemeChangedListener {
        fun onThemeChanged(themeName: String)
    }

    @JvmStatic
    fun addThemeChangeListener(listener: OnThemeChangedListener) {
        // Registering the same listener twice keeps one entry, so it is notified once per change.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun removeThemeChangeListener(listener: OnThemeChangedListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun clearListeners() {
        listeners.clear()
    }

    private fun notifyThemeChanged(newTheme: String) {
        for (listener in listeners) {
            // An exception from one listener is printed, and the remaining listeners are still
            // notified.
            try {
                listener.onThemeChanged(newTheme)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
