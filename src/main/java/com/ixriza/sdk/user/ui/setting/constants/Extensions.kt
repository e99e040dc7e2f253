/*
 * Lets an EditText run a no-argument callback after each text change, ignoring the other
 * TextWatcher callbacks.
 */
package com.ixriza.sdk.user.ui.setting.constants

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

inline fun EditText.appendTextWatcher(crossinline afterTextChanged: () -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            // Runs once per edit, after the text is updated; the Editable itself is not passed on.
            afterTextChanged.invoke()
        }
    })
}
