/*
 * Base screen for editing one piece of personal info. It puts the subclass's content layout inside
 * a frame and parses the personal info passed in the fragment arguments. It also wires the back,
 * confirm and tip buttons and watches the activity-scoped view model for update results.
 * Subclasses supply contentLayout and initContentView. setup adds the content before calling
 * initContentView, so the subclass can look up its own views there. On a successful update the
 * fragment shows a toast and closes itself after a delay.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.ui.BaseUCFragment
import com.ixriza.sdk.user.viewmodels.PersonalInfoViewModel

abstract class PersonalInfoModifyBaseFragment : BaseUCFragment() {
    /**
     * Set in setup from the JSON argument string, and only when modifyLayoutFl is found; otherwise
     * it stays null.
     */
    protected var ixriZaPersonalInfo: IxriZaPersonalInfo? = null

    // Views are looked up from the fragment, or from its view if one already exists
    private val modifyIconIv: ImageView? by
        if (view == null) FindViewLazy<ImageView>(this, R.id.modifyIconIv)
        else FindViewLazy<ImageView>(view!!, R.id.modifyIconIv)
    private val tvContentTitle: TextView? by
        if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle)
        else FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    protected val modifyLayoutFl: FrameLayout? by
        if (view == null) FindViewLazy<FrameLayout>(this, R.id.modifyLayoutFl)
        else FindViewLazy<FrameLayout>(view!!, R.id.modifyLayoutFl)
    private val accountTipButtonTv: TextView? by
        if (view == null) FindViewLazy<TextView>(this, R.id.accountTipButtonTv)
        else FindViewLazy<TextView>(view!!, R.id.accountTipButtonTv)
    protected val modifyConfirmSb: SendButton? by
        if (view == null) FindViewLazy<SendButton>(this, R.id.modifyConfirmSb)
        else FindViewLazy<SendButton>(view!!, R.id.modifyConfirmSb)
    /**
     * Scoped to the host activity, so update results are shared with other fragments of the same
     * activity.
     */
    protected val personalInfoViewModel by activityViewModels<PersonalInfoViewModel>()

    override fun setup() {
        tryCatch {
            // Content inflation and initContentView run only when the frame exists; without it the
            // subclass is never initialised.
            modifyLayoutFl?.let {
                ixriZaPersonalInfo = GsonUtil.fromJsonStr(
                    arguments?.getString(StringFog.decrypt("", "")) ?: "",
                    IxriZaPersonalInfo::class.java
                )
                // Inflated with a null parent, so the layout_ attributes on the content root are
                // not applied from the frame.
                it.addView(LayoutInflater.from(requireContext()).inflate(contentLayout(), null))
                // The tip button starts hidden; setTipClickEvent makes it visible again.
                accountTipButtonTv?.visibility = View.GONE
                initContentView()
            }
            mRootView?.setOnClickListener {
                closeInput()
            }
            // onBack runs before finish, so subclasses can react while the fragment is still
            // attached.
            llBack?.setOnClickListener {
                onBack()
                finish()
            }

            // Each result is a triple of success flag, info and error; onInfoUpdate is called for
            // both success and failure, before any toast.
            personalInfoViewModel.updateResult.observe(viewLifecycleOwner) {
                onInfoUpdate(it.first, it.second, "${(it.third as? SdkHttpResultObserver.ServerError)?.rtnCode} ${it.third?.message}")
                if (it.first) {
                    showToast(com.ixriza.sdk.resources.docs.R.string.sdk_uc_save_success)
                    // After 1000 ms the toast is cancelled and the fragment closes with the
                    // slide-out-to-right animation.
                    postDelayed(1000L, {
                        ToastUtil.cancelToast()
                        finish(R.anim.uc_close_out_to_right)
                    })
                }
            }
        }
    }

    /**
     * Drops the current content, so views the subclass found in the old layout are no longer in
     * the frame.
     */
    fun replaceContentView(@LayoutRes contentLayout: Int) {
        modifyLayoutFl?.apply {
            removeAllViews()
            addView(LayoutInflater.from(requireContext()).inflate(contentLayout, null))
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_account_info_modify_fragment
    }

    fun setNavigationTitle(@DrawableRes icon: Int, @StringRes desc: Int) {
        tryCatch {
            modifyIconIv?.apply {
                // A positive id shows the icon; 0 or below hides the icon view.
                visibility = if (icon > 0) {
                    setImageResource(icon)
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // A desc of 0 leaves the current title unchanged.
            if (desc > 0) {
                tvContentTitle?.text = getStringById(desc)
            }
        }
    }

    /**
     * Passing 0 keeps the button's existing text; a null onSend leaves the button clickable but
     * doing nothing.
     */
    fun setConfirmClickEvent(@StringRes desc: Int = com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button, onSend: (() -> Unit)?) {
        modifyConfirmSb?.apply {
            if (desc > 0) {
                text = getStringById(desc)
            }
            setOnClickListener {
                onSend?.invoke()
            }
        }
    }

    fun setTipClickEvent(@StringRes desc: Int, onTipClick: (() -> Unit)?) {
        accountTipButtonTv?.apply {
            visibility = View.VISIBLE
            if (desc > 0) {
                text = getStringById(desc)
            }
            setOnClickListener {
                onTipClick?.invoke()
            }
        }
    }

    /**
     * With inputLimit 10, 12 characters show the error tip, cut the text to its first 10 and put
     * the cursor at 10. With 9 characters the tip is hidden. At exactly 10 neither branch runs, so
     * a tip shown after cutting stays until the text drops below the limit.
     */
    fun updateViewWhenInput(editText: EditText?, tip: TextView?, inputLimit: Int) {
        val originText = editText?.text.toString()
        if (originText.length > inputLimit) {
            showErrTips(tip, inputLimit)
            editText?.setText(originText.substring(0, inputLimit))
            editText?.setSelection(inputLimit)
        } else if (originText.length < inputLimit) {
            hideErrTips(tip)
        }
    }

    private fun showErrTips(tip: TextView?, limit: Int) {
        tip?.apply {
            visibility = View.VISIBLE
            // The limit number is put into the word-limit message through documentReplace.
            text =
                StringUtil.documentReplace(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_input_word_limit), limit)
        }
    }

    private fun hideErrTips(tip: TextView?) {
        tip?.apply {
            // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift.
            visibility = View.INVISIBLE
        }
    }

    protected open fun onBack() {}
    open fun onInfoUpdate(isSuccess: Boolean, ixriZaPersonalInfo: IxriZaPersonalInfo?, errMsg: String?) {}
    /**
     * Called from setup after the content layout has been added to modifyLayoutFl.
     */
    abstract fun initContentView()
    abstract fun contentLayout(): Int
}
