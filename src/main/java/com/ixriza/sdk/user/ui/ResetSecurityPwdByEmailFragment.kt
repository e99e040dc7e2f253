/*
 * A fragment screen resets the account's security password using a verification code sent to the
 * account email. setup wires a read-only email field, the code and new-password inputs and the
 * confirm button, then observes two LiveData streams on securityViewModel. Codes are requested
 * through sendEmailVerifyCode, either automatically or from the send action, and each send result
 * reaches onSendVerifyCodeResult. modify checks both inputs locally before asking the view model
 * to reset, and onResetPasswordResult turns the reset progress into button state, a toast and
 * leaving the screen.
 */
package com.ixriza.sdk.user.ui

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.EditTextUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "resetsafepassbyemail")
class ResetSecurityPwdByEmailFragment : BaseEmailFragment() {

    /**
     * Read once from the fragment arguments. It falls back to an empty tag when there are no
     * arguments or the key is missing, and is handed to showPreviousFromBackStack when leaving.
     */
    private val showPreviousFragmentTag: String by lazy {
        arguments?.getString(
            StringFog.decrypt("", "")
        ) ?: ""
    }

    /**
     * Prefers the accountInfo supplied to the fragment and otherwise uses the account held by
     * AccountManager. It is resolved lazily on first access and then reused.
     */
    private val userInfo: AccountInfo? by lazy {
        accountInfo
            ?: AccountManager.getInstance().accountFromSp
    }

    /**
     * Every view is looked up lazily and typed nullable, so all uses below go through safe calls
     * and silently skip a missing view.
     */
    private val tvContentTitle: TextView? by FindViewLazy(this, R.id.tvContentTitle)
    private val btnConfirm: SendButton? by FindViewLazy(this, R.id.btnConfirm)
    private val llNewPwd: EmailPasswordView? by FindViewLazy(this, R.id.llNewPwd)
    private val tvHint: TextView? by FindViewLazy(this, R.id.tvHint)
    private val tvPwdHint: TextView? by FindViewLazy(this, R.id.tvPwdHint)
    private val llEmail: EmailInputView? by FindViewLazy(this, R.id.llEmail)
    private val llEmailVerifyCode: EmailVerifyCodeView? by FindViewLazy(this, R.id.llEmailVerifyCode)
    private val rl_background: View? by FindViewLazy(this, R.id.rl_background)

    override fun layoutId(): Int = R.layout.uc_security_pwd_reset_by_email_fragment

    override fun setup() {
        hideTitle()
        tvContentTitle?.text =
            getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_reset_security_password_title)
        // Back first restores the fragment named by showPreviousFragmentTag and then finishes this
        // one. The success path reuses this listener through performClick.
        getLlBack()?.setOnClickListener {
            showPreviousFromBackStack(showPreviousFragmentTag)
            finish()
        }

        setLastVisibleViewOpenedKeyboard(btnConfirm)
        setLastEditText(llNewPwd?.editText)

        if (isLandscape()) {
            hideTitle()
        }
        if (isRtl) {
            tvHint?.gravity = Gravity.RIGHT
            tvPwdHint?.gravity = Gravity.RIGHT
            tvContentTitle?.gravity = Gravity.RIGHT
        }

        // The account name is shown as the email. It is empty when no account is known, and then
        // the code is not requested automatically.
        val name: String = userInfo?.name ?: ""
        // 初始化邮箱输入控件
        llEmail?.setCanEditable(false)
        llEmail?.toggleExpand(false)
        llEmail?.editText?.setHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_email_inputbox))
        llEmail?.setEmail(name)
        llEmail?.setImeActionNext()
        llEmail?.setEditTextFocusChangeListener(
            commonEditTextFocusChangeListener
        )

        EditTextUtil.setAutoFill(llEmail?.editText, 2)

        // 初始化新密码输入控件
        llNewPwd?.setTextHint(
            getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_new_inputbox)
        )
        llNewPwd?.setDefaultVisible(true)
        llNewPwd?.setImeActionDoneAndRelatedButton(btnConfirm)
        // The password hint is shown only while the new-password field has focus. The call then
        // delegates to the common listener so the shared focus behaviour still runs.
        llNewPwd?.setEditTextFocusChangeListener(object :
            BaseInputView.EditTextFocusChangeListener {

            override fun onFocusChange(view: View, hasFocus: Boolean) {
                tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
            }
        })

        // 初始化验证码输入控件
        llEmailVerifyCode?.setNextFocusEditText(llNewPwd?.editText)
        llEmailVerifyCode?.setImeActionNext()
        llEmailVerifyCode?.setEditTextFocusChangeListener(
            commonEditTextFocusChangeListener
        )

        btnConfirm?.addRelatedEditText(llEmail?.editText)
        btnConfirm?.addRelatedEditText(llNewPwd?.editText)
        btnConfirm?.addRelatedEditText(llEmailVerifyCode?.editText)
        // The button starts disabled. Any later enabling is left to SendButton and the three edit
        // texts registered with it.
        btnConfirm?.isEnabled = false
        btnConfirm?.setOnClickListener { modify() }

        llEmailVerifyCode?.setSendVerifyAction {
            closeInput()
            sendEmailVerifyCode()
        }

        // Both observers use the fragment as lifecycle owner, so results are only delivered while
        // the fragment's lifecycle is active.
        securityViewModel.apply {
            verifyCodeSendLiveData.observe(
                this@ResetSecurityPwdByEmailFragment
            ) { integer: Int ->
                onSendVerifyCodeResult(
                    integer
                )
            }
            securityPwdResetLiveData.observe(
                this@ResetSecurityPwdByEmailFragment
            ) { resetPasswordResult: SecurityResetPasswordResult ->
                onResetPasswordResult(resetPasswordResult)
            }
        }

        if (!TextUtils.isEmpty(name)) {
            // Requests a code after 1000 ms through runnableTaskHelper, but only when an account
            // name exists, so the user does not have to tap send on first open.
            postDelayed(1000L, { sendEmailVerifyCode() }, runnableTaskHelper)
        }
        llNewPwd?.setAutoScrollConfig(rl_background, tvPwdHint)
        llEmailVerifyCode?.setAutoScrollConfig(rl_background)
    }

    /**
     * Result codes other than 2 and 5 do nothing here. The countdown does not start for them, so
     * the send action stays as it was.
     */
    private fun onSendVerifyCodeResult(result: Int) {
        // The countdown starts for result codes 2 and 5
        when (result) {
            2 -> {
                llEmailVerifyCode?.start()
            }
            5 -> {
                llEmailVerifyCode?.start()
            }
        }
    }

    private fun sendEmailVerifyCode() {
        securityViewModel.getSafePassVc(requireActivity(), StringFog.decrypt("", ""), StringFog.decrypt("", ""))
    }

    /**
     * The password is checked before the code. Only the first failing field is marked with a rule
     * error, and the method returns without sending any request.
     */
    private fun modify() {
        closeInput()
        val password: String? = llNewPwd?.password
        val emailVerifyCode: String? = llEmailVerifyCode?.verifyCode

        if (!securityViewModel.checkResetSecurityPasswordRule(requireActivity(), password)) {
            llNewPwd?.let {
                it.setTextRuleError()
            }
            return
        }
        if (!securityViewModel.checkSecurityPwdVerifyCodeRule(requireActivity(), emailVerifyCode)) {
            llEmailVerifyCode?.let {
                it.setTextRuleError()
            }
            return
        }
        securityViewModel.resetSecurityPwd(requireActivity(), StringFog.decrypt("", ""), password, emailVerifyCode)
    }

    /**
     * The branches are exclusive and checked in order, so a result with isStart set only starts
     * the button's loading state, even if other flags are also set.
     */
    private fun onResetPasswordResult(resetPasswordResult: SecurityResetPasswordResult) {
        if (resetPasswordResult.isStart) {
            btnConfirm?.start()
        } else if (resetPasswordResult.isCompleted) {
            btnConfirm?.stop()
        } else if (resetPasswordResult.isOperationSuccess) {
            ToastUtil.showToastShort(
                activity,
                com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_success_message
            )
            // The back view is disabled during the 800 ms wait so a manual back press cannot race
            // the scheduled exit.
            getLlBack()?.isEnabled = false
            // After the delay, a new SecurityResetPasswordResult(false, false, true) is written to
            // the LiveData. The back view is then clicked, which runs the same back-stack restore
            // and finish as a manual back press.
            postDelayed(800L, {
                securityViewModel?.securityPwdResetLiveData?.value =
                    SecurityResetPasswordResult(false, false, true)
                getLlBack()?.performClick()
            }, runnableTaskHelper)
        }
    }
}
