/*
 * A loading dialog that cannot be cancelled by back or by an outside touch. It has no title, a
 * transparent background and no dimming. It spins an image from the moment its content is created
 * and clears the animation again when dismissed.
 */
package com.ixriza.sdk.user.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.ixriza.sdk.user.base.R

class UCLoadingDialog(context: Context) :
    Dialog(context, R.style.uc_loading_dialog_theme) {

    private var ivLoading: ImageView? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uc_loading_dialog)
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(0f)
        }

        ivLoading = findViewById(R.id.ivLoading)
        ivLoading?.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.uc_loading_rotate
            )
        )
    }

    override fun dismiss() {
        ivLoading?.clearAnimation()
        super.dismiss()
    }

    /**
     * This shows the dialog only when the activity is neither finishing nor destroyed and the
     * dialog is not already showing, so repeated calls do nothing. It returns this for chaining.
     */
    fun show(activity: Activity): UCLoadingDialog {
        if (!activity.isFinishing && !activity.isDestroyed && !isShowing) {
            show()
        }
        return this
    }
}
