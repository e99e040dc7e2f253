/*
 * Caps a RecyclerView's length along its scroll axis at about maxShowCount items when more than
 * that many are visible. Once attached it posts a check, so it runs after the current work on the
 * main thread. For a LinearLayoutManager whose size on that axis is not a fixed value, it computes
 * a size from the first fully visible item and the spacing of the first item decoration. It
 * reports that size to the weakly held listener and writes it into layoutParams. maxShowCount must
 * be set before attachment, because later changes are not applied again.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.component.util.LogUtil
import java.lang.ref.WeakReference

/**
 * Adjust max width or max height when maxShowCount set
 */
class ThirdPartyRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Held weakly, so this view does not keep the listener alive; passing null wraps null and
     * turns callbacks off.
     */
    private var sizeListener: WeakReference<OnAdjustMaxOrientationSizeListener>? = null
    /**
     * Renames the generated setter so it does not clash on the JVM with setMaxShowCount.
     */
    @set:JvmName("assignMaxShowCount")
    var maxShowCount = 0

    fun setMaxShowCount(count: Int) {
        maxShowCount = count
    }

    fun setAdjustMaxOrientationSizeListener(sizeListener: OnAdjustMaxOrientationSizeListener?) {
        this.sizeListener = WeakReference(sizeListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post {
            // The posted block can run after detachment, so attachment is checked again.
            if (!isAttachedToWindow) return@post
            if (maxShowCount <= 0) return@post

            if (layoutManager is LinearLayoutManager) {
                val manager = layoutManager as LinearLayoutManager
                if (manager.orientation == RecyclerView.HORIZONTAL) {
                    // A positive width is a fixed pixel size and is left alone; wrap_content and
                    // match_parent are negative, so they go on to adjustment.
                    if (layoutParams.width > 0) return@post

                    adjustMaxWidth()
                    return@post
                }
                if (layoutParams.height > 0) return@post

                adjustMaxHeight()
            }
        }
    }

    private fun adjustMaxWidth() {
        try {
            // The listener hears the size before layoutParams change; a null result leaves the
            // view untouched.
            computeMaxSize()?.let { width ->
                sizeListener?.get()?.onMaxOrientationSize(width)
                layoutParams.width = width
                requestLayout()
            }
        } catch (e: Exception) {
            // Any exception while measuring is logged and not rethrown.
            LogUtil.e(Log.getStackTraceString(e))
        }
    }

    private fun adjustMaxHeight() {
        try {
            computeMaxSize()?.let { height ->
                sizeListener?.get()?.onMaxOrientationSize(height)
                layoutParams.height = height
                requestLayout()
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }

    private fun computeMaxSize(): Int? {
        val manager = layoutManager as LinearLayoutManager
        val isHorizontal = manager.orientation == RecyclerView.HORIZONTAL
        var maxSize: Int? = null
        // Goes on only when more than maxShowCount items are visible, for example positions 0..4
        // with maxShowCount 3 gives 4 > 2.
        if (manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition() > maxShowCount - 1) {
            var space = 0
            if (itemDecorationCount > 0) {
                val decoration = getItemDecorationAt(0)
                // Spacing comes only from a UCGridItemDecoration at index 0; any other decoration
                // leaves space at 0.
                if (decoration is UCGridItemDecoration) {
                    space = if (isHorizontal) decoration.horizontalSpace else decoration.verticalSpace
                }
            }

            // With no completely visible item the position is NO_POSITION, the view is null and
            // the result stays null.
            val visibleView =
                manager.findViewByPosition(manager.findFirstCompletelyVisibleItemPosition())
            visibleView?.let { view ->
                val size = if (isHorizontal) view.width else view.height
                if (size > 0) {
                    maxSize = if (isHorizontal) {
                        // Example: maxShowCount 3, item 100 px, space 10 gives 3 * 110 + 25 = 355
                        // horizontally and 3 * 110 + 50 = 380 vertically, so a quarter or a half
                        // of one more item fits beyond three full ones.
                        maxShowCount * (space + size) + size / 4
                    } else {
                        maxShowCount * (space + size) + size / 2
                    }
                }

            }
        }
        return maxSize
    }

    interface OnAdjustMaxOrientationSizeListener {
        fun onMaxOrientationSize(size: Int)
    }
}
