/*
 * Hosts the screen for changing a security password: it wires up three password boxes, a confirm
 * button and a reset link, checks the input locally and then passes it to the security view model.
 * setup() binds the views and subscribes to two LiveData streams. The modify stream drives the
 * confirm button's progress state and closes the screen after a success toast, while the reset
 * stream closes the screen when a reset succeeds. A launch argument can open the reset flow
 * automatically, either in setup or in onAnimationEnd; the two checks use opposite orientation
 * tests.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "modifysafepassview")
class ModifySecurityPwdFragment : BaseUCFragment() {

    /**
     * Each view field picks its lookup root when the fragment is constructed: the fragment itself
     * if no view exists yet, otherwise the current root view. The FindViewLazy delegate then
     * resolves the id, and every field is nullable, so all uses go through safe calls.
     */
    private val btnConfirm: SendButton? by if (view == null) {
        FindViewLazy(this@ModifySecurityPwdFragment, R.id.btnConfirm)
    } else {
        FindViewLazy(this@ModifySecurityPwdFragment.requireView(), R.id.btnConfirm)
    }
    private val llReNewPwd: EmailPasswordView? by if (view == null) {
        FindViewLazy(this@ModifySecurityPwdFragment, R.id.llReNewPwd)
    } else {
        FindViewLazy(this@ModifySecurityPwdFragment.requireView(), R.id.llReNewPwd)
    }
    private val tvContentTitle: TextView? by if (view == null) {
        FindViewLazy(this@ModifySecurityPwdFragment, R.id.tvContentTitle)
    } else {
        FindViewLazy(this@ModifySecurityPwdFragment.requireView(), R.id.tvContentTitle)
    }
    private val llOldPwd: EmailPasswordView? by if (view == null) {
        FindViewLazy(this@ModifySecurityPwdFragment, R.id.llOldPwd)
    } else {
        FindViewLazy(this@ModifySecurityPwdFragment.requireView(), R.id.llOldPwd)
    }
    private val llNewPwd: EmailPasswordView? by if (view == null) {
        FindViewLazy(this@ModifySecurityPwdFragment, R.id.llNewPwd)
    } else {
        FindViewLazy(this@ModifySecurityPwdFragment.requireView(), R.id.llNewPwd)
    }
    private val tvResetSecurityPwd: TextView? by if (view == null) {
        FindViewLazy(this@ModifySecurityPwdFragment, R.id.tvResetSecurityPwd)
    } else {
        FindViewLazy(this@ModifySecurityPwdFragment.requireView(), R.id.tvResetSecurityPwd)
    }
    private val rl_background: View? by if (view == null) {
        FindViewLazy(this@ModifySecurityPwdFragment, R.id.rl_background)
    } else {
        FindViewLazy(this@ModifySecurityPwdFragment.requireView(), R.id.rl_background)
    }
    private val tvPwdHint: TextView? by if (view == null) {
        FindViewLazy(this@ModifySecurityPwdFragment, R.id.tvPwdHint)
    } else {
        FindViewLazy(this@ModifySecurityPwdFragment.requireView(), R.id.tvPwdHint)
    }

    /**
     * Read on first access from the arguments under a StringFog-decoded key; a missing bundle or
     * key gives an empty string. setup and onAnimationEnd compare it to decide whether to open the
     * reset flow on their own.
     */
    private val fragmentSafePassAPIAction: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")).orEmpty()
    }

    override fun layoutId() = R.layout.uc_modify_security_pwd_fragment

    override fun setup() {
        // The confirm button and the re-entry box are registered with the base fragment as the
        // last visible view and the last edit text of the input sequence.
        setLastVisibleViewOpenedKeyboard(btnConfirm)
        setLastEditText(llReNewPwd?.getEditText())
        hideTitle()

        tvContentTitle?.setText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_title))

        btnConfirm?.apply {
            setOnClickListener { modifySecurityPwd() }
        }

        llOldPwd?.setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_old_inputbox))
        llNewPwd?.setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_new_inputbox))
        llReNewPwd?.setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_reenter_new_inputbox))

        // Focus moves from the old box to the new box to the re-entry box; the re-entry box ends
        // with an IME Done action tied to the confirm button, set in the loop below.
        llOldPwd?.setNextFocusEditText(llNewPwd?.getEditText())
        llNewPwd?.setNextFocusEditText(llReNewPwd?.getEditText())

        // The old-password box gets only the shared listener, so focusing it never shows
        // tvPwdHint; the new and re-entry boxes also toggle the hint through
        // onFocusChangeListener.
        llOldPwd?.setEditTextFocusChangeListener(getCommonEditTextFocusChangeListener())
        llNewPwd?.setEditTextFocusChangeListener(onFocusChangeListener)
        llReNewPwd?.setEditTextFocusChangeListener(onFocusChangeListener)

        listOfNotNull(llOldPwd,llNewPwd, llReNewPwd).onEach {
            it.setDefaultVisible(false)
            if( it == llReNewPwd ){
                it.setImeActionDoneAndRelatedButton(btnConfirm)
            }else{
                it.setImeActionNext()
            }
            // Each box's EditText is linked to the button, and the button starts disabled;
            // SendButton decides how the linked text changes that.
            btnConfirm?.addRelatedEditText(it.getEditText())
        }

        btnConfirm?.setEnabled(false)

        tvResetSecurityPwd?.setOnClickListener { resetSecurityPwdHander() }

        // Without a bound passport the reset link is hidden, and a header service button opens the
        // FAQ for closing the security password instead.
        if( !hasPassportAndBind() ){
            tvResetSecurityPwd?.visibility = View.GONE
            showRightButton()
            ivRight?.setImageResource(com.ixriza.sdk.user.base.R.drawable.uc_header_service)
            llRight?.setOnClickListener {
                FAQServiceManager.showFAQForCloseSecurityPwd(requireActivity(), StringFog.decrypt("", ""))
            }
        }

        // Maps the modify request's states to the button: start shows its progress state and
        // completion stops it. Success shows a toast, then finishes the fragment after 800 ms
        // through runnableTaskHelper.
        getSecurityViewModel().securityModifyPwdLiveData.observe(this) {
            when {
                it.isStart() -> {
                    btnConfirm?.start()
                }
                it.isCompleted() -> {
                    btnConfirm?.stop()
                }
                it.isSuccess() -> {
                    ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_success_message)
                    postDelayed(800L, { finish() }, runnableTaskHelper)
                }
            }
        }

        getSecurityViewModel().securityPwdResetLiveData.observe(this, resetPasswordObserver)


        // Auto-scroll works inside the background container; the new and re-entry boxes also pass
        // tvPwdHint, the hint they reveal on focus.
        rl_background?.let {
            llOldPwd?.setAutoScrollConfig(it)
            llNewPwd?.setAutoScrollConfig(it, tvPwdHint)
            llReNewPwd?.setAutoScrollConfig(it, tvPwdHint)
        }

        // In landscape the reset dialog opens right away; in portrait it waits for the enter animation
        if (fragmentSafePassAPIAction == StringFog.decrypt("", "")
            && isLandscape()) {
            resetSecurityPwdHander()
        }
    }

    private val onFocusChangeListener = object : BaseInputView.EditTextFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            pwdHintVisibility(hasFocus)
            getCommonEditTextFocusChangeListener().onFocusChange(view, hasFocus)
        }
    }

    /**
     * Closes the screen when a reset succeeds; any other result is ignored here.
     */
    private val resetPasswordObserver = Observer<SecurityResetPasswordResult> {
        if (it.isSuccess()) {
            finish()
        }
    }

    /**
     * The portrait half of the automatic reset trigger runs only after the enter animation has
     * finished.
     */
    override fun onAnimationEnd(animation: Animation?) {
        super.onAnimationEnd(animation)
        if (fragmentSafePassAPIAction == StringFog.decrypt("", "")
            && !isLandscape()) {
            resetSecurityPwdHander()
        }
    }

    /**
     * Example: focus lost with a bound passport hides the hint and shows the reset link; focus
     * lost without one hides both, matching the link being hidden in setup; focus gained always
     * shows the hint and hides the link.
     */
    private fun pwdHintVisibility(hasFocus: Boolean) {
        tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
        tvResetSecurityPwd?.visibility = if (hasFocus || !hasPassportAndBind()) View.GONE else View.VISIBLE
    }

    /**
     * Hides the keyboard first, then opens the reset flow only if account info is available; with
     * no account info nothing happens.
     */
    private fun resetSecurityPwdHander(){
        closeInput()

        getAccountInfo()?.let { info ->
            ResetPwdServiceManager.showResetSecurityPassword(this@ModifySecurityPwdFragment, info, StringFog.decrypt("", ""))
        }
    }

    /**
     * The checks run in this order: old password rule, new rule, re-entry rule, then new equals
     * re-entry. The first failure marks that box with a rule error, calls
     * changeBoxFrameResource(false) on the other two and returns without sending a request. For
     * example, a valid old and new password with a mismatched re-entry passes all three rule
     * checks and fails the equality check, which flags the re-entry box.
     */
    private fun modifySecurityPwd() {
        closeInput()
        val oldPwd = llOldPwd?.getPassword()
        val newPwd = llNewPwd?.getPassword()
        val reNewPwd = llReNewPwd?.getPassword()

        if (!getSecurityViewModel().checkPasswordRule(requireActivity(),oldPwd)) {
            llOldPwd?.setTextRuleError()
            llNewPwd?.changeBoxFrameResource(false)
            llReNewPwd?.changeBoxFrameResource(false)
            return
        }
        if (!getSecurityViewModel().checkPasswordRule(requireActivity(),newPwd)) {
            llNewPwd?.setTextRuleError()
            llOldPwd?.changeBoxFrameResource(false)
            llReNewPwd?.changeBoxFrameResource(false)
            return
        }
        if (!getSecurityViewModel().checkPasswordRule(requireActivity(),reNewPwd)) {
            llReNewPwd?.setTextRuleError()
            llOldPwd?.changeBoxFrameResource(false)
            llNewPwd?.changeBoxFrameResource(false)
            return
        }
        if (!getEmailViewModel().checkPasswordEqualsRule(requireActivity(), newPwd, reNewPwd)) {
            llReNewPwd?.setTextRuleError()
            llOldPwd?.changeBoxFrameResource(false)
            llNewPwd?.changeBoxFrameResource(false)
            return
        }

        // Reached only when all four checks pass; the result comes back through
        // securityModifyPwdLiveData, observed in setup.
        getSecurityViewModel().modifySecurityPwd(requireActivity(), oldPwd, newPwd, reNewPwd)
    }
}
