/*
 * Variant of the email/password view that overrides importantForAutofill to mark its password
 * field etPwd as IMPORTANT_FOR_AUTOFILL_YES through EditTextUtil, passing an extra string
 * argument.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.EditTextUtil

class EmailPasswordEnableAutofillView @JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : EmailPasswordView(context, attrs, defStyleAttr) {

    override fun importantForAutofill() {
        EditTextUtil.setAutoFill(etPwd, View.IMPORTANT_FOR_AUTOFILL_YES, StringFog.decrypt("", ""))
    }
}
