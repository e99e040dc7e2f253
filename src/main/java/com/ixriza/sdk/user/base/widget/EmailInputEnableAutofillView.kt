/*
 * Variant of EmailInputView that overrides the importantForAutofill hook to mark its etEmail field
 * as important for autofill via EditTextUtil.setAutoFill, passing a string decrypted by StringFog
 * as the third argument.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.EditTextUtil

class EmailInputEnableAutofillView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    EmailInputView(context, attrs, defStyle) {

    override fun importantForAutofill() {
        EditTextUtil.setAutoFill(
            etEmail,
            View.IMPORTANT_FOR_AUTOFILL_YES,
            StringFog.decrypt(
                "",
                ""
            )
        )
    }
}
