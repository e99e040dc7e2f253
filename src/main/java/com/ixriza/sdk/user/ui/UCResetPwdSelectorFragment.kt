/*
 * Shows a full-screen choice between resetting the password by email and resetting it by mobile.
 * show creates the dialog, sets whether it can be cancelled and stores the callback. setup wires
 * the two choice rows and the close button once the view exists. A choice dismisses the dialog
 * before passing the mode on.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog

/**
 * Asks how to reset the login password, through email or through mobile, and hands the choice
 * to the callback; the close button just closes.
 */
internal class UCResetPwdSelectorFragment : BaseUCFullScreenDialogFragment() {

    enum class UCResetMode {
        RESET_FROM_EMAIL,
        RESET_FROM_MOBILE
    }

    /**
     * Held only in this field and not in the fragment's arguments, so an instance the system
     * recreates has no callback, and a choice then just closes it.
     */
    private var onSelected: ((UCResetMode) -> Unit)? = null

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View? = inflater.inflate(R.layout.uc_reset_pwd_selector_dialog, container, false)

    override fun setup() {
        val root = view ?: return
        root.findViewById<View>(R.id.rlResetByEmail)?.setOnClickListener { choose(UCResetMode.RESET_FROM_EMAIL) }
        root.findViewById<View>(R.id.rlResetByMobile)?.setOnClickListener { choose(UCResetMode.RESET_FROM_MOBILE) }
        root.findViewById<View>(R.id.ivClose)?.setOnClickListener { closeDialog() }
    }

    private fun choose(mode: UCResetMode) {
        // Dismissing first means that whatever the callback opens appears after this dialog is
        // already on its way out.
        closeDialog()
        onSelected?.invoke(mode)
    }

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, cancelable: Boolean, onSelected: (UCResetMode) -> Unit) {
            UCResetPwdSelectorFragment().apply {
                isCancelable = cancelable
                this.onSelected = onSelected
            }.show(activity.supportFragmentManager, StringFog.decrypt("", ""))
        }
    }
}
