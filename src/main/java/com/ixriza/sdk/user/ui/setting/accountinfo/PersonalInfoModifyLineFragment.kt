/*
 * Edits one text field, here the line value, and is also the base that the Discord screen extends.
 * initContentView sets the title and makes confirm call setLine with the edit text's content, then
 * initStubView wires up the field. That wiring covers the clear button, the underline colour on
 * focus, the confirm enable rule, the emoji filter, the Done shortcut and auto scroll toward the
 * error tip. onDestroyView removes the auto scroll, and onInfoUpdate and onBack report through
 * personalInfoViewModel.reportFillPerInfo.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.registerAutoScroll
import com.ixriza.sdk.user.base.keyboardmonitor.unRegisterAutoScroll
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.ui.setting.constants.appendTextWatcher

internal open class PersonalInfoModifyLineFragment : PersonalInfoModifyBaseFragment() {

    /**
     * Each of the three view delegates is read only through its getter, and each getter can return
     * null, so all callers use safe calls.
     */
    private val ivCloseDelegate: Lazy<ImageView?> = if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivClose)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivClose)
    }

    private val accountInfoEtDelegate: Lazy<EditText?> = if (view == null) {
        FindViewLazy<EditText>(this, R.id.accountInfoEt)
    } else {
        FindViewLazy<EditText>(view!!, R.id.accountInfoEt)
    }

    private val accountInfoErrTipTvDelegate: Lazy<TextView?> = if (view == null) {
        FindViewLazy<TextView>(this, R.id.accountInfoErrTipTv)
    } else {
        FindViewLazy<TextView>(view!!, R.id.accountInfoErrTipTv)
    }

    override fun contentLayout(): Int {
        return R.layout.uc_account_info_modify_line_discord_view
    }

    override fun initContentView() {
        setNavigationTitle(R.mipmap.line, R.string.sdk_uc_line)
        setConfirmClickEvent {
            personalInfoViewModel.setLine(
                requireActivity(), getAccountInfoEt()?.text?.toString() ?: ""
            )
        }
        // Starts from the stored line value, or empty when none is loaded. It passes 22 as the
        // limit that text changes hand to updateViewWhenInput.
        initStubView(ixriZaPersonalInfo?.line ?: "", 22)
    }

    protected fun getIvClose(): ImageView? {
        return ivCloseDelegate.value
    }

    protected fun getAccountInfoEt(): EditText? {
        return accountInfoEtDelegate.value
    }

    private fun getAccountInfoErrTipTv(): TextView? {
        return accountInfoErrTipTvDelegate.value
    }

    /**
     * The field is first set to content, and content is kept as the baseline. Confirm is enabled
     * only when the text is non-empty and differs from that baseline. For example, with content
     * "abc", both "abc" and "" leave confirm disabled, while "abcd" enables it.
     */
    protected fun initStubView(content: String, limit: Int) {
        getIvClose()?.setOnClickListener {
            getAccountInfoEt()?.setText("")
        }
        val accountInfoEt = getAccountInfoEt()
        accountInfoEt?.let { et ->
            et.setText(content)
            modifyConfirmSb?.isEnabled =
                !TextUtils.isEmpty(et.text.toString()) && et.text.toString() != content
            // On focus the clear button shows only when there is text, and the parent's underline
            // turns orange. On blur the clear button always hides and the underline turns grey.
            et.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    getIvClose()?.visibility =
                        if (!TextUtils.isEmpty(et.text.toString())) View.VISIBLE else View.GONE
                    (et.parent as View?)?.setBackgroundResource(R.drawable.uc_common_input_underline_orange)
                } else {
                    getIvClose()?.visibility = View.GONE
                    (et.parent as View?)?.setBackgroundResource(R.drawable.uc_common_input_underline_grey)
                }
            }
            // After updateViewWhenInput updates the error tip for the limit, each change applies
            // the same confirm rule against the original content. It also shows the clear button
            // whenever text is present.
            et.appendTextWatcher {
                updateViewWhenInput(et, getAccountInfoErrTipTv(), limit)
                modifyConfirmSb?.isEnabled =
                    !TextUtils.isEmpty(et.text.toString()) && et.text.toString() != content
                getIvClose()?.visibility =
                    if (TextUtils.isEmpty(et.text.toString())) View.GONE else View.VISIBLE
            }
            // Reject emoji input
            et.filters = arrayOf(object : InputFilter {
                override fun filter(
                    source: CharSequence,
                    start: Int,
                    end: Int,
                    dest: Spanned?,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    // An inserted piece that CheckUtil.isEmoji flags is replaced by "", so nothing
                    // is inserted. Any other input passes through unchanged. Assigning filters
                    // replaces any filters set earlier on this field.
                    return if (CheckUtil.isEmoji(source)) "" else source
                }

            })
            // Done on the keyboard clicks confirm only while it is enabled. Returning false leaves
            // the normal Done handling to run as well.
            et.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (EditorInfo.IME_ACTION_DONE == actionId && modifyConfirmSb?.isEnabled == true) {
                    modifyConfirmSb?.performClick()
                }
                return@OnEditorActionListener false
            })
            // Auto scroll is registered only when both the error tip and the layout's parent
            // exist. The parent is cast to View, so it must be one.
            getAccountInfoErrTipTv()?.let { errTipTv ->
                modifyLayoutFl?.parent?.let { scrollLayout ->
                    et.registerAutoScroll(scrollLayout as View, errTipTv)
                }
            }
        }
    }

    /**
     * Removes the auto scroll registered in initStubView before the base class tears the view
     * down.
     */
    override fun onDestroyView() {
        getAccountInfoEt()?.unRegisterAutoScroll()
        super.onDestroyView()
    }

    /**
     * Reports with an empty third argument and the typed text as the fourth, followed by the
     * success flag and errMsg. A null errMsg becomes an empty string.
     */
    override fun onInfoUpdate(isSuccess: Boolean, ixriZaPersonalInfo: IxriZaPersonalInfo?, errMsg: String?) {
        personalInfoViewModel.reportFillPerInfo(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            "",
            getAccountInfoEt()?.text?.toString() ?: "",
            isSuccess,
            errMsg ?: ""
        )
    }

    override fun onBack() {
        personalInfoViewModel.reportFillPerInfo(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", "")
        )
    }
}
