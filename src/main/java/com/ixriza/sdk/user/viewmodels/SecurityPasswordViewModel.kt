/*
 * Wraps each security-password operation (verify, set, modify, close, close by verification code,
 * reset, send code and status refresh) for the screens, and turns each request's callback into
 * values posted on its own NoStickyLiveData. Each public method first runs the matching CheckUtil
 * rule and only calls SecurityPwdManager when that rule returns 1. The anonymous
 * UserApiActionCallback then posts one result object per callback, with a single flag set. Only
 * the verify flow also reports its outcome to UserEventReportManager, under the flow id read
 * before the request starts.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils
import com.ixriza.sdk.core.http.SdkHttpResponseCode
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.SecurityClosePasswordByEmailResult
import com.ixriza.sdk.user.base.model.SecurityClosePasswordResult
import com.ixriza.sdk.user.base.model.SecurityModifyPasswordResult
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.model.SecuritySetPasswordResult
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData

/**
 * Holds no request state of its own: every in-flight request keeps its state in its own anonymous
 * callback, so overlapping calls post to the same live data in whatever order their callbacks
 * arrive.
 */
class SecurityPasswordViewModel : BaseUCViewModel() {

    /**
     * The getters are renamed with JvmName because a Boolean property named isStart already
     * compiles to a JVM method isStart(), which would clash with the explicit isStart() functions
     * below.
     */
    data class SecurityPwdStatusRefreshResult(
        @get:JvmName("isStartValue") val isStart: Boolean = false,
        @get:JvmName("isCompletedValue") val isCompleted: Boolean = false,
        @get:JvmName("isSuccessValue") val isSuccess: Boolean = false,
        @get:JvmName("isFailedValue") val isFailed: Boolean = false,
        @get:JvmName("isEnabledValue") val isEnabled: Boolean = false
    ) {
        // The screens read these as functions.
        fun isStart() = isStart
        fun isCompleted() = isCompleted
        fun isSuccess() = isSuccess
        fun isFailed() = isFailed
        fun isEnabled() = isEnabled
    }

    /**
     * Resolved on first use, so the manager singleton is not fetched until some request or check
     * needs it.
     */
    private val securityManager by lazy { SecurityPwdManager.getInstance() }
    /**
     * There is one live data per operation, created lazily. A screen observes only the one for the
     * flow it shows, and each value carries a single true flag that marks the callback stage.
     */
    internal val securityVerifyPwdLiveData by lazy { NoStickyLiveData<SecurityVerifyPasswordResult>() }
    internal val securitySetPwdLiveData by lazy { NoStickyLiveData<SecuritySetPasswordResult>() }
    internal val securityModifyPwdLiveData by lazy { NoStickyLiveData<SecurityModifyPasswordResult>() }
    internal val securityClosePwdLiveData by lazy { NoStickyLiveData<SecurityClosePasswordResult>() }
    internal val securityClosePwdByPassportLiveData by lazy { NoStickyLiveData<SecurityClosePasswordByEmailResult>() }
    internal val securityPwdSwitchChangeLiveData by lazy { NoStickyLiveData<SecurityPwdSwitchChangedResult>() }
    internal val securityPwdStatusRefreshLiveData by lazy { NoStickyLiveData<SecurityPwdStatusRefreshResult>() }
    /**
     * Carries plain integers: getSafePassVc posts 2 on success and 5 when the server answers
     * BUSINESS_VC_TOO_OFTEN. Nothing is posted for other failures.
     */
    internal val verifyCodeSendLiveData by lazy { NoStickyLiveData<Int>() }
    internal val securityPwdResetLiveData by lazy { NoStickyLiveData<SecurityResetPasswordResult>() }

    /**
     * fragmentSource is copied into every result posted, so observers can tell which screen
     * started the verification.
     */
    internal fun verifySecurityPwd(activity: Activity?, securityPwd: String?, fragmentSource: String?, reportSource: String?) {
        // CheckUtil gets the activity as well as the password. Any result other than 1 ends the
        // call here, with no request and no live-data update.
        if (CheckUtil.checkVerifySecurityPassword(activity, securityPwd) != 1) {
            return
        }

        val eventReportManager = UserEventReportManager.getInstance()
        // The flow id is read once, before the request, so the result report ties to the flow that
        // was active when verification began, even if the callback arrives later.
        val flowId = eventReportManager.getFlowId()
        securityManager?.verifySecurityPwd(
            activity, securityPwd,
            object : UserApiActionCallback() {
                // Belongs to this single request's callback object, so the once-only guard never
                // spans two verify calls.
                private var resultDelivered = false

                // Reports the verify result at most once, and only when a report source is given
                private fun reportResult(success: Boolean, code: String? = null, message: String? = null) {
                    // If both onServerError and onFailed run for one request, only the first one
                    // reports, and it carries that callback's code and message.
                    if (resultDelivered) {
                        return
                    }
                    // Set before the source check, so a null or empty reportSource also blocks any
                    // later report for this request.
                    resultDelivered = true
                    val source = reportSource?.takeIf { it.isNotEmpty() } ?: return
                    eventReportManager.reportSecurityCodeVerifyResultForFlow(
                        flowId,
                        source,
                        success,
                        code,
                        message
                    )
                }

                // Reports success before posting, so the event is sent even if an observer throws.
                override fun onSuccess() {
                    super.onSuccess()
                    reportResult(true)
                    // Two values are posted in sequence: a completed result first, then the
                    // success result, so an observer sees the stage end before the success flag.
                    securityVerifyPwdLiveData.setValue(SecurityVerifyPasswordResult(isCompleted = true, fragmentSource = fragmentSource))
                    securityVerifyPwdLiveData.setValue(SecurityVerifyPasswordResult(verifySuccess = true, fragmentSource = fragmentSource))
                }

                override fun onComplete() {
                    super.onComplete()
                    securityVerifyPwdLiveData.setValue(SecurityVerifyPasswordResult(isCompleted = true, fragmentSource = fragmentSource))
                }

                override fun onStart() {
                    super.onStart()
                    securityVerifyPwdLiveData.setValue(SecurityVerifyPasswordResult(isStart = true, fragmentSource = fragmentSource))
                }

                // Every server error is reported as a failure first. Only the disabled-password
                // code is then handled here.
                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    reportResult(false, rtnCode, rtnMessage)
                    // For this code the screen is told to switch to closing by email
                    // (verifyToClosedWithEmail), and true is returned to mark the error as
                    // handled.
                    if (TextUtils.equals(rtnCode, securityManager.BUSINESS_SAFE_PASSWORD_DISABLED)) {
                        securityVerifyPwdLiveData.setValue(SecurityVerifyPasswordResult(verifyToClosedWithEmail = true, fragmentSource = fragmentSource))
                        return true
                    }
                    // Any other code returns false without calling the super implementation.
                    return false
                }

                // Reports the failureCode and failureMessage held by the base callback. This is
                // skipped if onServerError has already reported.
                override fun onFailed() {
                    reportResult(false, failureCode, failureMessage)
                }
            }
        )
    }

    /**
     * The new password and its repeat are both checked before the request. On success only
     * securityPwd is sent to the manager.
     */
    internal fun setSecurityPwd(activity: Activity?, securityPwd: String?, securityPwdRepeat: String?) {
        if (CheckUtil.checkSetSecurityPasswordNew(activity, securityPwd, securityPwdRepeat) != 1) {
            return
        }

        // Each stage posts a separate result: isStart, then isSucceed on success, and setCompleted
        // from onComplete.
        securityManager?.setSecurityPwd(
            activity, securityPwd,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    securitySetPwdLiveData.setValue(SecuritySetPasswordResult(isSucceed = true))
                }

                override fun onComplete() {
                    super.onComplete()
                    securitySetPwdLiveData.setValue(SecuritySetPasswordResult(setCompleted = true))
                }

                override fun onStart() {
                    super.onStart()
                    securitySetPwdLiveData.setValue(SecuritySetPasswordResult(isStart = true))
                }
            }
        )
    }

    /**
     * Follows the same start, success and completed pattern as setSecurityPwd, posting to
     * securityClosePwdLiveData.
     */
    internal fun closeSecurityPwd(activity: Activity?, securityPwd: String?) {
        if (CheckUtil.checkCloseVerifySecurityPassword(activity, securityPwd) != 1) {
            return
        }

        securityManager?.closeSecurityPwd(
            activity, securityPwd,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    securityClosePwdLiveData.setValue(SecurityClosePasswordResult(isSucceed = true))
                }

                override fun onComplete() {
                    super.onComplete()
                    securityClosePwdLiveData.setValue(SecurityClosePasswordResult(closeCompleted = true))
                }

                override fun onStart() {
                    super.onStart()
                    securityClosePwdLiveData.setValue(SecurityClosePasswordResult(isStart = true))
                }
            }
        )
    }

    /**
     * Only the verification code is checked locally. identifyType is passed to the manager
     * unchanged.
     */
    internal fun closeBySafePassVc(activity: Activity?, identifyType: String, verifyCode: String?) {
        if (CheckUtil.checkSecurityPwdVerifyCode(activity, verifyCode) != 1) {
            return
        }

        securityManager?.closeBySafePassVc(
            activity, identifyType, verifyCode,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    securityClosePwdByPassportLiveData.setValue(SecurityClosePasswordByEmailResult(isSucceed = true))
                }

                override fun onComplete() {
                    super.onComplete()
                    securityClosePwdByPassportLiveData.setValue(SecurityClosePasswordByEmailResult(isCompleted = true))
                }

                override fun onStart() {
                    super.onStart()
                    securityClosePwdByPassportLiveData.setValue(SecurityClosePasswordByEmailResult(isStart = true))
                }
            }
        )
    }

    /**
     * A single CheckUtil call checks the old password, the new one and its repeat together. The
     * repeat is not sent to the manager.
     */
    internal fun modifySecurityPwd(
        activity: Activity?,
        oldSecurityPwd: String?,
        newSecurityPwd: String?,
        securityPwdRepeat: String?
    ) {
        if (CheckUtil.checkModifySecurityPassword(activity, oldSecurityPwd, newSecurityPwd, securityPwdRepeat) != 1) {
            return
        }

        securityManager?.modifySecurityPwd(
            activity, oldSecurityPwd, newSecurityPwd,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    securityModifyPwdLiveData.setValue(SecurityModifyPasswordResult(isSucceed = true))
                }

                override fun onComplete() {
                    super.onComplete()
                    securityModifyPwdLiveData.setValue(SecurityModifyPasswordResult(modifyCompleted = true))
                }

                override fun onStart() {
                    super.onStart()
                    securityModifyPwdLiveData.setValue(SecurityModifyPasswordResult(isStart = true))
                }
            }
        )
    }

    /**
     * Runs no local check before sending. mobile, areaCode and regionCode default to null, so
     * callers that identify by other means can leave them out.
     */
    internal fun getSafePassVc(
        activity: Activity?,
        identifyType: String,
        optType: String,
        mobile: String? = null,
        areaCode: String? = null,
        regionCode: String? = null
    ) {
        securityManager?.getSafePassVc(activity, identifyType, optType, mobile, areaCode, regionCode,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    verifyCodeSendLiveData.setValue(2)
                }

                // The too-often code posts 5 and returns true. Every other code falls through to
                // the base class's handling.
                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_VC_TOO_OFTEN, rtnCode)) {
                        verifyCodeSendLiveData.setValue(5)
                        return true
                    }
                    return super.onServerError(rtnCode, rtnMessage)
                }
            }

        )
    }

    /**
     * The new password is checked before the verification code, so an invalid password stops the
     * call before the code is looked at.
     */
    internal fun resetSecurityPwd(activity: Activity?, identifyType: String, newSecurityPwd: String?, verifyCode: String?) {
        if (CheckUtil.checkResetSecurityPassword(activity, newSecurityPwd) != 1) {
            return
        }
        if (CheckUtil.checkSecurityPwdVerifyCode(activity, verifyCode) != 1) {
            return
        }

        // Posts to securityPwdResetLiveData in the same start, success and completed pattern as
        // the other operations.
        securityManager?.resetSecurityPwd(activity, identifyType, newSecurityPwd, verifyCode,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    securityPwdResetLiveData.setValue(SecurityResetPasswordResult(isResetSucceed = true))
                }

                override fun onComplete() {
                    super.onComplete()
                    securityPwdResetLiveData.setValue(SecurityResetPasswordResult(resetCompleted = true))
                }

                override fun onStart() {
                    super.onStart()
                    securityPwdResetLiveData.setValue(SecurityResetPasswordResult(isStart = true))
                }
            })
    }

    /**
     * Returns CheckUtil's Boolean as is. The other rule helpers below turn a CheckUtil result into
     * a Boolean by comparing it with 1.
     */
    internal fun checkPasswordRule(activity: Activity?, password: String?): Boolean {
        return CheckUtil.checkSecurityPasswordLength(activity, password)
    }

    /**
     * Each rule helper runs the same check its request method uses, so a screen can validate
     * input, for example to enable a button, without sending a request.
     */
    internal fun checkCloseVerifySecurityPasswordRule(activity: Activity?, securityPwd: String?): Boolean {
        return CheckUtil.checkCloseVerifySecurityPassword(activity, securityPwd) == 1
    }

    internal fun checkSecurityPwdVerifyCodeRule(activity: Activity?, verifyCode: String?): Boolean {
        return CheckUtil.checkSecurityPwdVerifyCode(activity, verifyCode) == 1
    }

    internal fun checkResetSecurityPasswordRule(activity: Activity?, newSecurityPwd: String?): Boolean {
        return CheckUtil.checkResetSecurityPassword(activity, newSecurityPwd) == 1
    }

    internal fun checkVerifySecurityPasswordRule(activity: Activity?, securityPwd: String?): Boolean {
        return CheckUtil.checkVerifySecurityPassword(activity, securityPwd) == 1
    }

    /**
     * None of these overrides calls super, unlike the other callbacks in this class.
     */
    internal fun refreshSecurityPwdStatus() {
        securityManager.fetchSecurityPwdStatusFromServer(object : UserApiActionCallback() {
            override fun onSuccess() {
                // The switch-change result is posted before the status result. isEnabled is read
                // from the manager after the fetch has succeeded.
                securityPwdSwitchChangeLiveData.setValue(SecurityPwdSwitchChangedResult(true))
                securityPwdStatusRefreshLiveData.setValue(
                    SecurityPwdStatusRefreshResult(
                        isSuccess = true,
                        isEnabled = securityManager.isSecurityPwdSwitchChecked()
                    )
                )
            }

            // Posts a start result in which every other flag keeps its default of false, including
            // isEnabled.
            override fun onStart() {
                securityPwdStatusRefreshLiveData.setValue(
                    SecurityPwdStatusRefreshResult(isStart = true)
                )
            }

            // A failed fetch posts isFailed only. isEnabled stays false in that result and does
            // not reflect the switch.
            override fun onFailed() {
                securityPwdStatusRefreshLiveData.setValue(
                    SecurityPwdStatusRefreshResult(isFailed = true)
                )
            }

            // Posted as its own value, separate from the success or failure result.
            override fun onComplete() {
                securityPwdStatusRefreshLiveData.setValue(
                    SecurityPwdStatusRefreshResult(isCompleted = true)
                )
            }
        })
    }
}
