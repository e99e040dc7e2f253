/*
 * Binds an email address to the account, or in the security-password flow verifies one, using an
 * optional password input and an optional verification-code input chosen by fragment arguments.
 * setup reads the arguments, picks texts and visible inputs, wires the buttons and subscribes to
 * three live-data streams. bindWithEmail checks the input locally and then sends one of three
 * view-model requests. The replies come back to onBindResult, onAccountCheckResult and
 * onSecurityPwdStatusRefreshResult, which show a toast or dialog, open a following fragment, or
 * navigate back. isCheckEmail, waitingSecurityPwdStatus and securityPwdBindResultHandled link each
 * request to its callback.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.SecurityPasswordViewModel
import com.ixriza.sdk.resources.docs.R as DocsR

@AnalyticsPVName(pvName = "emailbindview")
class BindEmailStepTwoFragment : BaseEmailFragment() {

    /**
     * Set just before the forgot-password checkEmail call, so the next onEmailOperationResult is
     * swallowed once and does not start or stop the bind button's progress.
     */
    private var isCheckEmail = false
    /**
     * Filled from the arguments in setup and overwritten with the current input once a
     * security-password bind succeeds; used in toasts and in bundles passed to later screens.
     */
    private var email: String = ""
    /**
     * Boolean argument that is false when the arguments are missing; it switches the layout and
     * texts and sends bind results to onSecurityPwdEmailBindResult instead of the dialog/toast
     * path.
     */
    private val isSecurityPwdUiFlow by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    /**
     * True only when a string argument equals one fixed value; together with isSecurityPwdUiFlow
     * it turns sending the code and submitting into activation requests rather than bind requests.
     */
    private val isSecurityPwdVerifyEmail by lazy {
        arguments?.getString(StringFog.decrypt("", "")) == StringFog.decrypt(
            "",
            ""
        )
    }
    /**
     * Read only after a security-password bind: when set and the account email is not yet
     * verified, a verification screen opens instead of the status refresh.
     */
    private val verifyEmailAfterBind by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    /**
     * When true the email field can be edited, and getCurrentEmail reads the field instead of the
     * stored email.
     */
    private val emailEditable by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    /**
     * Makes the back button pop back to a tagged back-stack entry, finishing when that entry is
     * not found.
     */
    private val returnToSecuritySettings by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false)
            ?: false
    }
    /**
     * Raised when a status refresh is requested and cleared on success or failure; status updates
     * that arrive while it is false are ignored.
     */
    private var waitingSecurityPwdStatus = false
    /**
     * Stops a repeated bind success from running the follow-up twice, and afterwards makes back
     * return straight to security settings.
     */
    private var securityPwdBindResultHandled = false
    private val tvContentTitle: TextView? by findViewLazy<TextView>(R.id.tvContentTitle)
    private val btnBind: SendButton? by findViewLazy<SendButton>(R.id.btnBind)
    private val llEmail: EmailInputView? by findViewLazy<EmailInputView>(R.id.llEmail)
    private val llEmailPwd: EmailPasswordView? by findViewLazy<EmailPasswordView>(R.id.llEmailPwd)
    private val tvBindPwdHint: TextView? by findViewLazy<TextView>(R.id.tvBindPwdHint)
    private val tvForgetPassword: TextView? by findViewLazy<TextView>(R.id.tvForgetPassword)
    internal val tvPwdHint: TextView? by findViewLazy<TextView>(R.id.tvPwdHint)
    private val llEmailVerifyCode: EmailVerifyCodeView? by findViewLazy<EmailVerifyCodeView>(R.id.llEmailVerifyCode)
    private val llRoot: View? by findViewLazy<View>(R.id.llRoot)

    // Looks the view up in the fragment's view once it exists, otherwise through the fragment.
    @Suppress("UNCHECKED_CAST")
    private fun <V : View> findViewLazy(id: Int): Lazy<V?> {
        val root = view
        return if (root == null) {
            FindViewLazy<V>(this, id) as Lazy<V?>
        } else {
            FindViewLazy<V>(root, id) as Lazy<V?>
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_bind_step_two_view
    }

    override fun setup() {
        super.setup()
        hideTitle()
        if (isSecurityPwdUiFlow) {
            val sidePadding =
                resources.getDimensionPixelSize(R.dimen.uc_security_pwd_bind_page_padding_horizontal)
            // Only the horizontal padding is replaced; the current top and bottom padding are
            // kept, with 0 used if the root view is missing.
            llRoot?.setPadding(
                sidePadding,
                llRoot?.paddingTop ?: 0,
                sidePadding,
                llRoot?.paddingBottom ?: 0
            )
            tvContentTitle?.setText(
                if (isSecurityPwdVerifyEmail) {
                    getStringById(DocsR.string.sdk_email_verification_title)
                } else {
                    getStringById(DocsR.string.sdk_uc_bind_email_title)
                }
            )
            tvBindPwdHint?.setText(
                if (isSecurityPwdVerifyEmail) {
                    getStringById(DocsR.string.sdk_uc_verify_email_confirmation_hint)
                } else {
                    getStringById(DocsR.string.sdk_uc_security_pwd_bind_email_hint)
                }
            )
        } else {
            tvContentTitle?.setText(getStringById(DocsR.string.sdk_bind_account_for_email_title))
        }
        // Back has three outcomes: return to security settings once a security-password bind is
        // handled, pop to the tagged entry when returnToSecuritySettings is set, otherwise finish.
        llBack?.setOnClickListener {
            if (isSecurityPwdUiFlow && securityPwdBindResultHandled) {
                returnToSecuritySettings()
            } else if (returnToSecuritySettings) {
                if (!popBackStackToTag(StringFog.decrypt("", ""))) {
                    finish()
                }
            } else {
                finish()
            }
        }
        setLastVisibleViewOpenedKeyboard(btnBind)
        // email must be read before llEmail.setEmail below, which shows it.
        email = arguments?.getString(StringFog.decrypt("", "")) ?: ""
        val needVerifyCode =
            arguments?.getBoolean(StringFog.decrypt("", ""), false)
                ?: false
        // Defaults to true, so a missing argument still shows and requires the password field.
        val needSetPassword =
            arguments?.getBoolean(StringFog.decrypt("", ""), true)
                ?: true
        val oldRegexPwd =
            arguments?.getBoolean(StringFog.decrypt("", ""), false)
                ?: false
        val isAccountBound =
            arguments?.getBoolean(StringFog.decrypt("", ""), false)
                ?: false
        llEmail?.setEmail(email)
        llEmail?.setCanEditable(emailEditable)
        llEmail?.setClearVisibleWithoutFocus(
            isSecurityPwdUiFlow && isSecurityPwdVerifyEmail && emailEditable
        )
        llEmail?.toggleExpand(false)
        // With an editable email, the bind button also tracks the email text, and any email edit
        // clears the typed code so a code entered for the previous address is not submitted with
        // the new one.
        if (emailEditable) {
            btnBind?.addRelatedEditText(llEmail?.editText)
            llEmail?.setEditTextAfterTextChanged(object :
                BaseInputView.EditTextAfterTextChanged {
                override fun onAfterTextChanged(text: String?) {
                    llEmailVerifyCode?.editText?.setText("")
                }
            })
        }
        // Starts disabled; the inputs registered through addRelatedEditText are tied to it.
        btnBind?.setEnabled(false)
        llEmailPwd?.setDefaultVisible(true)
        if (isSecurityPwdUiFlow) {
            llEmailPwd?.setTextHint(
                if (oldRegexPwd) {
                    getStringById(DocsR.string.sdk_password_login_inputbox)
                } else {
                    getStringById(DocsR.string.sdk_password_reg_inputbox)
                }
            )
        }
        // Outside the security flow the hint depends on the two flags: old rule and bound gives
        // one text, old rule alone another, and the new rule a third.
        if (!isSecurityPwdUiFlow) {
            if (oldRegexPwd && isAccountBound) {
                tvBindPwdHint?.setText(getStringById(DocsR.string.sdk_uc_bind_Account_email_hint))
            } else if (oldRegexPwd) {
                tvBindPwdHint?.setText(getStringById(DocsR.string.sdk_uc_bind_Account_Bound_hint))
            } else {
                tvBindPwdHint?.setText(getStringById(DocsR.string.sdk_uc_bindaccount_title))
            }
        }

        // The forgot-password link shows only outside the security flow and only under the old
        // password rule.
        tvForgetPassword?.visibility =
            if ((!isSecurityPwdUiFlow) && oldRegexPwd) View.VISIBLE else View.GONE

        btnBind?.setOnClickListener {
            closeInput()
            bindWithEmail(needSetPassword, needVerifyCode, oldRegexPwd)
        }
        // Throttled clicks are dropped. isCheckEmail is raised before checkEmail so the shared
        // operation callback is skipped, and the outcome arrives through accountCheckLiveData.
        tvForgetPassword?.setOnClickListener {
            closeInput()
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
                return@setOnClickListener
            }
            reportViewModel.reportPageBtnClick(
                StringFog.decrypt("", ""),
                pageNameForPV
            )
            isCheckEmail = true
            emailViewModel.checkEmail(requireActivity(), email, true)
        }
        if (needSetPassword) {
            btnBind?.addRelatedEditText(llEmailPwd?.editText)
            llEmailPwd?.setEditTextFocusChangeListener(object :
                BaseInputView.EditTextFocusChangeListener {
                override fun onFocusChange(editText: View, hasFocus: Boolean) {
                    // The rule hint follows focus only under the new password rule; the shared
                    // listener still runs in both cases.
                    if (!oldRegexPwd) {
                        tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                    }
                    commonEditTextFocusChangeListener.onFocusChange(editText, hasFocus)
                }
            })
        } else {
            llEmailPwd?.visibility = View.GONE
        }
        if (needVerifyCode) {
            llEmailVerifyCode?.visibility = View.VISIBLE
            llEmailVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
            btnBind?.addRelatedEditText(llEmailVerifyCode?.editText)
            llEmailVerifyCode?.setSendVerifyAction {
                closeInput()
                sendVerifyCode()
            }
            // The first code is sent automatically after 1000 ms through runnableTaskHelper;
            // sendVerifyCode checks the email rule again before sending.
            postDelayed(1000L, { sendVerifyCode() }, runnableTaskHelper)
        } else {
            llEmailVerifyCode?.visibility = View.GONE
        }
        // With both inputs, the IME chain runs from the code to the password, and Done on the
        // password triggers bind; with one input, Done on that input triggers it.
        if (needSetPassword && needVerifyCode) {
            llEmailPwd?.setImeActionDoneAndRelatedButton(btnBind)
            llEmailVerifyCode?.setImeActionNext()
            llEmailVerifyCode?.setNextFocusEditText(llEmailPwd?.editText)
            setLastEditText(llEmailPwd?.editText)
        } else if (needSetPassword) {
            llEmailPwd?.setImeActionDoneAndRelatedButton(btnBind)
            setLastEditText(llEmailPwd?.editText)
        } else if (needVerifyCode) {
            llEmailVerifyCode?.setImeActionDoneAndRelatedButton(btnBind)
            setLastEditText(llEmailVerifyCode?.editText)
        }
        // Bind results, account-check results and security-password status updates all come back
        // through these three observers.
        emailViewModel.emailBindLiveData.observe(this) { onBindResult(it!!) }
        emailViewModel.accountCheckLiveData.observe(this) { onAccountCheckResult(it!!) }
        securityViewModel.securityPwdStatusRefreshLiveData.observe(this) {
            onSecurityPwdStatusRefreshResult(it!!)
        }

        llEmailPwd?.setAutoScrollConfig(llRoot, tvPwdHint)
    }

    /**
     * Checks in a fixed order (email, then password under the old or new rule, then code) and
     * returns at the first failure, marking the failing field. Only when all pass does it send
     * activation, a bind with password, or a bind without one, which passes an empty password.
     */
    private fun bindWithEmail(
        needSetPassword: Boolean,
        needVerifyCode: Boolean,
        oldRegexPwd: Boolean
    ) {
        reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), pageNameForPV)
        val currentEmail = getCurrentEmail()
        if (!emailViewModel.checkEmailRule(requireActivity(), currentEmail)) {
            return
        }
        // A missing widget yields an empty string, which then goes through the same rule checks.
        val pwd = llEmailPwd?.password ?: ""
        val verifyCode = llEmailVerifyCode?.getVerifyCode() ?: ""
        if (needSetPassword) {
            if (oldRegexPwd) {
                if (!emailViewModel.checkOldPasswordRule(requireActivity(), pwd)) {
                    llEmailPwd?.setTextRuleError()
                    return
                }
            } else {
                if (!emailViewModel.checkNewPasswordRule(requireActivity(), pwd)) {
                    llEmailPwd?.setTextRuleError()
                    return
                }
            }
        }
        if (needVerifyCode) {
            if (!emailViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
                llEmailVerifyCode?.setTextRuleError()
                return
            }
        }
        if (isSecurityPwdUiFlow && isSecurityPwdVerifyEmail) {
            emailViewModel.activateEmail(requireActivity(), currentEmail, verifyCode)
        } else if (needSetPassword) {
            emailViewModel.bindWithEmail(
                requireActivity(),
                currentEmail,
                pwd,
                verifyCode,
                oldRegexPwd,
                pageNameForPV
            )
        } else {
            emailViewModel.bindWithEmailNotVerifyPwd(
                requireActivity(),
                currentEmail,
                "",
                verifyCode,
                pageNameForPV
            )
        }
    }

    /**
     * Only result values 2 and 5 start the code countdown; any other value leaves it unchanged.
     */
    override fun onVerifyCodeSent(result: Int) {
        when (result) {
            2, 5 -> llEmailVerifyCode?.start()
        }
    }

    /**
     * Consumes exactly one callback after a forgot-password check. Otherwise result 1 starts the
     * bind button's progress and any other value stops it.
     */
    override fun onEmailOperationResult(result: Int) {
        if (isCheckEmail) {
            isCheckEmail = false
            return
        }
        if (result == 1) {
            btnBind?.start()
        } else {
            btnBind?.stop()
        }
    }

    private fun sendVerifyCode() {
        val currentEmail = getCurrentEmail()
        if (!emailViewModel.checkEmailRule(requireActivity(), currentEmail)) {
            return
        }
        sendVerifyCodeDirectly(currentEmail)
    }

    private fun sendVerifyCodeDirectly(targetEmail: String) {
        // The code is sent only if the target still matches what getCurrentEmail returns now.
        if (targetEmail != getCurrentEmail()) {
            return
        }
        if (isSecurityPwdUiFlow && isSecurityPwdVerifyEmail) {
            emailViewModel.sendVerifyCodeForActivate(requireActivity(), targetEmail)
        } else {
            emailViewModel.sendVerifyCodeForBind(requireActivity(), targetEmail)
        }
    }

    /**
     * A false result is ignored, and the security flow is handed off. Otherwise an unverified
     * email on known account info opens a verify dialog. A null accountInfo or an already verified
     * email shows the success toast with the email filled in and posts true to
     * emailBindVerifyLiveData.
     */
    private fun onBindResult(isBind: Boolean) {
        if (!isBind) {
            return
        }
        if (isSecurityPwdUiFlow) {
            onSecurityPwdEmailBindResult()
            return
        }
        val accountInfo = accountViewModel.accountInfo
        if (accountInfo != null && !accountInfo.hasEmailVerified()) {
            val commonTipDialog = UCCommonTipDialog()
            commonTipDialog.setTitle(true, DocsR.string.sdk_tips_title)
            commonTipDialog.setMessage(DocsR.string.sdk_uc_dialog_bootVerify_message)
            commonTipDialog.setPositiveBtnText(
                DocsR.string.sdk_uc_btn_verify,
                UCCommonTipDialog.OnPositiveButtonClickListener {
                    // The verify action opens the verification screen with the account name and
                    // reports the guide choice.
                    hideNavigation()
                    val bundle = Bundle()
                    bundle.putString(StringFog.decrypt("", ""), accountInfo?.name)
                    bundle.putString(
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", "")
                    )
                    openFragment(StringFog.decrypt("", ""), bundle)
                    reportViewModel.reportEmailVerifyForGuide(
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        accountInfo?.name
                    )
                }
            )
            commonTipDialog.setNegativeBtnText(
                DocsR.string.sdk_uc_refused_button,
                UCCommonTipDialog.OnNegativeButtonClickListener {
                    // Refuse and close both go through reportCancelEmailVerify, each with its own
                    // pair of report values.
                    reportCancelEmailVerify(
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", "")
                    )
                }
            )
            commonTipDialog.setCloseListener(
                UCCommonTipDialog.OnCloseButtonClickListener {
                    reportCancelEmailVerify(
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", "")
                    )
                }
            )
            UCCommonTipDialog.show(requireActivity(), commonTipDialog)
        } else {
            ToastUtil.showToastShort(
                requireActivity(),
                StringUtil.documentReplace(
                    getStringById(DocsR.string.sdk_uc_bind_email_suc),
                    email
                )
            )
            emailViewModel.emailBindVerifyLiveData.postValue(true)
        }
    }

    /**
     * The guard runs first so a repeated success does nothing. It then stores the current input as
     * email and picks one path: if a particular argument key is present, show the verified toast
     * and hand control to ResetPwdServiceManager; if verification is required, open the next
     * screen; otherwise refresh the security-password status and wait for it.
     */
    private fun onSecurityPwdEmailBindResult() {
        if (securityPwdBindResultHandled) {
            return
        }
        securityPwdBindResultHandled = true
        email = getCurrentEmail()
        if (arguments?.containsKey(StringFog.decrypt("", "")) == true) {
            ToastUtil.showToastShort(
                requireActivity(),
                StringUtil.documentReplace(
                    getStringById(DocsR.string.sdk_uc_verification_verified),
                    email
                )
            )
            ResetPwdServiceManager.returnAfterResetEmailVerify(this)
            return
        }
        // `!= true` treats missing account info the same as an unverified email, so the
        // verification screen opens in that case too.
        if (verifyEmailAfterBind && accountViewModel.accountInfo?.hasEmailVerified() != true) {
            val bundle = Bundle().apply {
                putString(StringFog.decrypt("", ""), email)
                putBoolean(StringFog.decrypt("", ""), true)
                putBoolean(StringFog.decrypt("", ""), false)
                putBoolean(StringFog.decrypt("", ""), false)
                putBoolean(StringFog.decrypt("", ""), true)
                putString(
                    StringFog.decrypt("", ""),
                    StringFog.decrypt("", "")
                )
                putBoolean(StringFog.decrypt("", ""), true)
                putBoolean(StringFog.decrypt("", ""), true)
            }
            openFragment(StringFog.decrypt("", ""), bundle)
            return
        }
        waitingSecurityPwdStatus = true
        securityViewModel.refreshSecurityPwdStatus()
    }

    private fun getCurrentEmail(): String {
        // Non-editable screens always use the email from the arguments; an editable one with no
        // widget gives an empty string.
        return if (emailEditable) llEmail?.email ?: "" else email
    }

    /**
     * Closing the dialog either way still posts true to emailBindVerifyLiveData, as the
     * success-toast branch does, so listeners continue whether or not the user verifies.
     */
    private fun reportCancelEmailVerify(optSource: String, optType: String) {
        hideNavigation()
        emailViewModel.emailBindVerifyLiveData.postValue(true)
        reportViewModel.reportEmailVerifyForGuide(
            optSource,
            optType,
            accountInfo?.name
        )
    }

    /**
     * Updates count only while waitingSecurityPwdStatus is set. isStart is checked first and shows
     * progress but keeps waiting. Success clears the wait and either shows the toast and returns
     * to security settings (when enabled) or opens the set-password screen. Failure clears the
     * wait and returns.
     */
    private fun onSecurityPwdStatusRefreshResult(
        result: SecurityPasswordViewModel.SecurityPwdStatusRefreshResult
    ) {
        if (!waitingSecurityPwdStatus) {
            return
        }
        when {
            result.isStart -> btnBind?.start()
            result.isSuccess -> {
                waitingSecurityPwdStatus = false
                btnBind?.stop()
                if (result.isEnabled) {
                    ToastUtil.showToastShort(
                        requireActivity(),
                        StringUtil.documentReplace(
                            getStringById(DocsR.string.sdk_uc_bind_email_suc),
                            email
                        )
                    )
                    returnToSecuritySettings()
                } else {
                    openSetSecurityPwd()
                }
            }

            result.isFailed -> {
                waitingSecurityPwdStatus = false
                btnBind?.stop()
                returnToSecuritySettings()
            }
        }
    }

    private fun openSetSecurityPwd() {
        val bundle = Bundle().apply {
            // The boolean is true when either the security flow or returnToSecuritySettings is
            // active, so the next screen knows where to return.
            putBoolean(
                StringFog.decrypt("", ""),
                isSecurityPwdUiFlow || returnToSecuritySettings
            )
        }
        openFragment(StringFog.decrypt("", ""), bundle)
    }

    private fun returnToSecuritySettings() {
        // Pops to the tagged back-stack entry; if popBackStackToTag reports it was not found, the
        // host is finished.
        if (!popBackStackToTag(StringFog.decrypt("", ""))) {
            finish()
        }
    }

    /**
     * Uses the stored email, not the current input. A verified result opens the following screen
     * with an extra string; otherwise the reset-password dialog appears with the unverified-email
     * hint and the account name.
     */
    private fun onAccountCheckResult(checkResult: PassportAccountCheckResult) {
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt("", ""), email)
        if (checkResult.isVerifiedFlag) {
            bundle.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            openFragment(StringFog.decrypt("", ""), bundle)
        } else {
            ResetPwdServiceManager.showResetPwdDialog(
                this,
                bundle,
                StringFog.decrypt("", ""),
                false,
                DocsR.string.sdk_uc_unverifyemail_hint,
                accountInfo?.name
            )
        }
    }
}
