/*
 * Yes/no dialog over the shared diagnosis view model. Cancel only closes it; confirm calls
 * cancelDiagnose and then closes it.
 */
package com.ixriza.sdk.netdiagnose.manual.ui

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.setDebouncedOnClickCallback
import com.ixriza.sdk.netdiagnose.ali.R

class ConfirmDialog : BaseDialog() {
    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity) {
            val dialog = ConfirmDialog().apply {
                // Back presses and outside touches cannot close it, so the user must pick a
                // button.
                isCancelable = false
            }
            dialog.show(activity.supportFragmentManager, "ConfirmDialog")
        }
    }

    /**
     * The delegate is chosen when this initializer runs at construction; the view is looked up
     * through it when initView first reads the field.
     */
    private val cancelTv: TextView by if (view == null) {
        FindViewLazy<TextView>(this, R.id.cancelTv)
    } else {
        FindViewLazy<TextView>(view!!, R.id.cancelTv)
    }

    private val confirmTv: TextView by if (view == null) {
        FindViewLazy<TextView>(this, R.id.confirmTv)
    } else {
        FindViewLazy<TextView>(view!!, R.id.confirmTv)
    }

    override val layoutId: Int
        get() = R.layout.dialog_confirm

    override fun initView() {
        cancelTv.setDebouncedOnClickCallback {
            dialog?.dismiss()
        }
        confirmTv.setDebouncedOnClickCallback {
            // Cancels the diagnosis before closing, while the fragment is still attached.
            diagnoseViewModel.cancelDiagnose()
            dialog?.dismiss()
        }
    }
}
