package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.LinearLayout

/**
 * A LinearLayout that takes the back key itself: when back is released inside it, the listener
 * set with OnKeyBackListener runs and the key goes no further.
 */
class InterceptKeyEventLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onKeyBack: (() -> Unit)? = null

    fun OnKeyBackListener(listener: () -> Unit) {
        onKeyBack = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val listener = onKeyBack
        if (listener != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                listener()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
