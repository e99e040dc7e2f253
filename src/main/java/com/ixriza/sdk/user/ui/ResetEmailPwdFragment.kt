/*
 * Drives a screen for resetting an account password by email, verification code and new password.
 * setup reads the fragment arguments, fills and wires the three input views, and subscribes to two
 * live data streams on emailViewModel. Sending a code goes through sendEmailVerifyCode; state
 * updates come back through onSendVerifyCodeResult. Confirming goes through modify, and its
 * progress and outcome come back through onResetPasswordResult. fragmentSource is set in setup and
 * later passed to the reset dialog and the reset report, so setup must run before either.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton
import kotlin.collections.listOfNotNull
import kotlin.text.toLongOrNull

internal class ResetEmailPwdFragment : BaseEmailFragment() {

    override fun layoutId(): Int {
        return R.layout.uc_email_pwd_reset_fragment
    }

    /**
     * Flag from the arguments; it is false when there are no arguments or the key is absent.
     * resetDimension reads it to decide whether to add landscape padding.
     */
    private val isLaunchLoginLazy = lazy {
        return@lazy arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }

    /**
     * Uses the accountInfo the base class holds, and reads the stored account from AccountManager
     * only when that is null. The result can still be null.
     */
    private val userInfoLazy = lazy {
        if (accountInfo == null) AccountManager.getInstance().getAccountFromSp() else accountInfo
    }

    /**
     * The branch on view is evaluated once, during construction, when these fields are
     * initialised. Each view is then looked up lazily on first access through the delegates below.
     */
    private val tvContentTitleLazy: Lazy<TextView> =
            if (view == null) FindViewLazy(this, R.id.tvContentTitle) else FindViewLazy(view!!, R.id.tvContentTitle)
    private val btnConfirmLazy: Lazy<SendButton> =
            if (view == null) FindViewLazy(this, R.id.btnConfirm) else FindViewLazy(view!!, R.id.btnConfirm)
    private val llNewPwdLazy: Lazy<EmailPasswordView> =
            if (view == null) FindViewLazy(this, R.id.llNewPwd) else FindViewLazy(view!!, R.id.llNewPwd)
    private val llEmailLazy: Lazy<EmailInputView> =
            if (view == null) FindViewLazy(this, R.id.llEmail) else FindViewLazy(view!!, R.id.llEmail)
    private val llEmailVerifyCodeLazy: Lazy<EmailVerifyCodeView> =
            if (view == null) FindViewLazy(this, R.id.llEmailVerifyCode) else FindViewLazy(view!!, R.id.llEmailVerifyCode)
    private val tvPwdHintLazy: Lazy<TextView> =
            if (view == null) FindViewLazy(this, R.id.tvPwdHint) else FindViewLazy(view!!, R.id.tvPwdHint)
    private val llResetPwdAreaLazy: Lazy<View> =
            if (view == null) FindViewLazy(this, R.id.llResetPwdArea) else FindViewLazy(view!!, R.id.llResetPwdArea)

    private val isLaunchLogin by isLaunchLoginLazy

    private val userInfo: AccountInfo? by userInfoLazy
    private val tvContentTitle: TextView? by tvContentTitleLazy
    private val btnConfirm: SendButton? by btnConfirmLazy
    private val llNewPwd: EmailPasswordView? by llNewPwdLazy
    private val llEmail: EmailInputView? by llEmailLazy
    private val llEmailVerifyCode: EmailVerifyCodeView? by llEmailVerifyCodeLazy
    private val tvPwdHint: TextView? by tvPwdHintLazy
    private val llResetPwdArea: View? by llResetPwdAreaLazy

    /**
     * Stays null if the argument is missing; it is passed unchanged to the dialog and the report.
     */
    private var fragmentSource: String? = null

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_reset_password_title)

        llBack?.setOnClickListener { finish() }

        setLastVisibleViewOpenedKeyboard(btnConfirm)
        setLastEditText(llNewPwd?.editText)

        fragmentSource = arguments?.getString(StringFog.decrypt("", ""))

        var email = arguments?.getString(StringFog.decrypt("", ""))
        if (email.isNullOrEmpty() || email.toLongOrNull() != null) {
            val accountInfo = userInfo
            email = accountInfo?.name ?: ""
        }

        // Defaults to true, so the email stays editable unless the caller explicitly passes false.
        val editEmail = arguments?.getBoolean(StringFog.decrypt("", ""), true) ?: true

        llEmail?.setEmail(email)
        llEmail?.toggleExpand(false)
        llEmail?.editText?.hint = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_email_inputbox)
        llEmail?.setCanEditable(editEmail) // 可编辑

        // The button starts disabled; each edit text registered through addRelatedEditText below
        // is tied to it.
        btnConfirm?.isEnabled = false
        btnConfirm?.setOnClickListener { modify() }

        llEmailVerifyCode?.setSendVerifyAction {
            closeInput()
            sendEmailVerifyCode()
        }

        llEmailVerifyCode?.setNextFocusEditText(llNewPwd?.editText)
        llEmailVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)

        llNewPwd?.setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_new_password_inputbox))
        llNewPwd?.setDefaultVisible(true)
        // Shows the password hint only while the new-password field has focus, then forwards the
        // focus change to the shared listener.
        llNewPwd?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(v, hasFocus)
            }
        })

        // The password field gets Done tied to btnConfirm and the code field gets Next. Both are
        // registered with the button.
        listOfNotNull(llNewPwd, llEmailVerifyCode).forEach {
            if (it == llNewPwd) {
                it.setImeActionDoneAndRelatedButton(btnConfirm)
            } else {
                it.setImeActionNext()
            }
            btnConfirm?.addRelatedEditText(it.editText)
        }

        // Both observers force-unwrap the value, so a null posted to either stream throws.
        emailViewModel.resetPasswordLiveData.observe(this) {
            onResetPasswordResult(it!!)
        }

        emailViewModel.emailSendVerifyCodeLiveData.observe(this) {
            onSendVerifyCodeResult(it!!)
        }

        // Focus chaining, the shared focus listener and button registration apply to the email
        // field only when it is editable.
        if (editEmail) {
            llEmail?.setImeActionNext()
            llEmail?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
            llEmail?.setNextFocusEditText(llEmailVerifyCode?.editText)
            btnConfirm?.addRelatedEditText(llEmail?.editText)
        }

        if (!llEmail?.email.isNullOrEmpty()) {
            // Sends a code automatically 1000 ms after setup whenever an email was prefilled. This
            // covers both an argument and the account-name fallback. The task is scheduled through
            // runnableTaskHelper.
            postDelayed(1000, { sendEmailVerifyCode() }, runnableTaskHelper)
        }


        llEmail?.setAutoScrollConfig(llResetPwdArea)
        llEmailVerifyCode?.setAutoScrollConfig(llResetPwdArea)
        llNewPwd?.setAutoScrollConfig(llResetPwdArea, tvPwdHint)
    }

    override fun resetDimension() {
        // Padding is applied only in landscape when the launch-login flag is set; otherwise the
        // layout is left unchanged.
        if (isLandscape() && isLaunchLogin) {
            val horizontalMargin = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            llResetPwdArea?.setPadding(horizontalMargin, 0, horizontalMargin, 0)
        }
    }

    /**
     * States 1, 2, 4, 5 and 6 are handled; any other value changes nothing.
     */
    private fun onSendVerifyCodeResult(state: Int) {
        when (state) {
            1 -> {
                llEmailVerifyCode?.setEnable(false)
            }
            2 -> {
                llEmailVerifyCode?.start()
            }
            4 -> {
                llEmailVerifyCode?.setEnable(true)
            }
            5 -> {
                llEmailVerifyCode?.start()
            }
            // Re-enables sending and opens the reset dialog for the current email. When the
            // entered email equals the account name, the FAQ message is used as the title;
            // otherwise the unverified-email hint is used.
            6 -> {
                llEmailVerifyCode?.setEnable(true)
                val email = llEmail?.email
                val args = Bundle().apply {
                    putString(StringFog.decrypt("", ""), email)
                }

                val sameAsAccountEmail = accountInfo?.name == email
                val faqTitle = if (sameAsAccountEmail) {
                    com.ixriza.sdk.resources.docs.R.string.sdk_uc_dialog_faq_message
                } else {
                    com.ixriza.sdk.resources.docs.R.string.sdk_uc_unverifyemail_hint
                }

                ResetPwdServiceManager
                        .showResetPwdDialog(this,
                                args,
                                fragmentSource,
                                sameAsAccountEmail,
                                faqTitle,
                                accountInfo?.name
                        )
            }
        }
    }

    /**
     * Checks the email rule before sending. A failed check marks the email field with a rule error
     * and makes no request.
     */
    private fun sendEmailVerifyCode() {
        val email = llEmail?.email
        if (emailViewModel.checkEmailRule(requireActivity(), email)) {
            emailViewModel.sendVerifyCodeForReset(requireActivity(), email)
        } else {
            llEmail?.setTextRuleError()
        }
    }

    /**
     * Checks run in the order email, new password, verification code. The first failure marks only
     * that field and returns, so at most one error is shown per tap. The reset request and the
     * report are issued only when all three checks pass.
     */
    private fun modify() {
        closeInput()
        val password = llNewPwd?.password
        val verifyCode = llEmailVerifyCode?.verifyCode
        val email = llEmail?.email
        if (!emailViewModel.checkEmailRule(requireActivity(), email)) {
            llEmail?.setTextRuleError()
            return
        }

        if (!emailViewModel.checkNewPasswordRule(requireActivity(), password)) {
            llNewPwd?.setTextRuleError()
            return
        }

        if (!emailViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
            llEmailVerifyCode?.setTextRuleError()
            return
        }

        emailViewModel.resetEmailPassword(requireActivity(), email, verifyCode, password)
        reportViewModel.reportResetPwd(fragmentSource, StringFog.decrypt("", ""), llEmail?.email)
    }

    /**
     * The flags are checked in order, and only the first true one acts. A result with both isStart
     * and isOperationSuccess therefore only starts the button.
     */
    private fun onResetPasswordResult(result: PassportResetPasswordResult) {
        if (result.isStart) {
            btnConfirm?.start()
        } else if (result.isCompleted) {
            btnConfirm?.stop()
        } else if (result.isOperationSuccess) {
            ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_password_reset_successfully_message)
            // Back is disabled during the 800 ms delay. After the delay a new success result
            // carrying the same userName is posted to resetPasswordLiveData, and a click on back
            // is then triggered to leave the screen.
            llBack?.isEnabled = false
            postDelayed(800, {
                emailViewModel?.resetPasswordLiveData?.value =
                        PassportResetPasswordResult(isOperationSuccess = true, userName = result.userName)
                llBack?.performClick()
            }, runnableTaskHelper)
        }
    }
}
