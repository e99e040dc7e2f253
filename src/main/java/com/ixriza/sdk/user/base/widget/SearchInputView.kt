/*
 * Puts a search EditText and a clear icon in a horizontal row built on BaseInputView, and shows
 * the icon only while the field has focus and holds text. Init inflates the layout, reads an
 * optional hint from the EmailInputView styleable's textHint attribute and passes the field to
 * setEditText. Text and focus events then arrive through onAfterTextChanged and onFocusChanged,
 * which update the icon and forward the event to the base class's listeners. Tapping the icon
 * clears the field, focuses it again and opens the keyboard.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.user.base.R

class SearchInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseInputView(context, attrs, defStyle) {

    private val etSearch: EditText? by lazy { findViewById(R.id.etSearch) }
    private val ivClose: ImageView? by lazy { findViewById(R.id.ivClose) }

    init {
        inflate(context, R.layout.uc_common_input_search, this)

        context.obtainStyledAttributes(attrs, R.styleable.EmailInputView)
            .apply {
                // The TypedArray is recycled in finally even if the setup steps throw.
                try {
                    val hint =
                        getString(R.styleable.EmailInputView_textHint) ?: ""
                    gravity = Gravity.CENTER_VERTICAL
                    orientation = HORIZONTAL
                    setEditText(etSearch)
                    ivClose?.setOnClickListener {
                        etSearch?.setText("")
                        etSearch?.requestFocus()
                        showSoftKeyword()
                    }

                    if (!TextUtils.isEmpty(hint)) {
                        etSearch?.hint = hint
                    }
                } finally {
                    recycle()
                }
            }
    }

    val text: String
        /**
         * JvmName keeps this property's getter from clashing on the JVM with the explicit
         * getText() below.
         */
        @JvmName("textValue") get() = getText()

    fun getText(): String {
        return etSearch?.text.toString()
    }

    override fun onAfterTextChanged(editable: Editable?) {
        val text = editable?.toString()
        // If etSearch is null, hasFocus() == false evaluates to false, so only emptiness decides
        // whether the icon shows.
        ivClose?.visibility = if (TextUtils.isEmpty(text) || etSearch?.hasFocus() == false) GONE else VISIBLE
        afterTextChanged?.onAfterTextChanged(text)
    }

    override fun onFocusChanged(view: View, hasFocus: Boolean) {
        ivClose?.visibility = if (hasFocus) {
            val text = etSearch?.text?.toString()
            if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        } else View.GONE

        focusChangeListener?.onFocusChange(view, hasFocus)
    }

    private fun showSoftKeyword() {
        // Any exception from opening the input method is swallowed, so clearing the field still
        // completes.
        try {
            etSearch?.let { AppUtil.openInputMethod(it) }
        } catch (ignore: Exception) {
        }
    }
}
