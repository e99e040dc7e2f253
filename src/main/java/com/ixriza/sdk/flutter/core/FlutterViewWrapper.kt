/*
 * A FrameLayout that catches the back key while FlutterManager reports a Flutter page to pop, and
 * sends popRoute to the default engine's navigation channel instead of passing the key up. Its
 * other overrides only log or defer to FrameLayout.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.WindowInsets
import android.widget.FrameLayout
import com.ixriza.sdk.component.util.LogUtil

class FlutterViewWrapper(context: Context) : FrameLayout(context) {

    override fun dispatchKeyEvent(e: KeyEvent?): Boolean {
        val flutterHasDisplay = FlutterManager.handleBackByFlutter()
        if (e != null) {
            // Both the DOWN and the UP events of the back key are consumed, so neither reaches the
            // activity. The route is popped only once, on UP.
            if (e.keyCode == KeyEvent.KEYCODE_BACK && flutterHasDisplay) {
                if (e.action == KeyEvent.ACTION_UP) FlutterManager.getDefault()?.navigationChannel?.popRoute()
                LogUtil.e("FlutterViewWrapper dispatchKeyEvent", "flutter 点击返回键 true")
                return true
            }
        }
        return super.dispatchKeyEvent(e)
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // Logs only the hide-navigation bit of the window's system UI flags; the insets come back
        // unchanged from FrameLayout.
        LogUtil.e("FlutterViewWrapper", "flutter windowSystemUiVisibility ${windowSystemUiVisibility and SYSTEM_UI_FLAG_HIDE_NAVIGATION}")
        val newInsets = super.onApplyWindowInsets(insets)
        return newInsets
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogUtil.e(
            "FlutterViewWrapper onSizeChanged",
            "flutter onSizeChanged w:$w h:$h oldw:$oldw oldh:$oldh"
        )
    }
}
