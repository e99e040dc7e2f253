/*
 * Runs one screen where the user confirms an email address that is shown read-only: they request a
 * code by email, type it in, and submit it to activate the address. setup captures an account
 * snapshot from the view model, and both requests later pass that snapshot back, so they act on
 * the account captured at setup. requestUiState is shared by sending and activating, so only one
 * request can run at a time, and `completed` stops further requests once activation has succeeded.
 * A successful activation is reported, the fragment returns to the settings screen, and a
 * confirmation toast is shown.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AccountBindOperationViewModel

class VerifyEmailCodeFragment : BaseUCFragment() {
    companion object {
        /**
         * Argument key for the address before the change; when it is missing, originalEmail falls
         * back to email, so the report then carries the same address twice.
         */
        @JvmField
        val KEY_ORIGINAL_EMAIL: String = StringFog.decrypt("", "")
    }

    // Views are looked up through the fragment while its view does not exist yet
    private val tvContentTitle: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvContentTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    }
    private val tvHint: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvBindPwdHint)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvBindPwdHint)
    }
    private val llEmail: EmailInputView? by if (view == null) {
        FindViewLazy<EmailInputView>(this, R.id.llEmail)
    } else {
        FindViewLazy<EmailInputView>(view!!, R.id.llEmail)
    }
    private val llCode: EmailVerifyCodeView? by if (view == null) {
        FindViewLazy<EmailVerifyCodeView>(this, R.id.llEmailVerifyCode)
    } else {
        FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llEmailVerifyCode)
    }
    private val btnConfirm: SendButton? by if (view == null) {
        FindViewLazy<SendButton>(this, R.id.btnBind)
    } else {
        FindViewLazy<SendButton>(view!!, R.id.btnBind)
    }

    /**
     * Gates both sendCode and activateEmail: a running request makes isInProgress true or start
     * return false, and each callback's onComplete releases it, so the two requests never overlap.
     */
    private val requestUiState = AccountBindRequestUiState()
    /**
     * Captured once in setup and passed to every request. If it is null, the screen stays open but
     * inert, and both request methods return at once.
     */
    private var snapshot: AccountBindOperationViewModel.AccountSnapshot? = null
    /**
     * Set only after a successful activation; from then on both request methods return
     * immediately, so a late tap cannot start another request.
     */
    private var completed = false
    /**
     * A missing argument yields an empty address, which checkEmailRule then judges before any code
     * is sent.
     */
    private val email by lazy { arguments?.getString(StringFog.decrypt("", "")) ?: "" }
    private val originalEmail by lazy { arguments?.getString(KEY_ORIGINAL_EMAIL) ?: email }
    /**
     * Drives two choices: the report type in reportActivation and the back-stack tag popped in
     * returnToSettings.
     */
    private val source by lazy { arguments?.getString(StringFog.decrypt("", "")) ?: "" }

    override fun layoutId(): Int {
        return R.layout.uc_bind_step_two_view
    }

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_email_verification_title)
        tvHint?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_verify_email_confirmation_hint)
        // The shared layout also holds password views; they are hidden because this step asks only
        // for a code.
        view?.findViewById<View>(R.id.llEmailPwd)?.visibility = View.GONE
        view?.findViewById<View>(R.id.tvPwdHint)?.visibility = View.GONE
        view?.findViewById<View>(R.id.tvForgetPassword)?.visibility = View.GONE

        // The address is fixed for this screen: it is shown collapsed and cannot be edited.
        llEmail?.setEmail(email)
        llEmail?.setCanEditable(false)
        llEmail?.toggleExpand(false)

        llCode?.setSendText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_send_button))
        llCode?.editText?.hint = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_emailCode_inputbox)
        llCode?.setSendVerifyAction {
            closeInput()
            sendCode()
        }
        llCode?.setEditTextFocusChangeListener(getCommonEditTextFocusChangeListener())
        llCode?.setImeActionDoneAndRelatedButton(btnConfirm)
        btnConfirm?.isEnabled = false
        btnConfirm?.addRelatedEditText(llCode?.editText)
        btnConfirm?.setOnClickListener {
            closeInput()
            activateEmail()
        }
        llBack?.setOnClickListener {
            finish()
        }

        lastEditText = llCode?.editText
        lastVisibleViewOpenedKeyboard = btnConfirm
        snapshot = accountBindOperationViewModel.captureAccount()
        // With no captured account, a generic error toast shows, and both the code field and the
        // confirm button are disabled.
        if (snapshot == null) {
            showError(null)
            btnConfirm?.isEnabled = false
            llCode?.setInteractionEnabled(false)
        } else {
            // Starts the code view's countdown from the cooldown the view model reports.
            llCode?.resumeCountdown(accountBindOperationViewModel.activationCooldownMillis())
        }
    }

    private fun sendCode() {
        if (completed || requestUiState.isInProgress()) {
            return
        }
        val account = snapshot ?: return
        // A snapshot that is no longer current gets only a generic error, and no code is sent.
        if (!accountBindOperationViewModel.isCurrent(account)) {
            showError(null)
            return
        }
        if (!emailViewModel.checkEmailRule(requireActivity(), email)) {
            return
        }
        // The third argument differs between the two actions (false here, true in activateEmail);
        // a false result means no request is started.
        if (!requestUiState.start(llCode, btnConfirm, false)) {
            return
        }
        accountBindOperationViewModel.sendVerifyCode(
            requireActivity(),
            StringFog.decrypt("", ""),
            email,
            "",
            "",
            StringFog.decrypt("", ""),
            account,
            false,
            object : UserApiActionCallback() {
                // Set by onServerError so that onFailed, if it is also called, does not replace
                // the server's message with a generic toast.
                private var serverErrorReported = false

                override fun onSuccess() {
                    // Recorded on the view model even when the fragment is detached, while the
                    // countdown UI is touched only when isAdded is true.
                    accountBindOperationViewModel.rememberActivationCodeSent(account)
                    if (isAdded) {
                        llCode?.resumeCountdown(accountBindOperationViewModel.activationCooldownMillis())
                    }
                }

                override fun onFailed() {
                    if (!serverErrorReported && isAdded) {
                        showError(null)
                    }
                }

                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    serverErrorReported = true
                    if (isAdded) {
                        showError(rtnMessage)
                    }
                    return true
                }

                // Releases the shared gate whether the send succeeded or failed.
                override fun onComplete() {
                    requestUiState.complete()
                }
            },
        )
    }

    private fun activateEmail() {
        if (completed || requestUiState.isInProgress()) {
            return
        }
        val account = snapshot ?: return
        val verifyCode = llCode?.getVerifyCode().orEmpty()
        // The typed code is checked locally first; a rule failure marks the field and sends
        // nothing.
        if (!emailViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
            llCode?.setTextRuleError()
            return
        }
        if (!requestUiState.start(llCode, btnConfirm, true)) {
            return
        }
        accountBindOperationViewModel.activateEmail(
            requireActivity(),
            email,
            verifyCode,
            account,
            object : UserApiActionCallback() {
                private var serverErrorReported = false

                override fun onSuccess() {
                    // Reported before the isAdded check, so the outcome is recorded even when the
                    // screen is gone.
                    reportActivation(success = true)
                    // completed is set before navigating, and the activity is held in a local
                    // before returnToSettings pops the back stack, so the toast is shown with that
                    // activity.
                    if (isAdded && !completed) {
                        completed = true
                        val activity = requireActivity()
                        returnToSettings()
                        ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_uc_verification_verified)
                    }
                }

                override fun onFailed() {
                    if (!serverErrorReported) {
                        // Reported only when no server error was already reported, so each failure
                        // is reported once.
                        reportActivation(success = false, message = failureMessage)
                        if (isAdded) {
                            showError(null)
                        }
                    }
                }

                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    serverErrorReported = true
                    reportActivation(success = false, message = rtnMessage)
                    if (isAdded) {
                        showError(rtnMessage)
                    }
                    return true
                }

                // Releases the gate after any outcome, so the user can retry after a failure.
                override fun onComplete() {
                    requestUiState.complete()
                }
            },
        )
    }

    private fun returnToSettings() {
        // The direct pop to the tagged entry is tried first; only when it fails does the method
        // fall back to a source-specific pop and reopen settings.
        if (popBackStackToTag(StringFog.decrypt("", ""))) {
            return
        }
        val activity = requireActivity()
        // Orientation and the user-center fragment are read before popImmediate runs, while this
        // fragment is still attached.
        val isLandscape = this.isLandscape()
        val userCenter =
            activity.supportFragmentManager.findFragmentByTag(StringFog.decrypt("", "")) as? UserCenterFragment
        // The source argument picks which tag is popped inclusively, so the entry with that tag
        // and every entry above it are removed.
        val popTag = if (source == StringFog.decrypt("", "")) {
            StringFog.decrypt("", "")
        } else {
            StringFog.decrypt("", "")
        }
        parentFragmentManager.popBackStackImmediate(popTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // In landscape with the user-center fragment present, settings open as its sub-fragment;
        // otherwise the route opens them through RouteUtil.
        if (isLandscape && userCenter != null) {
            userCenter.openSubFragment(StringFog.decrypt("", ""))
        } else {
            RouteUtil.open(activity, StringFog.decrypt("", ""))
        }
    }

    private fun reportActivation(success: Boolean, message: String? = null) {
        // A source that matches neither branch uses the else report type.
        val reportType = when (source) {
            StringFog.decrypt("", "") -> StringFog.decrypt("", "")
            StringFog.decrypt("", "") -> StringFog.decrypt("", "")
            else -> StringFog.decrypt("", "")
        }
        val result = if (success) {
            StringFog.decrypt("", "")
        } else {
            StringFog.decrypt("", "")
        }
        // Each outcome sends two reports: an email-verify event with the original and new
        // addresses, then a page-view result. Message stays null on success.
        reportViewModel.reportEmailVerify(
            reportType,
            originalEmail,
            email,
            StringFog.decrypt("", ""),
            result,
            message,
        )
        reportViewModel.reportPVResult(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            result,
            message,
        )
    }

    /**
     * A null or blank message falls back to the generic no-response text; nothing is shown when
     * the fragment has no context.
     */
    private fun showError(message: String?) {
        context?.let {
            ToastUtil.showToastShort(
                it,
                message?.takeIf(String::isNotBlank)
                    ?: getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_hint_no_response),
            )
        }
    }
}
