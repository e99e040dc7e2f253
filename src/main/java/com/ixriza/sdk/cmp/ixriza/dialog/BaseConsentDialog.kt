package com.ixriza.sdk.cmp.ixriza.dialog

import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.annotation.AnimRes

internal fun View.setOnClickListenerWithAnimation(
    withAnimation: Boolean = true,
    @AnimRes enterAnim: Int = -1,
    @AnimRes exitAnim: Int = -1,
    onActionUp: ((View) -> Unit)? = null,
    interpolator: Interpolator? = null,
    listener: View.OnClickListener? = null,
) {
    val view = this
    // This touch listener stands in for a click listener. The click is run from ACTION_UP, or from
    // the end of the exit animation, and every event is consumed.
    view.setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // With animation off or no enter animation (the default is -1), the down is still
                // consumed so the matching ACTION_UP is delivered.
                if (!withAnimation || enterAnim <= 0) {
                    return@setOnTouchListener true
                }
                view.clearAnimation()
                val animation = AnimationUtils.loadAnimation(view.context, enterAnim)
                interpolator?.let { animation.interpolator = it }
                view.startAnimation(animation)
            }
            MotionEvent.ACTION_UP -> {
                onActionUp?.invoke(v)
                if (withAnimation && exitAnim > 0) {
                    view.clearAnimation()
                    val animation = AnimationUtils.loadAnimation(view.context, exitAnim)
                    interpolator?.let { animation.interpolator = it }
                    // the click fires once the exit animation has finished
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            listener?.onClick(v)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    })
                    view.startAnimation(animation)
                } else if (withAnimation && view.animation != null) {
                    view.clearAnimation()
                    listener?.onClick(v)
                } else {
                    listener?.onClick(v)
                }
            }

            // A cancelled gesture only stops the enter animation and never fires the click.
            MotionEvent.ACTION_CANCEL -> {
                if (!withAnimation || view.animation == null) {
                    return@setOnTouchListener true
                }
                view.clearAnimation()
            }
        }
        true
    }
}
