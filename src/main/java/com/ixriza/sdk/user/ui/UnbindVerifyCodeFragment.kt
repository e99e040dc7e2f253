/*
 * Runs the verify-and-submit step of unbinding a mobile number or an email. The page reads the
 * account details from its arguments and shows them read-only. setup wires the views and captures
 * an account snapshot from the shared bind-operation view model; only when that capture succeeds
 * does it request the first verification code. confirmUnbind later submits the entered code with
 * the same snapshot. Both requests share one AccountBindRequestUiState and return early while it
 * is in progress, and each callback's onComplete releases it. Results and server errors go to
 * UserEventReportManager and are shown through AccountBindOperationError.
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
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.restoreBackStackFocus
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AccountBindOperationViewModel

/**
 * Verifies the account currently being unbound, then submits the unbind request.
 *
 * The account snapshot is captured when this page opens and is used for both the
 * verification code request and the unbind request.
 */
class UnbindVerifyCodeFragment : BaseUCFragment() {

    /**
     * Type values exposed as static fields through JvmField, so Java callers can read them without
     * going through INSTANCE.
     */
    object UnbindType {
        @JvmField
        val TYPE_MOBILE = StringFog.decrypt("", "")
        @JvmField
        val TYPE_EMAIL = StringFog.decrypt("", "")
    }

    // Views are looked up lazily from the fragment, or from its view when it already exists.
    private val tvContentTitle: TextView? by if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle)
    else FindViewLazy<TextView>(view!!, R.id.tvContentTitle)

    private val tvContentHint: TextView? by if (view == null) FindViewLazy<TextView>(this, R.id.tvContentHint)
    else FindViewLazy<TextView>(view!!, R.id.tvContentHint)

    private val tvAccount: TextView? by if (view == null) FindViewLazy<TextView>(this, R.id.tvAccount)
    else FindViewLazy<TextView>(view!!, R.id.tvAccount)

    private val llArea: AreaMobileInputView? by if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
    else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)

    private val llVerifyCode: EmailVerifyCodeView? by if (view == null) FindViewLazy<EmailVerifyCodeView>(this, R.id.llVerifyCode)
    else FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llVerifyCode)

    private val btnConfirm: SendButton? by if (view == null) FindViewLazy<SendButton>(this, R.id.btnConfirm)
    else FindViewLazy<SendButton>(view!!, R.id.btnConfirm)

    /** `type` value that selects the Mobile-vs-Email UI branch. */
    private val unbindType: String by lazy {
        // Falls back to a fixed decrypted default when there are no arguments or no type entry, so
        // the when blocks below always compare a non-null string.
        arguments?.getString(KEY_UNBIND_TYPE) ?: StringFog.decrypt("", "")
    }

    private val account: String by lazy {
        arguments?.getString(KEY_UNBIND_ACCOUNT).orEmpty()
    }

    private val areaCode: String by lazy {
        arguments?.getString(KEY_UNBIND_AREA_CODE).orEmpty()
    }

    private val regionCode: String by lazy {
        arguments?.getString(KEY_UNBIND_REGION_CODE).orEmpty()
    }

    /**
     * Read once on first access; setupAccountView shows this in preference to account and uses
     * account only when this is empty.
     */
    private val decryptMobile: String by lazy {
        arguments?.getString(KEY_UNBIND_DECRYPT_MOBILE).orEmpty()
    }

    /**
     * Shared by both requests: sendVerifyCode and confirmUnbind check isInProgress and call start
     * before sending, and each callback's onComplete calls complete.
     */
    private val requestUiState = AccountBindRequestUiState()
    private val reportManager = UserEventReportManager.getInstance()
    /**
     * Null until setup captures it, and it stays null if capture fails; sendVerifyCode then
     * returns early, while confirmUnbind closes the page.
     */
    private var accountSnapshot: AccountBindOperationViewModel.AccountSnapshot? = null

    /**
     * Computed once, on its first read in setup; unbindType comes from the arguments, so the title
     * cannot change afterwards.
     */
    private val titleText: String by lazy {
        when (unbindType) {
            StringFog.decrypt("", "") -> getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_confirm_mobile_title)
            else -> getStringById(R.string.sdk_uc_unbind_confirm_email_title)
        }
    }

    private val hintText: String by lazy {
        when (unbindType) {
            StringFog.decrypt("", "") -> getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_verify_mobile_hint)
            else -> getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_verify_email_hint)
        }
    }

    /** Report source for the verify step. */
    private val verifyReportSource: String
        get() = when (unbindType) {
            StringFog.decrypt("", "") -> StringFog.decrypt("", "")
            else -> StringFog.decrypt("", "")
        }

    /** Account reported for the verify step: the encrypted mobile or the account argument. */
    private val reportAccount: String
        get() = when (unbindType) {
            // Yields an empty string for mobile when no snapshot has been captured.
            StringFog.decrypt("", "") -> accountSnapshot?.encryptedMobile ?: ""
            else -> account
        }

    /** Report source for the submit/result stages of the unbind flow. */
    private val resultReportSource: String
        get() = when (unbindType) {
            StringFog.decrypt("", "") -> StringFog.decrypt("", "")
            else -> StringFog.decrypt("", "")
        }

    override fun layoutId() = R.layout.uc_unbind_verify_code_fragment

    override fun setup() {
        hideTitle()

        getLlBack()?.setOnClickListener {
            finish()
        }

        setLastVisibleViewOpenedKeyboard(btnConfirm)

        tvContentTitle?.text = titleText
        tvContentHint?.text = hintText

        setupAccountView()

        llVerifyCode?.apply {
            setSendText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_send_button))
            // The input hint follows the same mobile-or-email branch as the title and hint texts.
            editText?.hint = getStringById(
                when (unbindType) {
                    StringFog.decrypt("", "") -> com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobileCode_inputbox
                    else -> com.ixriza.sdk.resources.docs.R.string.sdk_uc_emailCode_inputbox
                }
            )
            // Tapping send closes the keyboard and goes through the same guarded path as the
            // automatic send at the end of setup.
            setSendVerifyAction {
                closeInput()
                sendVerifyCode()
            }
            // The qualified this is needed because inside apply the receiver is the code view, and
            // the listener must come from the fragment.
            setEditTextFocusChangeListener(this@UnbindVerifyCodeFragment.getCommonEditTextFocusChangeListener())
            setImeActionDoneAndRelatedButton(btnConfirm)
        }
        setLastEditText(llVerifyCode?.editText)

        btnConfirm?.apply {
            // Starts disabled; it is tied to the code field through addRelatedEditText and to the
            // field's IME done action above.
            isEnabled = false
            addRelatedEditText(llVerifyCode?.editText)
            setOnClickListener {
                closeInput()
                confirmUnbind()
            }
        }

        // Runs after all views are wired, because a failed capture calls showError, which finishes
        // the page, and a successful one starts the first code request immediately.
        accountSnapshot = getAccountBindOperationViewModel().captureAccount()
        if (accountSnapshot == null) {
            // This flow must have a logged-in account snapshot. Treat abnormal entry as an
            // unrecoverable account state and close this page.
            showError()
        } else {
            sendVerifyCode()
        }
    }

    /** The verify page displays the account type being unbound. */
    private fun setupAccountView() {
        val mobile = unbindType == StringFog.decrypt("", "")
        llArea?.visibility = if (mobile) View.VISIBLE else View.GONE
        tvAccount?.visibility = if (mobile) View.GONE else View.VISIBLE
        if (mobile) {
            llArea?.apply {
                setCanEditable(false)
                toggleExpand(false)
                setCountry(getCountryViewModel().getCountryByRegionCode(regionCode))
                setMobile(decryptMobile.ifEmpty { account })
            }
        } else {
            tvAccount?.text = account
        }
    }

    /** Sends a verification code to the account being unbound. */
    private fun sendVerifyCode() {
        // Checked before reporting, so a tap during an in-flight request neither reports nor sends
        // again.
        if (requestUiState.isInProgress) return

        // Returns silently without a snapshot; in that case setup has already shown an error and
        // closed the page.
        val snapshot = accountSnapshot ?: return
        val mobile = unbindType == StringFog.decrypt("", "")
        // Reported before start, so the event is still logged if start refuses to begin the
        // request.
        reportManager.reportUnbindOldAccountVerify(
            verifyReportSource,
            reportAccount,
            "",
            StringFog.decrypt("", "")
        )
        // The send runs without the loading indicator; a false result from start means no request
        // is sent.
        if (!requestUiState.start(llVerifyCode, btnConfirm, useLoading = false)) return

        // For mobile this sends the encrypted number with its area and region codes; for email it
        // sends the snapshot's email and blanks both codes.
        getAccountBindOperationViewModel().sendVerifyCode(
            activity = requireActivity(),
            target = unbindType,
            account = if (mobile) snapshot.encryptedMobile else snapshot.email,
            areaCode = if (mobile) snapshot.areaCode else "",
            regionCode = if (mobile) snapshot.regionCode else "",
            sceneEnum = StringFog.decrypt("", ""),
            snapshot = snapshot,
            needCheckAccountLocked = true,
            callback = object : UserApiActionCallback() {
                override fun onSuccess() {
                    // The reply can arrive after the fragment is detached, and touching its views
                    // then would act on a page that is no longer added.
                    if (!isAdded) {
                        return
                    }
                    llVerifyCode?.start()
                }

                override fun onFailed() {
                    if (!isAdded) {
                        return
                    }
                    // A failed send keeps the page open so the user can tap send again.
                    showError(finishPage = false)
                }

                override fun onComplete() {
                    // Runs without the isAdded check, so the shared state is released even after
                    // the fragment is detached.
                    requestUiState.complete()
                }

                // The message and code are shown only while the fragment is added, and true is
                // returned in both cases.
                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    if (isAdded) {
                        showError(rtnMessage, finishPage = false, rtnCode = rtnCode)
                    }
                    return true
                }
            }
        )
    }

    /** Submits the unbind request with the entered verification code. */
    private fun confirmUnbind() {
        if (requestUiState.isInProgress) return

        val verifyCode = llVerifyCode?.verifyCode.orEmpty()
        // An empty code marks the field with a rule error and returns before any report or
        // request.
        if (verifyCode.isEmpty()) {
            llVerifyCode?.setTextRuleError()
            return
        }

        reportManager.reportUnbindOldAccountVerify(
            verifyReportSource,
            reportAccount,
            verifyCode,
            StringFog.decrypt("", "")
        )
        // Unlike the code send, the submission shows the loading indicator while it runs.
        if (!requestUiState.start(llVerifyCode, btnConfirm, useLoading = true)) {
            return
        }

        // Rechecked after start; if it is missing, complete releases the state that start just
        // took, and showError closes the page.
        val snapshot = accountSnapshot
        if (snapshot == null) {
            requestUiState.complete()
            showError()
            return
        }

        getAccountBindOperationViewModel().unbind(
            activity = requireActivity(),
            target = unbindType,
            verifyCode = verifyCode,
            snapshot = snapshot,
            callback = object : UserApiActionCallback() {
                // Set by onServerError so that, if onFailed also runs for the same failure, the
                // result is not reported a second time.
                private var serverErrorReported = false

                override fun onSuccess() {
                    // Reported before the isAdded check, so a success is logged even when the page
                    // is already gone.
                    reportManager.reportUnbindResult(resultReportSource, true, null, null)
                    if (!isAdded) {
                        return
                    }
                    ToastUtil.showToastShort(
                        requireContext(),
                        getStringById(
                            when (unbindType) {
                                StringFog.decrypt("", "") -> com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_success
                                else -> com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_success
                            }
                        )
                    )
                    // Pops the entry with this name and everything above it in a single step, then
                    // restores focus on whatever remains on the stack.
                    parentFragmentManager.popBackStackImmediate(
                        StringFog.decrypt("", ""),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    parentFragmentManager.restoreBackStackFocus()
                }

                override fun onFailed() {
                    if (!serverErrorReported) {
                        // Uses the failure code and message held by the callback, and reports only
                        // when onServerError has not already reported this failure.
                        reportManager.reportUnbindResult(resultReportSource, false, getFailureCode(), getFailureMessage())
                    }
                    if (isAdded) {
                        showError(finishPage = false)
                    }
                }

                override fun onComplete() {
                    requestUiState.complete()
                }

                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    serverErrorReported = true
                    reportManager.reportUnbindResult(resultReportSource, false, rtnCode, rtnMessage)
                    // When AccountBindOperationError handles the code as a security-token case,
                    // the generic error dialog is skipped.
                    if (AccountBindOperationError.handleSecurityTokenError(
                            this@UnbindVerifyCodeFragment,
                            rtnCode,
                            snapshot
                        )
                    ) {
                        return true
                    }
                    if (isAdded) {
                        showError(finishPage = false, rtnCode = rtnCode, tips = rtnMessage)
                    }
                    return true
                }
            }
        )
    }

    /** Shows the error and, when [finishPage] is set, closes this page. */
    private fun showError(tips: String? = null, finishPage: Boolean = true, rtnCode: String? = null) {
        // The error is shown first; finish then runs only for the default finishPage of true,
        // which setup and the missing-snapshot path in confirmUnbind use.
        AccountBindOperationError.show(this, rtnCode, tips)
        if (finishPage) finish()
    }

    /**
     * Argument keys read by the lazy properties above, exposed as static fields through JvmField.
     */
    companion object {
        @JvmField
        val KEY_UNBIND_TYPE = StringFog.decrypt("", "")
        @JvmField
        val KEY_UNBIND_ACCOUNT = StringFog.decrypt("", "")
        @JvmField
        val KEY_UNBIND_AREA_CODE = StringFog.decrypt("", "")
        @JvmField
        val KEY_UNBIND_REGION_CODE = StringFog.decrypt("", "")
        /** For Mobile, the decrypted mobile shown instead of the account argument. */
        @JvmField
        val KEY_UNBIND_DECRYPT_MOBILE = StringFog.decrypt("", "")
    }
}
