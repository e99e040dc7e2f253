/*
 * A password entry field with a show/hide toggle and a clear button, built on BaseInputView. The
 * constructor inflates the layout, reads an optional hint, starts the text masked, turns off
 * copy/paste and opts out of autofill. Text and focus callbacks decide whether the clear icon
 * shows, then pass the event on to listeners from the base class. The password can be read and
 * written through either the getter/setter pair or the password property.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ViewUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.util.EditTextUtil

open class EmailPasswordView : BaseInputView {

    protected val etPwd by FindViewLazy<EditText>(this, R.id.etPwd)
    private val cbToggle by FindViewLazy<CheckBox>(this, R.id.cbToggle)
    private val ivClose by FindViewLazy<ImageView>(this, R.id.ivClose)
    private val llRoot by FindViewLazy<View>(this, R.id.llRoot)

    constructor(context: Context)  : this(context, null)
    constructor(context: Context,  attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context,  attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Inflating first puts the layout's children, such as etPwd, into this view before any of
        // them is used below.
        inflate(context, R.layout.uc_common_input_pwd, this)
        val attribute = context.obtainStyledAttributes(attrs, R.styleable.EmailPasswordView)
        var hintStr = ""
        try {
            // A missing pwdHint attribute becomes "", and the hint is applied only when non-empty,
            // so the layout's own hint is kept otherwise.
            hintStr = attribute.getString(R.styleable.EmailPasswordView_pwdHint)?:""
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            attribute.recycle()
        }
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
        setEditText(etPwd)
        // The text starts masked because the toggle's listener fires only when the checked state
        // changes, not at setup.
        etPwd?.transformationMethod = PasswordTransformationMethod.getInstance()
        cbToggle?.setOnCheckedChangeListener{ _, isChecked ->
            setVisiblePassword(isChecked)
        }
        // The clear icon stays hidden until the field holds text and has focus.
        ivClose?.visibility = View.GONE
        ivClose?.setOnClickListener {
            etPwd?.setText("")
        }

        if (!TextUtils.isEmpty(hintStr)) {
            etPwd?.hint = hintStr
        }
        ViewUtil.disableCopyAndPaste(etPwd)

        importantForAutofill()
    }

    override fun onAfterTextChanged(editable: Editable?) {
        super.onAfterTextChanged(editable)

        // Example: typing "a" while focused shows the icon, and deleting back to "" hides it. A
        // null etPwd skips the focus check.
        if (!editable?.toString().isNullOrEmpty() && (etPwd == null || etPwd!!.hasFocus())) {
            ivClose?.visibility = View.VISIBLE
        } else {
            ivClose?.visibility = View.GONE
        }
        // The listener runs after the icon update and gets the plain string, or null.
        getAfterTextChanged()?.onAfterTextChanged(editable?.toString())
    }

    override fun onFocusChanged(v: View, hasFocus: Boolean) {
        super.onFocusChanged(v, hasFocus)

        // Losing focus always hides the icon. Gaining focus shows it only when text exists, for
        // example "abc" gives the cursor at 3 and the icon visible.
        ivClose?.visibility = if (!hasFocus) {
            View.GONE
        } else if (!etPwd?.text?.toString().isNullOrEmpty()) {
            // Force cursor to end of string if edittext has focus.
            // Otherwise, when edittext gains focus, cursor is on index 0.
            if (etPwd != null && etPwd!!.text != null) {
                etPwd!!.setSelection(etPwd!!.text.toString().length)
            }
            View.VISIBLE
        } else {
            View.GONE
        }

        // The outside focus listener is called last, after the icon state is set.
        getFocusChangeListener()?.onFocusChange(v, hasFocus)
    }

    override fun setBoxFrameResource(@DrawableRes resId: Int) {
        llRoot?.setBackgroundResource(resId)
    }

    open fun importantForAutofill() {
        // Subclasses can override this to let autofill use the field.
        EditTextUtil.setAutoFill(etPwd, android.view.View.IMPORTANT_FOR_AUTOFILL_NO)
    }

    /** The same text as getPassword/setPassword, for the callers that use it as a property. */
    var password: String?
        @JvmName("passwordValue") get() = getPassword()
        /**
         * JvmName is needed because the default accessor names would clash with the explicit
         * getPassword/setPassword methods on the JVM.
         */
        @JvmName("assignPassword") set(value) = setPassword(value)

    fun getPassword(): String? {
        return etPwd?.text?.toString()
    }
    fun setPassword (pwd: String?) {
        etPwd?.setText(pwd)
        // Refreshes the frame for the current focus state, which is null when etPwd is missing.
        changeBoxFrameResource(etPwd?.hasFocus())
    }
    fun setTextHint(hintStr: String?) {
        etPwd?.hint = hintStr
    }
    fun setDefaultVisible(isVisible: Boolean) {
        // The checkbox state is the inverse of visibility. For example, isVisible=true unchecks
        // it, and setVisiblePassword(false) then shows plain text.
        cbToggle?.isChecked = !isVisible
        setVisiblePassword(cbToggle!!.isChecked)
    }
    fun setEditTextKeyListener(listener: OnKeyListener?) {
        etPwd?.setOnKeyListener(listener)
    }
    fun setEditTextRequestFocus(): Boolean? {
        return etPwd?.requestFocus()
    }
    fun setToggleVisible(isVisible: Boolean) {
        cbToggle?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    /**
     * True masks the text with dots, and false shows it in plain form.
     */
    private fun setVisiblePassword(isVisible: Boolean) {
        if (isVisible) {
            etPwd?.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            etPwd?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }

        if (etPwd != null && etPwd!!.text != null) {
            // Moves the cursor to the end of the text after the transformation is swapped.
            etPwd!!.setSelection(etPwd!!.text.toString().length)
        }
    }
}
