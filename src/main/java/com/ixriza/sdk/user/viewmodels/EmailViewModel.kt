/*
 * Drives the email account flows behind the user screens: checking and binding an address,
 * registering, sending and confirming verification codes, activating, changing and resetting the
 * password, logging in by password or session, and handling stored auto-login sessions. Most
 * methods first run local input checks through CheckUtil and return silently if a check fails, so
 * nothing is published for rejected input. Requests go to the shared EmailApiManager along with an
 * anonymous callback. Each callback turns request events into values on the LiveData fields below,
 * or on fields inherited from BaseUCViewModel, and the UI observes those values because the
 * methods return nothing. Several flows share emailOperationResultLiveData, so its start and
 * complete codes do not say which request produced them.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.http.SdkHttpResponseCode
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.user.base.CheckIdentifyIdCallback
import com.ixriza.sdk.user.base.EmailApiManager
import com.ixriza.sdk.user.base.PassportAccountCheckCallback
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.EmailModifyPasswordResult
import com.ixriza.sdk.user.base.model.EmailSendVerifyResult
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData

/**
 * Open, with open members, so a subclass can override single flows; loginResultLiveData,
 * resetPasswordLiveData, saveAutofillDialogToggleLiveData and notifyAccountDeleted are inherited
 * from BaseUCViewModel.
 */
open class EmailViewModel : BaseUCViewModel() {

    /**
     * Set only from the success callback of checkEmailForBind, with the four server flags passed
     * in the same order they arrive.
     */
    internal val emailCheckLiveData: NoStickyLiveData<IdentifyIdBindCheckResult> by lazy { NoStickyLiveData() }

    /**
     * Response data for bindWithEmail or activateEmail.
     * */
    internal val emailBindLiveData: NoStickyLiveData<Boolean> by lazy { NoStickyLiveData() }
    internal val emailBindVerifyLiveData: NoStickyLiveData<Boolean> by lazy { NoStickyLiveData() }
    /**
     * Written only by verifyEmail: 1 on start, 2 on success, 3 on complete, and 4 on failure or
     * server error; the server-error case also carries a message.
     */
    internal val emailVerifyLiveData: NoStickyLiveData<EmailSendVerifyResult> by lazy { NoStickyLiveData() }
    internal val syncAccountInfoLiveData: NoStickyLiveData<Boolean> by lazy { NoStickyLiveData() }

    /**
     * 1 = start, 2 = success, 3 = complete, 4 = failed, 5 = sent too often, 6 = email not verified.
     */
    internal val emailSendVerifyCodeLiveData: NoStickyLiveData<Int> by lazy { NoStickyLiveData() }

    /**
     * 1 = start, 2 = success, 3 = complete.
     */
    internal val emailOperationResultLiveData: NoStickyLiveData<Int> by lazy { NoStickyLiveData() }
    /**
     * The flags are positional: the first is set on start, the second on complete and the third on
     * success, and exactly one is true in each value.
     */
    internal val emailModifyPasswordLiveData: NoStickyLiveData<EmailModifyPasswordResult> by lazy { NoStickyLiveData() }

    /**
     * Receives the whole PassportAccountCheckResult from checkEmail's success callback, unchanged.
     */
    internal val accountCheckLiveData: NoStickyLiveData<PassportAccountCheckResult> by lazy { NoStickyLiveData() }

    /**
     * Each manager comes lazily from its getInstance accessor on first use, so creating the view
     * model does not touch the managers.
     */
    private val emailManager: EmailApiManager by lazy { EmailApiManager.getInstance() }
    private val securityManager: SecurityPwdManager by lazy { SecurityPwdManager.getInstance() }
    private val reportManager: UserEventReportManager by lazy { UserEventReportManager.getInstance() }

    /**
     * A failure only reports a page-view event with the throwable and does not touch
     * emailCheckLiveData, so observers see just the start and complete codes in that case.
     */
    internal open fun checkEmailForBind(activity: Activity, email: String?,pageName:String) {
        if (!checkEmailRule(activity, email)) return
        emailManager.checkIdentifyId(activity, email, object : CheckIdentifyIdCallback() {
            override fun onSuccess(passportcreated: Boolean, projectExisted: Boolean, validflag: Boolean, bindflag: Boolean) {
                emailCheckLiveData.setValue(IdentifyIdBindCheckResult(passportcreated, projectExisted, validflag, bindflag))
                // Success and failure are both reported under pageName, and each is tagged with a
                // decrypted label.
                reportManager.reportPVResult(StringFog.decrypt("", ""), pageName, StringFog.decrypt("", ""), null)
            }

            override fun onStart() {
                emailOperationResultLiveData.setValue(1)
            }

            override fun onComplete() {
                emailOperationResultLiveData.setValue(3)
            }

            override fun onFailed(throwable: Throwable?) {
                reportManager.reportPVResult(StringFog.decrypt("", ""), pageName, throwable)
            }
        })
    }

    /**
     * Picks the password rule first: checkPasswordLength when oldRegexPwd is true, otherwise
     * checkPasswordNew. The email is checked only afterwards, inside bindWithEmailNotVerifyPwd.
     */
    internal open fun bindWithEmail(activity: Activity, email: String?, pwd: String, code: String?, oldRegexPwd: Boolean,pageName:String) {
        if (oldRegexPwd) {
            if (!CheckUtil.checkPasswordLength(activity, pwd)) {
                return
            }
        } else {
            if (!CheckUtil.checkPasswordNew(activity, pwd)) {
                return
            }
        }
        bindWithEmailNotVerifyPwd(activity, email, pwd, code, pageName)
    }

    /**
     * Skips the password rule entirely, so callers that have already validated pwd, or do not need
     * to, enter here directly.
     */
    internal open fun bindWithEmailNotVerifyPwd(activity: Activity, email: String?, pwd: String, code: String?,pageName:String) {
        if (!checkEmailRule(activity, email)) return
        emailManager.bindWithEmail(activity, email, pwd, code, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                // postValue may be called from any thread. The bind is followed by a refresh of
                // the security-password status from the server.
                emailBindLiveData.postValue(true)
                securityManager.fetchSecurityPwdStatusFromServer()
            }

            override fun onStart() {
                super.onStart()
                emailOperationResultLiveData.setValue(1)
            }

            override fun onComplete() {
                emailOperationResultLiveData.setValue(3)
            }
        })
    }

    /**
     * The email is checked before the password. Success sets code 2 on the shared operation
     * stream, which is the only place this class publishes that code there.
     */
    internal open fun registerWithEmail(activity: Activity, email: String?, pwd: String?, code: String?,pageName:String) {
        if (!CheckUtil.checkEmail(activity, email)) {
            return
        }
        if (!CheckUtil.checkPasswordNew(activity, pwd)) {
            return
        }

        emailManager.registerWithEmail(activity, email, pwd, code, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                emailOperationResultLiveData.setValue(2)
                // Register success sends a false toggle, and so does session login, while password
                // login sends true.
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
            }

            override fun onStart() {
                super.onStart()
                emailOperationResultLiveData.setValue(1)
            }

            override fun onComplete() {
                emailOperationResultLiveData.setValue(3)
            }
        })
    }

    /**
     * Publishes only 2 on success and 5 for the too-often server code, with no start, complete or
     * failure codes, and does not validate the email first.
     */
    internal open fun sendVerifyCodeForReg(activity: Activity, email: String?) {
        emailManager.sendVerifyCodeToEmailV5(activity, email, StringFog.decrypt("", ""), object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                emailSendVerifyCodeLiveData.postValue(2)
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                // A too-often rejection is consumed by returning true; any other code is left to
                // the base callback.
                if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_VC_TOO_OFTEN, rtnCode)) {
                    emailSendVerifyCodeLiveData.postValue(5)
                    return true
                }
                return super.onServerError(rtnCode, rtnMessage)
            }
        })
    }

    /**
     * Bind and activate share sendEmailVerifyCode and differ only in the operation-type string
     * they pass.
     */
    internal open fun sendVerifyCodeForBind(activity: Activity, email: String?) {
        sendEmailVerifyCode(activity, email, StringFog.decrypt("", ""))
    }

    /**
     * Unlike the bind variant, this one requires a non-null email.
     */
    internal fun sendVerifyCodeForActivate(activity: Activity, email: String) {
        sendEmailVerifyCode(activity, email, StringFog.decrypt("", ""))
    }

    /**
     * Uses postValue for both results, so it works whichever thread the callback runs on.
     */
    private fun sendEmailVerifyCode(activity: Activity, email: String?, optType: String) {
        emailManager.sendVerifyCodeToEmailV5(activity, email, optType, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                emailSendVerifyCodeLiveData.postValue(2)
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_VC_TOO_OFTEN, rtnCode)) {
                    emailSendVerifyCodeLiveData.postValue(5)
                    return true
                }
                return super.onServerError(rtnCode, rtnMessage)
            }
        })
    }

    /**
     * Success posts true to emailBindLiveData, the same stream bindWithEmail uses, so observers
     * cannot tell activation from binding.
     */
    internal fun activateEmail(activity: Activity, email: String, code: String) {
        emailManager.activateEmail(activity, email, code, object : UserApiActionCallback() {
            override fun onSuccess() {
                emailBindLiveData.postValue(true)
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                // Fall back to a generic hint when the server sends no usable message
                val message = rtnMessage?.takeIf { !it.isBlank() } ?: activity.getString(R.string.sdk_hint_no_response)
                // For example, a server message of "  " is blank, so the generic no-response hint
                // is shown instead. Returning true keeps the base onServerError from running.
                ToastUtil.showToastShort(activity, message)
                return true
            }

            // A transport failure shows the same generic hint and publishes nothing, apart from
            // the start and complete codes set elsewhere.
            override fun onFailed() {
                ToastUtil.showToastShort(activity, R.string.sdk_hint_no_response)
            }

            override fun onStart() {
                emailOperationResultLiveData.setValue(1)
            }

            override fun onComplete() {
                emailOperationResultLiveData.setValue(3)
            }
        })
    }

    /**
     * The full lifecycle is published here (1, 2, 3, 4, 5 and 6). Because it uses setValue, the
     * callbacks must arrive on the main thread.
     */
    internal open fun sendVerifyCodeForReset(activity: Activity, email: String?) {
        if (!CheckUtil.checkEmail(activity, email)) {
            return
        }
        emailManager.sendVerifyCodeToEmailV5(activity, email, StringFog.decrypt("", ""), object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                emailSendVerifyCodeLiveData.setValue(2)
            }

            override fun onComplete() {
                super.onComplete()
                emailSendVerifyCodeLiveData.setValue(3)
            }

            override fun onStart() {
                super.onStart()
                emailSendVerifyCodeLiveData.setValue(1)

            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                // The unverified-email code is tested before the too-often code and maps to 6;
                // both are consumed by returning true.
                if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_EMAIL_GETVC_UNVERIFY, rtnCode)) {
                    emailSendVerifyCodeLiveData.setValue(6)
                    return true
                }
                if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_VC_TOO_OFTEN, rtnCode)) {
                    emailSendVerifyCodeLiveData.setValue(5)
                    return true
                }
                return super.onServerError(rtnCode, rtnMessage)
            }

            // The base handler runs first, then 4 is published so the UI can leave its sending
            // state.
            override fun onFailed() {
                super.onFailed()
                emailSendVerifyCodeLiveData.setValue(4)
            }
        })
    }

    /**
     * The address is validated locally before any request is made, so an invalid email leaves
     * emailVerifyLiveData untouched.
     */
    internal open fun verifyEmail(activity: Activity, email: String?) {
        if (!CheckUtil.checkEmail(activity, email)) {
            return
        }
        emailManager.verifyEmail(activity, email, object : UserApiActionCallback() {
            override fun onSuccess() {
                emailVerifyLiveData.setValue(EmailSendVerifyResult(2))
            }

            override fun onStart() {
                super.onStart()
                emailVerifyLiveData.setValue(EmailSendVerifyResult(1))
            }

            override fun onComplete() {
                emailVerifyLiveData.setValue(EmailSendVerifyResult(3))
            }

            override fun onFailed() {
                emailVerifyLiveData.setValue(EmailSendVerifyResult(4))
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                // Message and code are joined with a comma: message "Expired" with code "42"
                // becomes "Expired,42", and a null message gives "null,42".
                emailVerifyLiveData.setValue(EmailSendVerifyResult(4, "$rtnMessage,$rtnCode"))
                return true
            }
        })
    }

    /**
     * CheckUtil validates all three entries, but only the old and new passwords go to the server;
     * reNewPassword is used solely for the local check.
     */
    internal open fun modifyEmailPassword(activity: Activity?, oldPassword: String?, newPassword: String?, reNewPassword: String?) {
        if (!CheckUtil.checkModifyPassword(activity, oldPassword, newPassword, reNewPassword)) {
            return
        }
        emailManager.modifyPassword(activity, oldPassword, newPassword, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                emailModifyPasswordLiveData.setValue(EmailModifyPasswordResult(false, false, true))
            }

            override fun onComplete() {
                super.onComplete()
                emailModifyPasswordLiveData.setValue(EmailModifyPasswordResult(false, true, false))
            }

            override fun onStart() {
                super.onStart()
                emailModifyPasswordLiveData.setValue(EmailModifyPasswordResult(true, false, false))
            }
        })
    }

    /**
     * Publishes to the inherited resetPasswordLiveData and sets one named flag per event, so every
     * other field keeps its default.
     */
    internal open fun resetEmailPassword(activity: Activity?, email: String?, verifyCode: String?, newPassword: String?) {
        if (!CheckUtil.checkVerifyCodeNew(activity, newPassword, newPassword, verifyCode)) {
            return
        }
        emailManager.resetEmailPassword(activity, email, verifyCode, newPassword, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                // The email is returned as username so the next screen can prefill the account.
                resetPasswordLiveData.setValue(PassportResetPasswordResult(isResetPwdSuccess = true, username = email))
            }

            override fun onComplete() {
                super.onComplete()
                resetPasswordLiveData.setValue(PassportResetPasswordResult(isResetPwdComplete = true))
            }

            override fun onStart() {
                super.onStart()
                resetPasswordLiveData.setValue(PassportResetPasswordResult(isResetPwdLoading = true))
            }
        })
    }

    /**
     * Checks the email format first, then the login password rule; either failure returns before
     * any request or LiveData update.
     */
    internal open fun login(activity: Activity, email: String?, password: String?,pageName:String) {
        if (!CheckUtil.checkEmail(activity, email)) {
            return
        }
        if (!CheckUtil.checkPasswordForLogin(activity, password)) {
            return
        }

        // The submitted address is kept so a server error can name the account in
        // notifyAccountDeleted.
        val originName = email
        emailManager.loginWithEmail(activity, email, password,pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                loginResultLiveData.setValue(2)
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(true)
            }

            override fun onStart() {
                super.onStart()
                loginResultLiveData.setValue(1)
            }

            override fun onComplete() {
                loginResultLiveData.setValue(3)
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                // The deletion check runs only when a code is present, and the base handler still
                // runs afterwards, whatever that check did.
                rtnCode?.let { notifyAccountDeleted(it, originName) }
                return super.onServerError(rtnCode, rtnMessage)
            }
        })
    }

    /**
     * Login with email and sessionId.
     */
    internal open fun verifySessionId(activity: Activity?, email: String?,
                        origin: String?, userId: String?, sessionId: String?,
                        needToast: Boolean, needVerify: Boolean, needReportLogin: Boolean,pageName:String) {
        // Passes a fixed decrypted operation type together with the caller's flags. Unlike
        // password login, failures publish 4 here, and the deletion notice uses origin rather than
        // email.
        emailManager.verifySessionId(
                activity,
                StringFog.decrypt("", ""),
                email,
                userId,
                sessionId,
                needToast,
                needReportLogin,
                pageName,
                object : UserApiActionCallback() {
                    override fun onSuccess() {
                        super.onSuccess()
                        loginResultLiveData.setValue(2)
                        // A session login publishes a false toggle, unlike password login, which
                        // publishes true.
                        saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        loginResultLiveData.setValue(3)
                    }

                    override fun onStart() {
                        super.onStart()
                        loginResultLiveData.setValue(1)
                    }

                    override fun onFailed() {
                        super.onFailed()
                        loginResultLiveData.setValue(4)
                    }

                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        // 4 is published before the deletion check and before the base handler, so
                        // observers see the failure even if those steps show their own UI.
                        loginResultLiveData.setValue(4)
                        rtnCode?.let { notifyAccountDeleted(it, origin) }
                        return super.onServerError(rtnCode, rtnMessage)
                    }
                })
    }

    /**
     * The progress dialog exists only when showLoading is true. The safe calls make it a no-op
     * otherwise, and the dialog is shown on start and dismissed on complete.
     */
    internal open fun checkEmail(activity: Activity, email: String?, showLoading: Boolean = false) {
        if (!checkEmailRule(activity, email)) {
            return
        }
        // One helper per call, so concurrent checks each manage their own dialog.
        val loadingHelper: SimpleProgressDialogHelper? = if (showLoading) SimpleProgressDialogHelper() else null
        emailManager.passportAccountCheck(activity, email, object : PassportAccountCheckCallback() {
            override fun onSuccess(checkResult: PassportAccountCheckResult) {
                accountCheckLiveData.setValue(checkResult)
            }

            override fun onStart() {
                loadingHelper?.show(activity)
                emailOperationResultLiveData.setValue(1)
            }

            override fun onComplete() {
                loadingHelper?.dismiss()
                emailOperationResultLiveData.setValue(3)
            }
        })
    }

    /**
     * 自动登录session相关方法
     */
    internal open fun removeEmailAutoLoginSession(name: String?) {
        // Both session methods delegate directly to EmailApiManager and add no checks of their
        // own.
        emailManager.removeAutoLoginSession(name)
    }

    internal open fun getEmailAutoLoginSession(username: String?): String? {
        return emailManager.getAutoLoginSession(username)
    }

    /**
     * Returns exactly what CheckUtil.checkEmail returns. It is the shared email gate for
     * checkEmailForBind, bindWithEmailNotVerifyPwd and checkEmail.
     */
    internal fun checkEmailRule(activity: Activity?, email: String?): Boolean {
        if (!CheckUtil.checkEmail(activity, email)) {
            return false
        }
        return true
    }
}
