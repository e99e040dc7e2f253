/*
 * Runs a screen that has the user confirm the old mobile or email account with a code before a
 * rebind continues. Setup fills in the read-only account from fragment arguments, captures an
 * account snapshot from the shared AccountBindOperationViewModel, and sends a code at once. The
 * confirm button then checks the typed code through the same view model. Both requests go through
 * requestUiState, which blocks a new request until the current one's onComplete releases it. A
 * passed check stores the verified account in the view model and opens the next fragment;
 * cancelling clears the rebind context and pops the back stack.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.resources.docs.R as DocsR
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog.decrypt
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AccountBindOperationViewModel

internal class RebindOldAccountFragment : BaseUCFragment() {

    /**
     * Type values that callers can put under KEY_REBIND_TYPE.
     */
    object RebindType {
        @JvmField
        internal val TYPE_MOBILE = decrypt("", "")
        @JvmField
        internal val TYPE_EMAIL = decrypt("", "")
    }

    /**
     * Argument keys read by the lazy properties below; callers must put strings under these keys
     * when building the fragment.
     */
    companion object {
        @JvmField
        internal val KEY_REBIND_TYPE = decrypt("", "")
        @JvmField
        internal val KEY_REBIND_ACCOUNT = decrypt("", "")
        @JvmField
        internal val KEY_REBIND_AREA_CODE = decrypt("", "")
        @JvmField
        internal val KEY_REBIND_REGION_CODE = decrypt("", "")
        @JvmField
        internal val KEY_REBIND_DECRYPT_MOBILE = decrypt("", "")
    }

    /**
     * Read once, on first access; it falls back to a default constant when the arguments or the
     * key are missing. Every branch in this class compares it with a single constant: equal
     * selects the mobile layout and fields, anything else selects email.
     */
    private val rebindType by lazy {
        arguments?.getString(KEY_REBIND_TYPE) ?: decrypt("", "")
    }
    /**
     * Missing arguments become empty strings through orEmpty, so views and requests never see null
     * here.
     */
    private val account by lazy {
        arguments?.getString(KEY_REBIND_ACCOUNT).orEmpty()
    }
    private val areaCode by lazy {
        arguments?.getString(KEY_REBIND_AREA_CODE).orEmpty()
    }
    private val regionCode by lazy {
        arguments?.getString(KEY_REBIND_REGION_CODE).orEmpty()
    }
    /**
     * Shown in the mobile field in preference to account; if it is empty, setMobile falls back to
     * account.
     */
    private val decryptMobile by lazy {
        arguments?.getString(KEY_REBIND_DECRYPT_MOBILE).orEmpty()
    }
    /**
     * Shared by sendVerifyCode and confirmOldAccount, so only one request at a time can be in
     * flight.
     */
    private val requestUiState = AccountBindRequestUiState()
    private val reportManager = UserEventReportManager.getInstance()

    // Views are looked up from the fragment until its view exists, then from the view itself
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
    private val tvAccount: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvAccount)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvAccount)
    }
    private val llArea: AreaMobileInputView? by if (view == null) {
        FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
    } else {
        FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)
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
     * Set by cancelRebind so that a late onSuccess from checkVerifyCode does not open the next
     * fragment after the user has left.
     */
    private var operationCancelled = false
    /**
     * Captured once in setup. The requests take the account from here (encryptedMobile or email),
     * not from the argument account.
     */
    private var accountSnapshot: AccountBindOperationViewModel.AccountSnapshot? = null

    override fun layoutId() = R.layout.uc_rebind_old_account_fragment

    /**
     * Views are set up before the snapshot is taken, because the automatic sendVerifyCode at the
     * end hands llVerifyCode and btnConfirm to requestUiState.start.
     */
    override fun setup() {
        hideTitle()
        // Back goes through cancelRebind, so the view model's rebind context is cleared as well.
        getLlBack()?.setOnClickListener {
            cancelRebind()
        }
        setLastVisibleViewOpenedKeyboard(btnConfirm)

        val mobileType = rebindType == decrypt("", "")
        tvContentTitle?.text = getStringById(
            if (mobileType) {
                DocsR.string.sdk_uc_info_change_mobile
            } else {
                R.string.sdk_uc_unbind_change_email_btn
            }
        )
        tvContentHint?.text = getStringById(
            if (mobileType) {
                DocsR.string.sdk_uc_rebind_old_mobile_hint
            } else {
                DocsR.string.sdk_uc_rebind_old_email_hint
            }
        )
        // Exactly one of the two account views is shown: llArea for the mobile type, tvAccount for
        // the email type.
        llArea?.visibility = if (mobileType) View.VISIBLE else View.GONE
        tvAccount?.visibility = if (mobileType) View.GONE else View.VISIBLE
        if (mobileType) {
            // The area input is made non-editable and collapsed, then filled with the country for
            // regionCode, the area code and the number.
            llArea?.apply {
                setCanEditable(false)
                toggleExpand(false)
                setCountry(getCountryViewModel().getCountryByRegionCode(regionCode))
                setAreaCode(areaCode)
                setMobile(decryptMobile.ifEmpty { account })
            }
        } else {
            tvAccount?.text = account
        }
        llVerifyCode?.getEditText()?.hint = getStringById(
            if (mobileType) {
                DocsR.string.sdk_uc_mobileCode_inputbox
            } else {
                DocsR.string.sdk_uc_emailCode_inputbox
            }
        )
        // Resending closes the soft keyboard before the request starts.
        llVerifyCode?.setSendVerifyAction {
            closeInput(this@RebindOldAccountFragment)
            sendVerifyCode()
        }
        llVerifyCode?.setEditTextFocusChangeListener(getCommonEditTextFocusChangeListener())
        llVerifyCode?.setImeActionDoneAndRelatedButton(btnConfirm)
        setLastEditText(llVerifyCode?.getEditText())
        // Starts disabled and is linked to the code field through addRelatedEditText; a click
        // closes the keyboard and runs confirmOldAccount.
        btnConfirm?.apply {
            isEnabled = false
            addRelatedEditText(llVerifyCode?.getEditText())
            text = getStringById(DocsR.string.sdk_confirm_button)
            setOnClickListener {
                closeInput(this@RebindOldAccountFragment)
                confirmOldAccount()
            }
        }

        // A null snapshot means there is nothing to verify: showError uses its default finishPage
        // = true, so the page closes. Otherwise the first code is sent without a tap.
        accountSnapshot = getAccountBindOperationViewModel().captureAccount()
        if (accountSnapshot == null) {
            showError(null)
        } else {
            sendVerifyCode()
        }
    }

    /**
     * Returns early while a request runs or when no snapshot exists. The attempt is reported with
     * an empty code before start is called. The mobile type sends encryptedMobile with the
     * snapshot's area and region codes; email sends the email with both codes empty.
     */
    private fun sendVerifyCode() {
        if (requestUiState.isInProgress) {
            return
        }
        val snapshot = accountSnapshot ?: return
        val mobileType = rebindType == decrypt("", "")
        reportManager.reportRebindOldAccountVerify(
            reportSource = reportSource,
            reportAccount = reportAccount,
            verifyCode = "",
            result = decrypt("", "")
        )
        if (!requestUiState.start(llVerifyCode, btnConfirm, false)) {
            return
        }
        getAccountBindOperationViewModel().sendVerifyCode(
            activity = requireActivity(),
            checkType = rebindType,
            account = if (mobileType) snapshot.encryptedMobile else snapshot.email,
            areaCode = if (mobileType) snapshot.areaCode else "",
            regionCode = if (mobileType) {
                snapshot.regionCode
            } else {
                ""
            },
            emailSource = decrypt("", ""),
            accountSnapshot = snapshot,
            isOldAccount = true,
            callback = object : UserApiActionCallback() {
                // Callbacks can arrive after the fragment is detached, so view work is guarded by
                // isAdded.
                override fun onSuccess() {
                    if (isAdded) {
                        llVerifyCode?.start()
                    }
                }

                // Send failures keep the page open (finishPage = false) so the user can resend.
                override fun onFailed() {
                    if (isAdded) {
                        showError(null, finishPage = false)
                    }
                }

                // Shows the server's message and code, then returns true.
                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    if (isAdded) {
                        showError(rtnMessage, finishPage = false, code = rtnCode)
                    }
                    return true
                }

                // Releases the request lock; without this, isInProgress would stay true and both
                // send and confirm would return early from then on.
                override fun onComplete() {
                    requestUiState.complete()
                }
            }
        )
    }

    /**
     * An empty code only marks the field with setTextRuleError; nothing is reported or sent. When
     * the snapshot is null after start succeeds, complete() runs before showError so the lock is
     * not left held.
     */
    private fun confirmOldAccount() {
        if (requestUiState.isInProgress) {
            return
        }
        val verifyCode = llVerifyCode?.getVerifyCode().orEmpty()
        if (verifyCode.isEmpty()) {
            llVerifyCode?.setTextRuleError()
            return
        }
        reportManager.reportRebindOldAccountVerify(
            reportSource = reportSource,
            reportAccount = reportAccount,
            verifyCode= verifyCode,
            result = decrypt("", "")
        )
        if (!requestUiState.start(llVerifyCode, btnConfirm, true)) {
            return
        }
        val snapshot = accountSnapshot
        if (snapshot == null) {
            requestUiState.complete()
            showError(null)
            return
        }
        val mobileType = rebindType == decrypt("", "")
        getAccountBindOperationViewModel().checkVerifyCode(
            activity = requireActivity(),
            checkType = rebindType,
            account = if (mobileType) snapshot.encryptedMobile else snapshot.email,
            areaCode = if (mobileType) snapshot.areaCode else "",
            regionCode = if (mobileType) {
                snapshot.regionCode
            } else {
                ""
            },
            verifyCode = verifyCode,
            emailSource = decrypt("", ""),
            accountSnapshot = snapshot,
            callback = object : UserApiActionCallback() {
                // Keeps onFailed from reporting a result already reported by onServerError
                private var serverErrorReported = false

                // Success is reported even if the fragment is detached or cancelled; only the
                // navigation is skipped in those cases. rememberVerifiedOldAccount stores the
                // type, snapshot and code in the view model, and rebindType is passed on in the
                // bundle.
                override fun onSuccess() {
                    reportManager.reportRebindOldAccountResult(
                        reportSource = reportSource,
                        isSuccess = true,
                        errorCode = null,
                        errorMessage = null
                    )
                    if (!isAdded || operationCancelled) {
                        return
                    }
                    getAccountBindOperationViewModel().rememberVerifiedOldAccount(
                        rebindType = rebindType,
                        accountSnapshot = snapshot,
                        verifyCode = verifyCode
                    )
                    openFragment(
                        fragmentClassName = decrypt("", ""),
                        bundle = Bundle().apply {
                            putString(decrypt("", ""), rebindType)
                        }
                    )
                }

                // failureCode and failureMessage come from the callback base class; the page stays
                // open for another try.
                override fun onFailed() {
                    if (!serverErrorReported) {
                        reportManager.reportRebindOldAccountResult(
                            reportSource = reportSource,
                            isSuccess = false,
                            errorCode = failureCode,
                            errorMessage = failureMessage
                        )
                    }
                    if (isAdded) {
                        showError(null, finishPage = false)
                    }
                }

                // Marks the result as reported before reporting it, so a later onFailed for the
                // same request does not report it a second time.
                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    serverErrorReported = true
                    reportManager.reportRebindOldAccountResult(
                        reportSource = reportSource,
                        isSuccess = false,
                        errorCode = rtnCode,
                        errorMessage = rtnMessage
                    )
                    if (isAdded) {
                        showError(rtnMessage, finishPage = false, code = rtnCode)
                    }
                    return true
                }

                override fun onComplete() {
                    requestUiState.complete()
                }
            }
        )
    }

    /**
     * Sets the cancel flag first, then clears the view model context. The back stack is popped to
     * a tag chosen by the type; if that tag is not found (the pop returns false), the host is
     * finished instead.
     */
    private fun cancelRebind() {
        operationCancelled = true
        getAccountBindOperationViewModel().clearRebindContext()
        val popTag = if (rebindType == decrypt("", "")) {
            decrypt("", "")
        } else {
            decrypt("", "")
        }
        if (!popBackStackToTag(this, popTag)) {
            finish(this)
        }
    }

    /**
     * By default an error also cancels the rebind and leaves the page; the request callbacks pass
     * finishPage = false to keep it open.
     */
    private fun showError(message: String?, finishPage: Boolean = true, code: String? = null) {
        AccountBindOperationError.show(this, code, message)
        if (finishPage) {
            cancelRebind()
        }
    }

    /**
     * Source label sent with every report, chosen by the rebind type.
     */
    private val reportSource: String
        get() = if (rebindType == decrypt("", "")) {
            decrypt("", "")
        } else {
            decrypt("", "")
        }

    /**
     * The mobile type reports the snapshot's encryptedMobile, which is empty while no snapshot has
     * been captured; email reports the argument account.
     */
    private val reportAccount: String
        get() = if (rebindType == decrypt("", "")) {
            accountSnapshot?.encryptedMobile.orEmpty()
        } else {
            account
        }
}
