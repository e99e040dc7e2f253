/*
 * Measures an Activity window's system-bar insets and decides whether its navigation bar is
 * showing. getNavigationBarSize reads the decor view's root insets through getWindowInsets. When
 * no insets are available, it falls back to the platform's navigation_bar_height dimensions.
 * isVisible asks the insets API on Android 11 and up. On older releases it checks the
 * navigationBarBackground view, then falls back to that size combined with the display rotation.
 */
package com.ixriza.sdk.flutter.core

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object NavigationBarUtils {
    /**
     * 获取Rect：top、bottom、left、right 以 point 为单位
     */
    @JvmStatic
    fun getNavigationBarSize(context: Context): Rect {
        // Null for a non-Activity context or when the decor view has no root insets yet (for
        // example before it is attached); null sends control to the resources fallback below.
        val windowInsets = getWindowInsets(context)
        var rect = Rect()
        windowInsets?.let {
            // Below API 30 the system window insets are used; they combine every system bar, so
            // top can include the status bar as well as the navigation bar.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { //Android 11（API 30）以下
                val bottomPoint = windowInsets.systemWindowInsetBottom
                val rightPoint = windowInsets.systemWindowInsetRight
                val leftPoint = windowInsets.systemWindowInsetLeft
                val topPoint = windowInsets.systemWindowInsetTop
                rect = Rect(leftPoint, topPoint, rightPoint, bottomPoint)
                Log.d("NavigationBarUtils", "navBars: $rect")
            } else { //Android 11（API 30）及以上
                // systemBars() unions the status, navigation and caption bars, so this Rect is not
                // limited to the navigation bar.
                val navBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                rect.top = navBars.top
                rect.bottom = navBars.bottom
                rect.left = navBars.left
                rect.right = navBars.right
                Log.d("NavigationBarUtils", "Android 11（API 30）及以上 navBars: $navBars point: $rect")
            }
        } ?: run {
            rect = getNavigationBarSizeFromResources(context)
            Log.d("NavigationBarUtils", "getNavigationBarSizeFromResources navBars: $rect")
        }
        return rect
    }

    /**
     * Estimates the bar from the framework dimen resource when no live insets exist; getIdentifier
     * returns 0 when the name is missing, which leaves an empty Rect.
     */
    private fun getNavigationBarSizeFromResources(context: Context): Rect {
        val result = Rect()
        val resources = context.getResources()
        val isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
        val resourceId = resources.getIdentifier(if (isPortrait) "navigation_bar_height" else "navigation_bar_height_landscape",
                "dimen", "android")
        if (resourceId > 0) {
            val size = resources.getDimensionPixelSize(resourceId)
            // Portrait assumes a bottom bar. In landscape the side is unknown, so left and right
            // both get the size: a 126-pixel bar gives Rect(126, 0, 126, 0).
            if (isPortrait) {
                result.bottom = size
            } else {
                result.left = size
                result.right = size
            }
        }
        return result
    }

    @JvmStatic
    fun getWindowInsets(context: Context): WindowInsets? {
        // Only an Activity has a window to read; ViewCompat returns null until the decor view is
        // attached.
        if (context is Activity) {
            val decorView = context.getWindow().decorView
            val rootWindowInsets = ViewCompat.getRootWindowInsets(decorView)
            return rootWindowInsets?.toWindowInsets()
        }
        return null
    }

    @JvmStatic
    fun isVisible(context: Activity): Boolean {
        // On API 30 and above the answer comes from the navigationBars visibility alone; missing
        // insets mean false, with no fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsets = getWindowInsets(context)
            if (windowInsets != null) {
                return WindowInsetsCompat.toWindowInsetsCompat(windowInsets).isVisible(WindowInsetsCompat.Type.navigationBars())
            }
            return false
        }
        // On older releases the navigationBarBackground view's visibility decides, when that view
        // exists; lookup errors are swallowed so the size-based check below still runs.
        try {
            val decorView = context.findViewById<View>(android.R.id.navigationBarBackground)
            if (decorView != null) {
                val navigationBar = decorView.getVisibility() == View.VISIBLE
                return navigationBar
            }
        } catch (ignored: Exception) {
        }

        // Fallback: a bar counts as present if the inset on its expected side is positive. In
        // landscape at ROTATION_90 only right counts, so Rect(126, 0, 0, 0) gives false; at
        // ROTATION_270 only left counts; at 0 or 180 either side counts. Portrait and any other
        // case test bottom.
        val point = getNavigationBarSize(context)
        val orientation = context.getResources().getConfiguration().orientation
        // The !! on the next line throws if no WindowManager is returned.
        val windowService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val rotation = windowService!!.defaultDisplay.rotation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_0) {
                return point.left > 0 || point.right > 0
            } else if (rotation == Surface.ROTATION_90) {
                return point.right > 0
            } else if (rotation == Surface.ROTATION_180) {
                return point.left > 0 || point.right > 0
            } else if (rotation == Surface.ROTATION_270) {
                return point.left > 0
            }
        }
        return point.bottom > 0
    }

    /**
     * Returns a Surface.ROTATION_* constant for the default display, and throws through !! when
     * the window service is unavailable.
     */
    fun getRotation(context: Context): Int {
        val windowService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        return windowService!!.defaultDisplay.rotation
    }
}
