/*
 * Shows a label TextView with two side TextViews that serve as divider lines, all inflated from
 * one layout and found by id through FindViewLazy delegates; the label and the line visibility can
 * be set from outside.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R

class CommonHorizontalDriverView : LinearLayout {
    private val tvDriverLabel by FindViewLazy<TextView?>(this, R.id.tvDriverLabel)
    private val tvDriverLeft by FindViewLazy<TextView?>(this, R.id.tvDriverLeft)
    private val tvDriverRight by FindViewLazy<TextView?>(this, R.id.tvDriverRight)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Only this constructor inflates the layout; the other two delegate here, so every way of
        // constructing the view inflates it.
        inflate(context, R.layout.uc_common_thirds_horizontal_driver, this)

    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    fun setText(txt: String?) {
        tvDriverLabel?.text = txt
    }

    /** The label, for the callers that set it as a property. */
    var text: String?
        get() = tvDriverLabel?.text?.toString()
        /**
         * The setter is renamed on the JVM because its default name would clash with
         * setText(String?).
         */
        @JvmName("assignText") set(value) = setText(value)
    /**
     * 设置是否显示左右的分割线
     */
    fun setShowDiverLine(isShowLine: Boolean) {
        if (isShowLine) {
            tvDriverLeft?.visibility = View.VISIBLE
            tvDriverRight?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the space of both lines, so the label does not move
            // when they are hidden.
            tvDriverLeft?.visibility = View.INVISIBLE
            tvDriverRight?.visibility = View.INVISIBLE
        }
    }
}
