/*
 * Locks a bind form's inputs while a request runs and restores them afterwards. start records each
 * view's prior enabled state, recursing into ViewGroups, and disables it; complete puts back those
 * states and drops the references. Views are held weakly so the state object does not keep a
 * destroyed view alive. Calls must alternate, since start returns false while a request is in
 * progress.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.view.ViewGroup
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton
import java.lang.ref.WeakReference

internal class AccountBindRequestUiState {
    /**
     * Renaming the getter avoids a JVM signature clash with the explicit isInProgress() function
     * below.
     */
    @get:JvmName("isInProgressValue")
    var isInProgress = false
        private set

    fun isInProgress(): Boolean = isInProgress

    private val inputStates = mutableListOf<Pair<WeakReference<View>, Boolean>>()
    private var verifyCodeView: WeakReference<EmailVerifyCodeView>? = null
    private var confirmButton: WeakReference<SendButton>? = null
    private var confirmEnabled = false

    fun start(
        verifyCode: EmailVerifyCodeView?,
        confirm: SendButton?,
        showLoading: Boolean,
        vararg inputs: View?
    ): Boolean {
        if (isInProgress) return false
        isInProgress = true
        verifyCodeView = verifyCode?.let(::WeakReference)
        confirmButton = confirm?.let(::WeakReference)
        // The confirm button's prior enabled state is saved so complete() restores it rather than
        // forcing it on.
        confirmEnabled = confirm?.isEnabled == true
        verifyCode?.setInteractionEnabled(false)
        inputs.forEach(::lockInput)
        if (showLoading) confirm?.start()
        confirm?.isEnabled = false
        return true
    }

    fun complete() {
        // Calling complete() without a successful start() does nothing.
        if (!isInProgress) return
        isInProgress = false
        // Restores each recorded state; views already garbage-collected are skipped.
        inputStates.forEach { (reference, enabled) ->
            reference.get()?.isEnabled = enabled
        }
        inputStates.clear()
        verifyCodeView?.get()?.setInteractionEnabled(true)
        confirmButton?.get()?.let { confirm ->
            confirm.stop()
            confirm.isEnabled = confirmEnabled
        }
        verifyCodeView = null
        confirmButton = null
    }

    private fun lockInput(view: View?) {
        view ?: return
        // Every view and each descendant is recorded, so a group with two children adds three
        // entries.
        inputStates += WeakReference(view) to view.isEnabled
        view.isEnabled = false
        if (view is ViewGroup) {
            repeat(view.childCount) { index ->
                lockInput(view.getChildAt(index))
            }
        }
    }

}
