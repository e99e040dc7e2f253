/*
 * A mobile-number input view whose importantForAutofill override marks etMobile as important for
 * autofill through EditTextUtil.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.EditTextUtil

class AreaMobileInputEnableAutofillView : AreaMobileInputView {

    /**
     * Both shorter constructors delegate to the three-argument one with defStyle 0, and this one
     * also passes null attrs.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    override fun importantForAutofill() {
        EditTextUtil.setAutoFill(etMobile, View.IMPORTANT_FOR_AUTOFILL_YES, StringFog.decrypt("", ""))
    }

}
