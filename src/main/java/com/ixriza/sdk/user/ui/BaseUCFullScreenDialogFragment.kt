package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog of the account screens that covers the whole window; setup() runs once its view is
 * there, and closeDialog() dismisses it.
 */
internal abstract class BaseUCFullScreenDialogFragment : DialogFragment() {

    abstract fun setup()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun closeDialog() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }
}
