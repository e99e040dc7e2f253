/*
 * Runs the second step of rebinding an account: the user enters a new mobile number (with a
 * country area code) or a new email, requests a verification code, then confirms. `setup` arranges
 * the views for the rebind type read from the arguments. `sendVerifyCode` and `confirmNewAccount`
 * each validate the input, report an event, pass through the shared `requestUiState` gate, and
 * then call `accountBindOperationViewModel`, which holds the rebind context from the earlier step.
 * Every callback checks `isAdded` before touching the UI, and `onComplete` releases the gate.
 * Errors go to `showError`, which leaves the whole flow by default.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.util.encrypt
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.restoreBackStackFocus
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

/**
 * The operation depends on a rebind context already stored in `accountBindOperationViewModel` for
 * this rebind type; without one the screen closes itself in `setup`.
 */
class RebindNewAccountFragment : BaseUCFragment() {

    companion object {
        @JvmField
        val KEY_REBIND_TYPE = StringFog.decrypt("", "")
    }

    /**
     * Each view field uses `FindViewLazy`, bound to the fragment when no view exists yet and to
     * the existing view otherwise, so the lookup happens on first access rather than at
     * construction.
     */
    private val tvContentTitle: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvContentTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    }

    private val tvContentHint: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvContentHint)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvContentHint)
    }

    private val llArea: AreaMobileInputView? by if (view == null) {
        FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
    } else {
        FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)
    }

    private val llEmail: EmailInputView? by if (view == null) {
        FindViewLazy<EmailInputView>(this, R.id.llEmail)
    } else {
        FindViewLazy<EmailInputView>(view!!, R.id.llEmail)
    }

    private val llVerifyCode: EmailVerifyCodeView? by if (view == null) {
        FindViewLazy<EmailVerifyCodeView>(this, R.id.llVerifyCode)
    } else {
        FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llVerifyCode)
    }

    private val btnConfirm: SendButton? by if (view == null) {
        FindViewLazy<SendButton>(this, R.id.btnConfirm)
    } else {
        FindViewLazy<SendButton>(view!!, R.id.btnConfirm)
    }

    /**
     * Read once from the arguments on first use; if the argument is missing, a fixed default type
     * is used instead, and every mobile/email branch below keys off this value.
     */
    private val rebindType: String by lazy {
        arguments?.getString(KEY_REBIND_TYPE) ?: StringFog.decrypt("", "")
    }
    /**
     * Country for the mobile path. It starts as the default country in `setup`, is replaced by
     * non-null picker results, and supplies the region code and regex used in validation and
     * requests.
     */
    private var country: CountryMobileAreaCodeInfo? = null
    /**
     * One gate shared by both the send-code and confirm requests, so a second tap while either is
     * running returns early.
     */
    private val requestUiState = AccountBindRequestUiState()
    /**
     * Set only by `cancelRebind`; it stops a rebind success that arrives after the user backed out
     * from clearing the context and popping the back stack.
     */
    private var operationCancelled = false
    private val reportManager = UserEventReportManager.getInstance()
    /**
     * Event source is chosen per rebind type, with a single `else` fallback covering every other
     * type.
     */
    private val reportSource: String
        get() = when (rebindType) {
            StringFog.decrypt("", "") -> StringFog.decrypt("", "")
            else -> StringFog.decrypt("", "")
        }
    private val resultReportSource: String
        get() = reportSource

    // For the matching rebind type the reported identity is encrypted; an encryption failure reports an empty value.
    private fun getReportAccount(identity: String): String {
        return if (rebindType == StringFog.decrypt("", "")) {
            try {
                encrypt(identity)
            } catch (e: Exception) {
                ""
            }
        } else {
            identity
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_rebind_new_account_fragment
    }

    /**
     * Order matters here: visibility and input chaining are set up first, then the confirm button
     * is linked to its fields, and the rebind context is checked last.
     */
    override fun setup() {
        hideTitle()
        llBack?.setOnClickListener {
            cancelRebind()
        }
        setLastVisibleViewOpenedKeyboard(btnConfirm)

        // True selects the mobile path (area/mobile input, mobile texts and hints); false selects
        // the email path.
        val isEquals = rebindType == StringFog.decrypt("", "")

        tvContentTitle?.setText(
            getStringById(if (isEquals) {
                com.ixriza.sdk.resources.docs.R.string.sdk_uc_info_change_mobile
            } else {
                R.string.sdk_uc_unbind_change_email_btn
            })
        )
        tvContentHint?.setText(
            getStringById(if (isEquals) {
                com.ixriza.sdk.resources.docs.R.string.sdk_uc_rebind_new_mobile_hint
            } else {
                com.ixriza.sdk.resources.docs.R.string.sdk_uc_rebind_new_email_hint
            })
        )

        llArea?.visibility = if (isEquals) View.VISIBLE else View.GONE
        llEmail?.visibility = if (isEquals) View.GONE else View.VISIBLE

        llArea?.toggleExpand(false)
        llEmail?.toggleExpand(false)

        if (isEquals) {
            // Opens the country picker through `RouteUtil`, using a different route in landscape
            // than in portrait.
            llArea?.setCountryClickListener {
                val path = if (isLandscape()) {
                    StringFog.decrypt("", "")
                } else {
                    StringFog.decrypt("", "")
                }
                RouteUtil.open(requireActivity(), path)
            }

            // Only non-null picks are applied; each one updates both `country` and the displayed
            // area code.
            mobileViewModel.pickerCountryLiveData.observe(this) { countryMobileAreaCodeInfo ->
                if (countryMobileAreaCodeInfo != null) {
                    country = countryMobileAreaCodeInfo
                    llArea?.setCountry(countryMobileAreaCodeInfo)
                }
            }
            country = CountryManager.getInstance().getDefaultCountry()
            llArea?.setCountry(country)
            llArea?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
            llArea?.setImeActionNext()
            // The IME "next" action on the account field moves focus to the verification-code
            // field.
            llArea?.setNextFocusEditText(llVerifyCode?.editText)
        } else {
            llEmail?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
            llEmail?.setImeActionNext()
            llEmail?.setNextFocusEditText(llVerifyCode?.editText)
        }

        llVerifyCode?.setSendText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_send_button))
        llVerifyCode?.editText?.hint = getStringById(
            if (isEquals) com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobileCode_inputbox else com.ixriza.sdk.resources.docs.R.string.sdk_uc_emailCode_inputbox
        )
        // The keyboard is closed before sending so it does not cover the error or countdown UI.
        llVerifyCode?.setSendVerifyAction {
            closeInput()
            sendVerifyCode()
        }
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        llVerifyCode?.setImeActionDoneAndRelatedButton(btnConfirm)
        setLastEditText(llVerifyCode?.editText)

        // Starts disabled and is linked to the active account field (mobile or email, never both)
        // and to the code field.
        btnConfirm?.isEnabled = false
        btnConfirm?.addRelatedEditText(if (isEquals) llArea?.editText else llEmail?.editText)
        btnConfirm?.addRelatedEditText(llVerifyCode?.editText)
        btnConfirm?.setText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button))
        btnConfirm?.setOnClickListener {
            closeInput()
            confirmNewAccount()
        }

        // With no stored context for this type, `showError` uses its default `finishPage = true`
        // and leaves the flow immediately.
        if (accountBindOperationViewModel.currentRebindContext(rebindType) == null) {
            showError(null)
        }
    }

    /**
     * Requests a code for the new account. The previous account from the stored context is sent
     * along with the new identity.
     */
    private fun sendVerifyCode() {
        if (requestUiState.isInProgress()) {
            return
        }
        if (!validateNewAccount()) {
            return
        }

        val oldContext = accountBindOperationViewModel.currentRebindContext(rebindType)
        if (oldContext == null) {
            showError(null)
            return
        }

        val isEquals = rebindType == StringFog.decrypt("", "")
        val mobileOrEmail = if (isEquals) {
            llArea?.mobile ?: ""
        } else {
            llEmail?.email ?: ""
        }

        // The report is sent before the gate check, so it is recorded even when `start` refuses
        // and no request goes out.
        reportManager.reportNewAccountVerified(
            reportSource,
            getReportAccount(mobileOrEmail),
            "",
            StringFog.decrypt("", "")
        )

        // If `start` returns false, nothing is sent and the gate is left as it is.
        if (!requestUiState.start(llVerifyCode, btnConfirm, false, llEmail, llArea)) {
            return
        }
        // Area code and region code are filled only on the mobile path; the email path sends empty
        // strings.
        accountBindOperationViewModel.sendVerifyCode(
            requireActivity(),
            rebindType,
            mobileOrEmail,
            if (isEquals) llArea?.areaCode ?: "" else "",
            if (isEquals) country?.regionCode ?: "" else "",
            StringFog.decrypt("", ""),
            oldContext.account,
            false,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    // Results can arrive after the fragment is detached, so UI work is skipped
                    // then.
                    if (!isAdded) {
                        return
                    }
                    // Starts the code view's send cycle only after the server accepted the
                    // request.
                    llVerifyCode?.start()
                }

                override fun onFailed() {
                    if (!isAdded) {
                        return
                    }
                    // `finishPage = false` keeps the screen open so the user can correct the input
                    // or retry.
                    showError(null, finishPage = false)
                }

                // Not guarded by `isAdded`, so the gate is released even when the fragment is
                // gone.
                override fun onComplete() {
                    requestUiState.complete()
                }

                // Shows the server's message and code in place of a generic error, and returns
                // true in both branches.
                override fun onServerError(code: String?, message: String?): Boolean {
                    if (!isAdded) {
                        return true
                    }
                    showError(message, finishPage = false, code = code)
                    return true
                }
            }
        )
    }

    /**
     * Submits the new account with the entered code. The result is reported once, the
     * security-token errors are delegated, and a success removes the whole flow from the back
     * stack.
     */
    private fun confirmNewAccount() {
        if (requestUiState.isInProgress()) {
            return
        }
        if (!validateNewAccount()) {
            return
        }

        val code = llVerifyCode?.verifyCode ?: ""
        // An empty code only marks the code field; no report and no request follow.
        if (code.isEmpty()) {
            llVerifyCode?.setTextRuleError()
            return
        }
        val isEquals = rebindType == StringFog.decrypt("", "")
        val mobileOrEmail = if (isEquals) {
            llArea?.mobile ?: ""
        } else {
            llEmail?.email ?: ""
        }

        reportManager.reportNewAccountVerified(
            reportSource,
            getReportAccount(mobileOrEmail),
            code,
            StringFog.decrypt("", "")
        )

        if (!requestUiState.start(llVerifyCode, btnConfirm, true, llEmail, llArea)) {
            return
        }
        // Captured before the call and handed to
        // `AccountBindOperationError.handleSecurityTokenError` if the server returns an error.
        val operationSnapshot = accountBindOperationViewModel.currentRebindContext(rebindType)?.account
        val started = accountBindOperationViewModel.rebind(
            requireActivity(),
            rebindType,
            mobileOrEmail,
            if (isEquals) llArea?.areaCode ?: "" else "",
            if (isEquals) country?.regionCode ?: "" else "",
            code,
            object : UserApiActionCallback() {
                // Set by `onServerError` so that `onFailed`, if it runs afterwards, does not
                // report the same failure a second time.
                private var serverErrorReported = false

                override fun onSuccess() {
                    // Reported before the `isAdded`/cancel check, so the outcome is recorded even
                    // if the user has already left.
                    reportManager.reportRebindResult(
                        resultReportSource,
                        true,
                        null,
                        null
                    )
                    if (!isAdded || operationCancelled) {
                        return
                    }

                    // The context is cleared only on a success the user is still waiting for.
                    accountBindOperationViewModel.clearRebindContext()
                    val messageRes = if (isEquals) {
                        com.ixriza.sdk.resources.docs.R.string.sdk_uc_rebind_success
                    } else {
                        com.ixriza.sdk.resources.docs.R.string.sdk_uc_rebind_success
                    }
                    ToastUtil.showToastShort(requireContext(), getStringById(messageRes))
                    // Pops up to and including the entry with this tag, removing the rebind
                    // screens, then restores focus on what remains.
                    parentFragmentManager.popBackStackImmediate(
                        StringFog.decrypt("", ""),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    parentFragmentManager.restoreBackStackFocus()
                }

                override fun onFailed() {
                    if (!serverErrorReported) {
                        reportManager.reportRebindResult(
                            resultReportSource,
                            false,
                            failureCode,
                            failureMessage
                        )
                    }
                    if (!isAdded) {
                        return
                    }
                    showError(null, finishPage = false)
                }

                override fun onComplete() {
                    requestUiState.complete()
                }

                override fun onServerError(code: String?, message: String?): Boolean {
                    serverErrorReported = true
                    reportManager.reportRebindResult(
                        resultReportSource,
                        false,
                        code,
                        message
                    )
                    // When the security-token handler takes the error, no message is shown here.
                    if (AccountBindOperationError.handleSecurityTokenError(
                            this@RebindNewAccountFragment,
                            code,
                            operationSnapshot
                        )) {
                        return true
                    }
                    if (!isAdded) {
                        return true
                    }
                    showError(message, finishPage = false, code = code)
                    return true
                }
            }
        )
        // When `rebind` reports it did not start, this path reports a failure, releases the gate
        // itself and ends the flow through the default `finishPage`.
        if (!started) {
            reportManager.reportRebindResult(
                resultReportSource,
                false,
                StringFog.decrypt("", ""),
                StringFog.decrypt("", "")
            )
            requestUiState.complete()
            showError(null)
        }
    }

    /**
     * Mobile numbers are checked against the chosen country's area code, region and regex; emails
     * use `checkEmailRule`. On failure the matching field is marked, and the result gates both
     * requests.
     */
    private fun validateNewAccount(): Boolean {
        val isEquals = rebindType == StringFog.decrypt("", "")
        if (isEquals) {
            val valid = mobileViewModel.checkMobileRule(
                requireActivity(),
                llArea?.areaCode,
                llArea?.mobile,
                country?.regionCode,
                country?.regex
            )
            if (!valid) {
                llArea?.setTextRuleError()
            }
            return valid
        }

        val valid = emailViewModel.checkEmailRule(
            requireActivity(),
            llEmail?.email
        )
        if (!valid) {
            llEmail?.setTextRuleError()
        }
        return valid
    }

    /**
     * The flag is set first so that in-flight callbacks see the cancellation. If no back-stack
     * entry with the tag is popped, the activity is finished instead.
     */
    private fun cancelRebind() {
        operationCancelled = true
        accountBindOperationViewModel.clearRebindContext()
        if (!popBackStackToTag(StringFog.decrypt("", ""))) {
            finish()
        }
    }

    /**
     * Always shows the error. Callers that omit `finishPage` also cancel the rebind, while the
     * request callbacks pass false to stay on the page.
     */
    private fun showError(message: String?, finishPage: Boolean = true, code: String? = null) {
        AccountBindOperationError.show(this, code, message)
        if (finishPage) {
            cancelRebind()
        }
    }

}
