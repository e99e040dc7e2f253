package com.ixriza.sdk.user.base.util

import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText

/**
 * Marks the input box that holds the focused text field as selected, so its frame shows which
 * box is being typed into; the previous box is unmarked when the focus moves on.
 */
class InputBoxViewStatusHelper {
    private val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        (oldFocus as? EditText)?.let { box(it).isSelected = false }
        (newFocus as? EditText)?.let { box(it).isSelected = true }
    }

    private fun box(editText: EditText): View = (editText.parent as? View) ?: editText

    fun registerGlobalFocusChange(view: View?) {
        view?.viewTreeObserver?.addOnGlobalFocusChangeListener(focusChangeListener)
    }

    fun removeGlobalFocusChange(view: View?) {
        view?.viewTreeObserver?.removeOnGlobalFocusChangeListener(focusChangeListener)
    }
}
