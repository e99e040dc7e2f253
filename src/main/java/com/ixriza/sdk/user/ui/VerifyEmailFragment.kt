/*
 * Shows an email-verification screen whose behaviour depends on a source string read from the
 * fragment arguments. For two sources it sends an activation code and then opens a code-entry
 * screen; for the rest it asks emailViewModel to verify the address and reacts to the result
 * through emailVerifyLiveData. When the security password switch is on, the next button first
 * routes to a password check and parks the request in pendingVerifySource and pendingVerifyEmail
 * until onVerifySecurityPwdSuccess sees a matching source. sendUiState blocks overlapping code
 * sends and, like the pending fields, is reset in onDestroyView.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.resources.docs.R as DocsR
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.model.EmailSendVerifyResult
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isAddedFragmentByTag
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import java.util.UUID

@AnalyticsPVName(pvName = "emailbindverifyview")
class VerifyEmailFragment : BaseEmailFragment() {

    override fun layoutId(): Int = R.layout.uc_verify_email_fragment

    private val tvContentTitle: TextView? by FindViewLazy<TextView>(this, R.id.tvContentTitle)
    private val tvHint: TextView? by FindViewLazy<TextView>(this, R.id.tvHint)

    private val llEmail: EmailInputView? by FindViewLazy<EmailInputView>(this, R.id.llEmail)
    private val btnNext: SendButton? by FindViewLazy<SendButton>(this, R.id.btnNext)
    private val llVerifyEmailArea: View? by FindViewLazy<View>(this, R.id.llVerifyEmailArea)

    /**
     * The address first given to the screen, from the arguments or else the account name; it is
     * reported next to the possibly edited input and passed on to the code screen.
     */
    private var email: String = ""
    /**
     * Non-null only while a security password check started here is outstanding; it holds the
     * unique source sent to that check, and verifyEmail refuses new requests until it is cleared.
     */
    private var pendingVerifySource: String? = null
    /**
     * Address captured when the password check started, so edits made meanwhile do not change
     * which address gets verified.
     */
    private var pendingVerifyEmail: String? = null
    /**
     * Tracks an in-flight activation code send; start returns false if one is already running, and
     * back presses, button refreshes and new verifications are skipped while isInProgress.
     */
    private val sendUiState = AccountBindRequestUiState()

    /**
     * Read once on first access and cached; falls back to an empty string when the arguments or
     * the key are absent.
     */
    private val fragmentSource by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    /**
     * Evaluated on each access against the cached source; true selects the activation-code flow
     * instead of the link flow.
     */
    private val useCodeVerification: Boolean
        get() = fragmentSource == StringFog.decrypt("", "") ||
                fragmentSource == StringFog.decrypt("", "")

    private val isResetPwd by lazy {
        arguments?.getBoolean(StringFog.decrypt("", "")) ?: false
    }

    /**
     * Used only by resetDimension; false when the arguments or the key are absent.
     */
    private val isLaunchLogin by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }

    /**
     * Listeners are attached before the final refreshSendButton, so the initial button state
     * reflects the prefilled address.
     */
    override fun setup() {
        super.setup()

        // The argument address takes precedence over the account name.
        email = arguments?.getString(StringFog.decrypt("", "")) ?: accountInfo?.name ?: ""
        hideTitle()
        tvContentTitle?.setText(getStringById(DocsR.string.sdk_email_verification_title))
        if (useCodeVerification) {
            tvHint?.setText(getStringById(DocsR.string.sdk_uc_verify_email_input_hint))
        }

        llBack?.setOnClickListener {
            // Back is ignored while a code send is running, so the screen cannot be left
            // mid-request.
            if (sendUiState.isInProgress) return@setOnClickListener
            // For this source the host is signalled through emailBindVerifyLiveData instead of the
            // fragment finishing.
            if (StringFog.decrypt("", "") == fragmentSource) {
                emailViewModel.emailBindVerifyLiveData.value = true
            } else {
                finish()
            }
            reportEmailVerify(false)
        }

        if (isRtl()) {
            tvContentTitle?.gravity = Gravity.RIGHT
            tvHint?.gravity = Gravity.RIGHT
        }
        llEmail?.setClearVisibleWithoutFocus(useCodeVerification)
        llEmail?.toggleExpand(false)
        llEmail?.editText?.hint = getStringById(DocsR.string.sdk_uc_email_inputbox)
        llEmail?.email = email
        llEmail?.setImeActionDoneAndRelatedButton(btnNext)
        // In the code flow, enablement follows refreshSendButton on every text change; otherwise
        // SendButton is tied to the edit text directly.
        if (useCodeVerification) {
            llEmail?.editTextAfterTextChanged = object : BaseInputView.EditTextAfterTextChanged {
                override fun onAfterTextChanged(text: String?) {
                    refreshSendButton()
                }
            }
        } else {
            btnNext?.addRelatedEditText(llEmail?.editText)
        }

        btnNext?.setOnClickListener {
            closeInput()
            reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), pageNameForPV)
            // An address that fails the rule shows the rule error and sends no request.
            if (!emailViewModel.checkEmailRule(requireActivity(), llEmail?.email)) {
                llEmail?.setTextRuleError()
                return@setOnClickListener
            }
            verifyEmail()
        }

        // The observer is registered in both flows, but only the link flow handles results here;
        // the code flow gets its results from the send callback.
        emailViewModel.emailVerifyLiveData.observe(this) {
            if (!useCodeVerification) {
                onEmailVerifyResult(it!!)
            }
        }

        mRootView?.let {
            llEmail?.setAutoScrollConfig(it)
        }

        // For this source the screen opens with focus on the root and the keyboard closed;
        // onAnimationEnd also skips focusing for it.
        if (StringFog.decrypt("", "") == fragmentSource) {
            requestRootViewFocus()
            closeInput()
        }
        if (useCodeVerification) {
            refreshSendButton()
        }
    }

    /**
     * Skipped while hidden, detached or sending, so it does not overwrite the button state
     * sendUiState set for a running request; for example, an input of "  " counts as blank and
     * disables the button.
     */
    private fun refreshSendButton() {
        if (view == null || !useCodeVerification || isHidden || sendUiState.isInProgress) {
            return
        }
        btnNext?.text = getStringById(DocsR.string.sdk_send_button)
        btnNext?.isEnabled = !llEmail?.email.isNullOrBlank()
    }

    /**
     * Reapplies the button state on reshow, because refreshSendButton does nothing while the
     * fragment is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && useCodeVerification) {
            refreshSendButton()
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (StringFog.decrypt("", "") == fragmentSource) return
        // With an empty field, focus and the keyboard come at once; otherwise they come after a
        // delay.
        if (TextUtils.isEmpty(llEmail?.email)) {
            llEmail?.editText?.requestFocus()
            openInput(llEmail?.editText)
        } else {
            requestEmailInputFocus()
        }
    }

    private fun requestEmailInputFocus() {
        val editText = llEmail?.editText ?: return

        // After the 300 ms delay it checks again that the fragment is added, visible and enabled,
        // since any of these may have changed.
        view?.postDelayed({
            if (isAdded && !isHidden && editText.isEnabled) {
                editText.requestFocus()
                openInput(editText)
            }
        }, 300L)
    }

    override fun resetDimension() {
        // Padding is applied only for a login launch in landscape; in every other case the layout
        // padding is left as it is.
        if (isLandscape() && isLaunchLogin) {
            val widthPadding = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            llVerifyEmailArea?.setPadding(widthPadding, 0, widthPadding, 0)
        }
    }

    override fun onVerifySecurityPwdSuccess(event: SecurityVerifyPasswordResult) {
        val pendingSource = pendingVerifySource ?: return
        // Results carrying another source are ignored, so a password check from another screen or
        // from an earlier request cannot trigger this one.
        if (event.fragmentSource != pendingSource) return
        if (event.isCancelled) {
            pendingVerifySource = null
            pendingVerifyEmail = null
            btnNext?.isEnabled = true
            return
        }
        // A result that is neither cancelled nor successful keeps the pending state and leaves the
        // button disabled.
        if (event.verifySuccess) {
            val targetEmail = pendingVerifyEmail ?: return
            pendingVerifySource = null
            pendingVerifyEmail = null
            btnNext?.isEnabled = true
            continueEmailVerification(targetEmail)
        }
    }

    private fun verifyEmail() {
        // Guards against starting a second request while a password check or a code send is still
        // pending.
        if (pendingVerifySource != null || sendUiState.isInProgress) return
        val targetEmail = llEmail?.email ?: ""
        // Password gating is skipped for two sources, even when the switch is on.
        if (StringFog.decrypt("", "") != fragmentSource &&
            StringFog.decrypt("", "") != fragmentSource &&
            SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked) {
            val bundle = Bundle()
            // Unique source so the password result can be matched to this request
            val fragmentSource = "verify_email:" + UUID.randomUUID()
            pendingVerifySource = fragmentSource
            pendingVerifyEmail = targetEmail
            // Stays disabled until a matching password result arrives.
            btnNext?.isEnabled = false
            bundle.putString(StringFog.decrypt("", ""), fragmentSource)
            RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), bundle)
            return
        }
        continueEmailVerification(targetEmail)
    }

    private fun continueEmailVerification(targetEmail: String) {
        if (useCodeVerification) {
            sendActivationCode(targetEmail)
        } else {
            emailViewModel.verifyEmail(requireActivity(), targetEmail)
        }
    }

    private fun sendActivationCode(targetEmail: String) {
        // Without an account snapshot nothing is sent; start returns false when a send is already
        // running.
        val snapshot = accountBindOperationViewModel.captureAccount() ?: return
        if (!sendUiState.start(null, btnNext, true, llEmail)) return
        accountBindOperationViewModel.sendVerifyCode(
            requireActivity(),
            StringFog.decrypt("", ""),
            targetEmail,
            "",
            "",
            StringFog.decrypt("", ""),
            snapshot,
            false,
            object : UserApiActionCallback() {
                // Set when onServerError has already shown a toast, so a later onFailed for the
                // same request does not show a second one.
                private var serverErrorReported = false

                override fun onSuccess() {
                    // The send is remembered even if the fragment is gone; only the navigation
                    // needs a visible view.
                    accountBindOperationViewModel.rememberActivationCodeSent(snapshot)
                    if (isAdded && view != null && !isHidden) {
                        openVerifyCode(targetEmail)
                    }
                }

                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    serverErrorReported = true
                    showSendError(rtnMessage)
                    return true
                }

                override fun onFailed() {
                    if (!serverErrorReported) {
                        showSendError(null)
                    }
                }

                override fun onComplete() {
                    // The in-progress state is cleared before the refresh, because
                    // refreshSendButton returns early while a send is running.
                    sendUiState.complete()
                    if (isAdded) {
                        refreshSendButton()
                    }
                }
            }
        )
    }

    /**
     * A null or blank server message, such as "  ", falls back to the generic no-response text.
     */
    private fun showSendError(message: String?) {
        if (!isAdded || view == null) return
        ToastUtil.showToastShort(
                requireContext(),
                message?.takeIf { it.isNotBlank() } ?: getStringById(DocsR.string.sdk_hint_no_response)
        )
    }

    private fun openVerifyCode(targetEmail: String) {
        // Copies the current arguments so the next screen keeps the same source and flags, then
        // adds the target and the original address.
        val bundle = Bundle(arguments ?: Bundle())
        bundle.putString(StringFog.decrypt("", ""), targetEmail)
        bundle.putString(StringFog.decrypt("", ""), email)
        openFragment(StringFog.decrypt("", ""), bundle)
    }

    private fun onEmailVerifyResult(verifyResult: EmailSendVerifyResult) {
        // Code 1 starts the button, 2 shows the confirmation dialog and reports success, 4 only
        // reports the failure, and any other code stops the button.
        when (verifyResult.result) {
            1 -> btnNext?.start()
            2 -> {
                val content = getStringById(DocsR.string.sdk_email_confirmation_link_sent_tooltip)
                val sendContent = StringUtil.documentReplace(content, llEmail?.email)
                val dialog = UCCommonTipDialog().apply {
                    setTitle(true, DocsR.string.sdk_tips_title)
                    setMessage(sendContent)
                    // Confirming and closing both lead to hintDialogHandle, so either way of
                    // dismissing ends in the same navigation.
                    setPositiveBtnText(DocsR.string.sdk_confirm_button, object : UCCommonTipDialog.OnPositiveButtonClickListener {
                        override fun onClick(view: View?) {
                            hintDialogHandle()
                        }
                    })
                    setCloseListener(object : UCCommonTipDialog.OnCloseButtonClickListener {
                        override fun onClick(view: View?) {
                            hintDialogHandle()
                        }
                    })
                }
                UCCommonTipDialog.show(requireActivity(), dialog)
                reportEmailVerify(true, StringFog.decrypt("", ""))
                reportPVResult(StringFog.decrypt("", ""))
            }
            4 -> {
                // A missing error message is replaced by the connection-error text before it is
                // reported.
                val errorMsg = verifyResult.errorMsg ?: getStringById(DocsR.string.sdk_internet_connection_error_tooltip)
                reportEmailVerify(true, StringFog.decrypt("", ""), errorMsg)
                reportPVResult(StringFog.decrypt("", ""), errorMsg)
            }
            else -> btnNext?.stop()
        }
    }

    /**
     * The account source is chosen from three constants by fragmentSource; resultSuccess is a
     * marker when hasSend is true and empty otherwise.
     */
    private fun reportEmailVerify(hasSend: Boolean, result: String? = null, errorMsg: String? = null) {
        val accountSource = if (StringFog.decrypt("", "") == fragmentSource) {
            StringFog.decrypt("", "")
        } else if (StringFog.decrypt("", "") == fragmentSource) {
            StringFog.decrypt("", "")
        } else {
            StringFog.decrypt("", "")
        }
        val resultSuccess = if (hasSend) {
            StringFog.decrypt("", "")
        } else {
            ""
        }
        reportViewModel.reportEmailVerify(accountSource, email, llEmail?.email, resultSuccess, result, errorMsg)
    }

    /**
     * Clears the send state and pending request before the view is torn down, so a late password
     * result finds no pending source and is ignored.
     */
    override fun onDestroyView() {
        sendUiState.complete()
        pendingVerifySource = null
        pendingVerifyEmail = null
        super.onDestroyView()
    }

    private fun reportPVResult(successOrFail: String? = null, errorMsg: String? = null) {
        reportViewModel.reportPVResult(StringFog.decrypt("", ""), pageNameForPV, successOrFail, errorMsg)
    }

    private fun hintDialogHandle() {
        if (StringFog.decrypt("", "") == fragmentSource) {
            emailViewModel.emailBindVerifyLiveData.value = true
            // For this source the account sync is also requested, unless the tagged fragment is
            // already added in portrait.
            if (!isAddedFragmentByTag(StringFog.decrypt("", "")) || isLandscape()) {
                emailViewModel.syncAccountInfoLiveData.value = true
            }
        } else if (StringFog.decrypt("", "") == fragmentSource) {
            emailViewModel.emailBindVerifyLiveData.value = true
        } else {
            finish()
        }
    }
}
