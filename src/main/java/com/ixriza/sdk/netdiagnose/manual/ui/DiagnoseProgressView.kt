/*
 * Shows a three-state diagnosis indicator: an initial image, a spinning ring with percentage text
 * while running, and a completion image. Every constructor inflates the layout into this frame and
 * shows only the initial state. onBegin switches to the running state and starts an endless
 * rotation, and onComplete switches to the finished state and stops it. onProgress only rewrites
 * the percentage text.
 */
package com.ixriza.sdk.netdiagnose.manual.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.netdiagnose.ali.R

class DiagnoseProgressView : FrameLayout, IDiagnoseListener {
    constructor(context: Context) : super(context) {
        setUpViews()
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUpViews()
    }


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setUpViews()
    }

    /**
     * These are resolved on first access, which happens after inflate in setUpViews has added the
     * child views.
     */
    private val defaultIv: ImageView? by FindViewLazy<ImageView?>(this, R.id.state_init_iv)
    private val executingFl: FrameLayout? by FindViewLazy<FrameLayout?>(this, R.id.state_executing_diagnose)
    private val completeIv: ImageView? by FindViewLazy<ImageView?>(this, R.id.state_complete_iv)
    private val progressBar: ProgressBar by FindViewLazy<ProgressBar>(this, R.id.iv_progress)
    private val progressTv: TextView by FindViewLazy<TextView>(this, R.id.text_diagnose_progress)

    /**
     * Built on first use, so one instance is started and cancelled across repeated runs. It turns
     * the ring 0 to 360 degrees each second with constant speed, repeating until cancelled.
     */
    private val animator: ObjectAnimator? by lazy {
        ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    private fun setUpViews() {
        inflate(context, R.layout.view_diagnose_progress, this)

        defaultIv?.visibility = VISIBLE
        executingFl?.visibility = GONE
        completeIv?.visibility = GONE
    }

    override fun onBegin() {
        defaultIv?.visibility = GONE
        executingFl?.visibility = VISIBLE
        completeIv?.visibility = GONE
        animator?.start()
    }

    override fun onCancel() {
        // Only the spin stops; the running state stays visible.
        animator?.cancel()
    }

    override fun onComplete() {
        defaultIv?.visibility = GONE
        executingFl?.visibility = GONE
        completeIv?.visibility = VISIBLE
        animator?.cancel()
    }

    override fun onProgress(progress: Int) {
        // For example, 45 shows "45%". The value is not clamped, so 120 would show "120%".
        progressTv.text = "$progress%"
    }
}
