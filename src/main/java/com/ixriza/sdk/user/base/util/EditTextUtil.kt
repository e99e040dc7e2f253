/*
 * Gives EditText fields small behaviours: a checkbox that shows or masks a password, a clear
 * button that is visible only while there is text, autofill hints and requests on Android O and
 * later, and focus on an empty field. Every method takes nullable views and skips null ones
 * through safe calls. Autofill calls are wrapped so that exceptions are logged and not thrown.
 */
package com.ixriza.sdk.user.base.util

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.CheckBox
import android.widget.EditText
import com.ixriza.sdk.component.util.LogUtil

object EditTextUtil {

    /**
     * 密码锁
     *
     * @param editText
     * @param togglePwdView
     */
    fun togglePwd(editText: EditText?, togglePwdView: CheckBox?) {
        // Checked shows the plain text and unchecked masks it again. Only a listener is set, so
        // the field keeps its laid-out state until the box first changes.
        togglePwdView?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Keeps the cursor at the end of the text after the transformation is swapped.
            if (editText?.text != null) {
                editText.setSelection(editText.text.toString().length)
            }
        }
    }

    /**
     * 一键删除
     *
     * @param editText
     * @param delView
     */
    fun registerDeleteListener(editText: EditText?, delView: View?) {
        // The delete view's starting visibility is not set here. It changes only after the first
        // text edit.
        delView?.setOnClickListener { editText?.setText("") }
        editText?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {
                    if (TextUtils.isEmpty(s.toString())) {
                        delView?.visibility = View.GONE
                    } else {
                        delView?.visibility = View.VISIBLE
                    }
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
    }

    fun setAutoFill(editText: EditText?, mode: Int, fillHint: String? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A null hint is passed on, but an empty string is skipped, so "" leaves the
                // field's hints as they were.
                if (fillHint == null || fillHint.isNotEmpty()) {
                    editText?.setAutofillHints(fillHint)
                }
                editText?.importantForAutofill = mode
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    fun requestAutoFillView(context: Context, editText: EditText?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Autofill is requested only for a field marked important that is still empty, so
                // existing input is never offered suggestions.
                if (editText?.isImportantForAutofill == true && TextUtils.isEmpty(editText.text?.toString())) {
                    context.getSystemService(AutofillManager::class.java)?.requestAutofill(editText)
                }
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    fun requestFocusNotEmpty(editText: EditText?) {
        // Focus moves only when the field is empty. A null editText gives null text, which counts
        // as empty, and the safe call then does nothing.
        if (editText?.text?.toString().isNullOrEmpty()) {
            editText?.requestFocus()
        }
    }
}
