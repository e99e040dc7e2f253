/*
 * Drives the phone-number flows of the user screens: checking whether a number can be bound,
 * binding, registering, logging in, sending and checking verification codes, resetting a password
 * and confirming a session id. Most methods first run a CheckUtil rule and return without any
 * emission when it fails. They then encrypt the number with the private encrypt helper and pass it
 * to a manager singleton with an anonymous callback. The callbacks turn request events into
 * integer codes or result objects on NoStickyLiveData fields, some declared here and some
 * inherited from BaseUCViewModel. Callers learn outcomes only from those fields, except through
 * the two checkMobileRule helpers, which return the local check directly.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.http.SdkHttpResponseCode
import com.ixriza.sdk.core.util.encrypt as encryptString
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.user.base.CheckIdentifyIdCallback
import com.ixriza.sdk.user.base.EmailApiManager
import com.ixriza.sdk.user.base.MobileApiManager
import com.ixriza.sdk.user.base.PassportAccountCheckCallback
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import com.ixriza.sdk.user.base.util.getStringById

/**
 * 手机号相关VM
 */
open class MobileViewModel : BaseUCViewModel() {

    /**
     * Each manager is taken from its singleton on first use, so creating the view model makes no
     * manager calls.
     */
    private val mobileManager by lazy { MobileApiManager.getInstance() }
    /**
     * Used only by verifySessionId, so the session check goes through the email manager even in
     * this phone-number view model.
     */
    private val emailManager by lazy { EmailApiManager.getInstance() }
    /**
     * Touched only after a successful bindWithMobile, to fetch the security-password status from
     * the server again.
     */
    private val securityManager by lazy { SecurityPwdManager.getInstance() }
    /**
     * Page-view results are reported only from checkMobileForBind, on both success and failure.
     */
    private val reportManager by lazy { UserEventReportManager.getInstance() }

    // 状态值：1 开始，2 成功，3 结束，4 失败，5 请求过于频繁，7 手机号不存在，8 手机号校验未通过

    // Bind：绑定手机
    internal val mobileBindLiveData by lazy { NoStickyLiveData<Boolean>() }

    // Operation Result：手机号相关操作状态
    internal val mobileOperationResultLiveData by lazy { NoStickyLiveData<Int>() }

    // Check：查询手机号是否消息绑定
    internal val mobileCheckLiveData by lazy { NoStickyLiveData<IdentifyIdBindCheckResult>() }

    // Send verify code：发送手机验证码状态
    internal val mobileSendVerifyCodeLiveData by lazy { NoStickyLiveData<Int>() }

    // pick the country
    internal val pickerCountryLiveData by lazy { NoStickyLiveData<CountryMobileAreaCodeInfo>() }

    //手机验证码校验
    internal val vcodeVerifyLiveData by lazy { NoStickyLiveData<Int>() }

    // method to check: 检查手机号
    internal val accountCheckLiveData by lazy { NoStickyLiveData<PassportAccountCheckResult>() }

    /**
     * 手机号绑定查询
     */
    internal open fun checkMobileForBind(
        activity: Activity,
        areaCode: String?,
        mobileNumber: String?,
        regionCode: String?,
        regex: String?,
        pageName: String
    ) {
        // Local rule check against area code, region code and the country regex; a rejected number
        // returns here, so observers receive no status at all for it.
        if (!CheckUtil.checkMobile(
                activity,
                mobileNumber,
                areaCode,
                regionCode,
                regex
            )
        ) return
        // Only the number is encrypted; areaCode and regionCode reach the manager exactly as
        // passed in.
        val encryptMobile = encrypt(mobileNumber)
        mobileManager?.checkIdentifyId(activity,areaCode, encryptMobile,regionCode, object : CheckIdentifyIdCallback() {
            override fun onSuccess(
                passportCreated: Boolean,
                projectExisted: Boolean,
                validFlag: Boolean,
                bindFlag: Boolean
            ) {
                // The four server flags are copied one to one into a single result, so an observer
                // gets all of them in one emission.
                mobileCheckLiveData.value = IdentifyIdBindCheckResult(
                    passportcreated = passportCreated,
                    projectExisted = projectExisted,
                    validflag = validFlag,
                    bindflag = bindFlag
                )
                // Success is reported for pageName with a null last argument, while the failure
                // report below passes the throwable in its place.
                reportManager.reportPVResult(
                    StringFog.decrypt("", ""),
                    pageName,
                    StringFog.decrypt("", ""),
                    null
                )
            }

            override fun onStart() {
                // mobileOperationResultLiveData is shared with the bind, register and checkMobile
                // paths, so an observer cannot tell which request a 1, 3 or 4 came from when
                // several run at once.
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }

            override fun onFailed(throwable: Throwable) {
                // This path never writes 2; success is visible only through mobileCheckLiveData.
                mobileOperationResultLiveData.value = 4
                reportManager.reportPVResult(
                    StringFog.decrypt("", ""),
                    pageName,
                    throwable
                )
            }
        })
    }

    /**
     * 绑定手机号
     */
    internal open fun bindWithMobile(
        activity: Activity,
        areaCode: String?,
        mobileNumber: String?,
        regionCode: String?,
        pwd: String,
        verifyCode: String?,
        needPassword: Boolean,
        pageName: String
    ) {
        // The password rule applies only when needPassword is true; otherwise pwd is forwarded
        // unchecked, even when blank, and the number gets no local check in either case.
        if (needPassword && !CheckUtil.checkPasswordNew(activity, pwd)) return
        val encryptMobile = encrypt(mobileNumber)
        // pageName goes to the manager here, whereas checkMobileForBind reports page views itself.
        mobileManager?.bindWithMobile(activity, areaCode, encryptMobile, regionCode, pwd, verifyCode, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                mobileOperationResultLiveData.value = 2
                // After a successful bind, SecurityPwdManager fetches the security-password status
                // from the server again.
                securityManager.fetchSecurityPwdStatusFromServer()
            }

            override fun onStart() {
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }
        })
    }

    /**
     * 直接绑定手机号
     */
    internal open fun bindWithMobileNoPwd(
        activity: Activity,
        areaCode: String?,
        mobileNumber: String?,
        regionCode: String?,
        verifyCode: String?,
        pageName: String
    ){
        // No local checks run on this path: neither the number nor any password is validated
        // before the request.
        val encryptMobile = encrypt(mobileNumber)
        // Same manager call as bindWithMobile, but with an empty string in the password position.
        mobileManager?.bindWithMobile(activity, areaCode, encryptMobile, regionCode, "", verifyCode, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                // The toast text is a resource template in which StringUtil.documentReplace
                // inserts the plain, unencrypted number.
                ToastUtil.showToastShort(
                    activity,
                    StringUtil.documentReplace(
                        activity.getStringById(R.string.sdk_uc_bind_email_suc),
                        mobileNumber
                    )
                )
                // Success goes to mobileBindLiveData through postValue, which delivers later
                // rather than immediately, and this path writes no 2 to
                // mobileOperationResultLiveData.
                mobileBindLiveData.postValue(true)
            }

            override fun onStart() {
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }
        })
    }

    /**
     * 注册账号
     */
    internal open fun registerWithMobile(
        activity: Activity,
        areaCode: String?,
        mobileNumber: String?,
        regionCode: String?,
        pwd: String?,
        verifyCode: String?,
        pageName: String
    ) {
        // Registration always requires a password that passes checkPasswordNew; the number itself
        // gets no local check here.
        if (!CheckUtil.checkPasswordNew(activity, pwd)) return
        val encryptMobile = encrypt(mobileNumber)
        mobileManager?.registerWithMobile(activity, areaCode, encryptMobile, regionCode, pwd, verifyCode, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                mobileOperationResultLiveData.value = 2
                // On success the observer is asked to offer saving credentials, with isNeedEncrypt
                // false.
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(isNeedEncrypt = false)
            }

            override fun onStart() {
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }
        })
    }

    /**
     * 登录操作
     */
    internal open fun login(
        activity: Activity,
        isNeedEncryptMobile: Boolean,
        areaCode: String?,
        mobile: String?,
        reportLoginType: String?,
        password: String?,
        pageName: String
    ) {
        // The encryption flag is also passed to checkLoginForMobile along with the number and
        // password.
        if (!CheckUtil.checkLoginForMobile(
                activity,
                mobile,
                password,
                isNeedEncryptMobile
            )
        ) return
        // With isNeedEncryptMobile false the value is sent exactly as given, with no encryption
        // applied here.
        val encryptMobile = if (isNeedEncryptMobile) encrypt(mobile) else mobile
        // Login statuses go to the inherited loginResultLiveData, not to
        // mobileOperationResultLiveData.
        mobileManager.loginWithMobile(activity, areaCode, encryptMobile, password, pageName, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                loginResultLiveData.value = 2
                // The autofill toggle carries isNeedEncryptMobile, so its observer knows whether
                // the number was encrypted in this call.
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(isNeedEncrypt = isNeedEncryptMobile)
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                // Every non-null server code goes to notifyAccountDeleted together with
                // reportLoginType. The code still goes to the base handler afterwards, so the
                // return value always comes from super.
                rtnCode?.let {
                    notifyAccountDeleted(it, reportLoginType)
                }
                return super.onServerError(rtnCode, rtnMessage)
            }

            override fun onStart() {
                super.onStart()
                // super.onStart runs before 1 is emitted, keeping the base behaviour first.
                loginResultLiveData.value = 1
            }

            override fun onComplete() {
                loginResultLiveData.value = 3
            }
        })
    }

    /**
     * 发送注册验证码
     */
    internal open fun sendVerifyCodeForRegister(
        activity: Activity,
        mobile: String?,
        areaCode: String?,
        regionCode: String?,
        countryCodes: String?,
        regex: String?
    ) {
        if (!CheckUtil.checkMobile(
                activity,
                mobile,
                areaCode,
                regionCode,
                regex
            )
        ) return
        val encryptMobile = encrypt(mobile)
        // No onStart, onComplete or onFailed overrides exist here, so this path can emit only 2 on
        // success and 5 for too-frequent requests.
        mobileManager?.sendVerifyCodeToMobileV5(activity, encryptMobile, areaCode, regionCode,
            countryCodes, StringFog.decrypt("", ""), null , object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                mobileSendVerifyCodeLiveData.value = 2
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                // TextUtils.equals does not throw on a null rtnCode. Returning true marks the
                // too-often code as handled here and emits 5.
                if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_VC_TOO_OFTEN, rtnCode)) {
                    mobileSendVerifyCodeLiveData.value = 5
                    return true
                }
                // Any other server code falls through to the base callback and leaves
                // mobileSendVerifyCodeLiveData unchanged.
                return super.onServerError(rtnCode, rtnMessage)
            }

        })
    }

    /**
     * 发送绑定验证码
     */
    internal open fun sendVerifyCodeForBind(
        activity: Activity,
        mobile: String?,
        areaCode: String?,
        regionCode: String?,
        countryCodes: String?,
        regex: String?
    ) {
        // Same flow and emissions as sendVerifyCodeForRegister.
        if (!CheckUtil.checkMobile(
                activity,
                mobile,
                areaCode,
                regionCode,
                regex
            )
        ) return
        val encryptMobile = encrypt(mobile)
        mobileManager?.sendVerifyCodeToMobileV5(activity, encryptMobile, areaCode, regionCode,
            countryCodes, StringFog.decrypt("", ""), null , object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                mobileSendVerifyCodeLiveData.value = 2
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_VC_TOO_OFTEN, rtnCode)) {
                    mobileSendVerifyCodeLiveData.value = 5
                    return true
                }
                return super.onServerError(rtnCode, rtnMessage)
            }

        })
    }

    /**
     * 发送验证码接口
     */
    internal open fun sendVerifyCodeForReset(
        activity: Activity,
        needEncrypt: Boolean,
        mobile: String?,
        areaCode: String?,
        regionCode: String?,
        countryCodes: String?,
        regex: String?
    ) {
        // needEncrypt controls both validation and encryption. When it is false, mobile is sent
        // unchanged and is not checked against the local rules.
        if (needEncrypt && !CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) {
            return
        }
        val encryptMobile = if (needEncrypt) encrypt(mobile) else mobile
        mobileManager?.sendVerifyCodeToMobileV5(activity, encryptMobile, areaCode, regionCode, countryCodes,
            StringFog.decrypt("", ""), null , object : UserApiActionCallback(){
            // Among the code senders, this is the only path that also emits start (1) and failure
            // (4).
            override fun onStart() {
                super.onStart()
                mobileSendVerifyCodeLiveData.value = 1
            }

            override fun onSuccess() {
                super.onSuccess()
                mobileSendVerifyCodeLiveData.value = 2
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                // Example: a reset request for a number with no account returns
                // BUSINESS_PASSPORT_MOBILE_NOT_EXISTS and emits 7, while a too-frequent request
                // emits 5. Both return true, so the base handler does not see them.
                if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_PASSPORT_MOBILE_NOT_EXISTS, rtnCode)) {
                    mobileSendVerifyCodeLiveData.value = 7
                    return true
                } else if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_VC_TOO_OFTEN, rtnCode)) {
                    mobileSendVerifyCodeLiveData.value = 5
                    return true
                }
                return super.onServerError(rtnCode, rtnMessage)
            }

            // Overrides the parameterless onFailed and emits 4.
            override fun onFailed() {
                super.onFailed()
                mobileSendVerifyCodeLiveData.value = 4
            }
        })
    }

    /**
     * 发送当前请求
     */
    internal open fun sendVerifyCodeForPassport(
        activity: Activity,
        mobile: String?,
        areaCode: String?,
        regionCode: String?,
        countryCodes: String?,
        regex: String?,
        optType: String?
    ) {
        // Unlike the other senders, a rejected number is not silent: 8 is posted so the UI can
        // react. postValue delivers later than the direct value writes made in the callbacks.
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) {
            mobileSendVerifyCodeLiveData.postValue(8)
            return
        }
        val encryptMobile = encrypt(mobile)
        // optType is forwarded as given; every other sender passes null in that position.
        mobileManager?.sendVerifyCodeToMobileV5(activity, encryptMobile, areaCode, regionCode, countryCodes,
            StringFog.decrypt("", ""), optType, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                mobileSendVerifyCodeLiveData.value = 2
            }

            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                if (TextUtils.equals(SdkHttpResponseCode.BUSINESS_VC_TOO_OFTEN, rtnCode)) {
                    mobileSendVerifyCodeLiveData.value = 5
                    return true
                }
                return super.onServerError(rtnCode, rtnMessage)
            }
        })
    }

    /**
     * 重置手机号密码
     */
    internal open fun resetMobilePassword(
        activity: Activity?,
        needEncryptMobile: Boolean,
        mobile: String?,
        encryptMobile: String?,
        areaCode: String?,
        verifyCode: String?,
        country: CountryMobileAreaCodeInfo?,
        newPassword: String?,
        reNewPassword: String?
    ) {
        // Region code and regex come from the country object; a null country leaves both null for
        // CheckUtil and the request.
        val regionCode = country?.regionCode
        val regex = country?.regex
        var encryptMobileNumber = encryptMobile
        // With needEncryptMobile true, the caller's encryptMobile is replaced by encrypting mobile
        // and the plain number is checked. With false, the given encryptMobile is sent as is,
        // without a number check.
        if (needEncryptMobile) {
            encryptMobileNumber = encrypt(mobile)
            if (!CheckUtil.checkMobile(activity,
                    mobile,
                    areaCode,
                    regionCode,
                    regex)) {
                return
            }
        }
        // The two new-password entries and the verify code are checked together before any request
        // is made.
        if (!CheckUtil.checkVerifyCodeNew(activity, newPassword, reNewPassword, verifyCode)) {
            return
        }

        mobileManager?.resetMobilePassword(activity, encryptMobileNumber, areaCode, verifyCode, newPassword, regionCode, object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                // The success result carries both forms of the number and the country, so an
                // observer has them all in one value.
                resetPasswordLiveData.setValue(PassportResetPasswordResult(
                    isSuccess = true,
                    mobile = mobile,
                    encryptMobile = encryptMobileNumber,
                    country = country)
                )
            }

            override fun onStart() {
                super.onStart()
                // Start and complete each emit a fresh result with only isLoading or isComplete
                // set; each one replaces the previous value rather than updating it.
                resetPasswordLiveData.setValue(PassportResetPasswordResult(
                    isLoading = true))
            }

            override fun onComplete() {
                super.onComplete()
                resetPasswordLiveData.setValue(PassportResetPasswordResult(
                    isComplete = true
                ))
            }
        })
    }

    /**
     * 检查验证码的识别
     */
    internal open fun checkVerifyCodeForBind(
        activity: Activity?,
        mobile: String?,
        areaCode: String?,
        regionCode: String?,
        verifyCode: String?,
        regex: String?
    ) {
        // Binding requires both a valid number and a verify code that passes checkVerifyCode
        // before the request.
        if (!CheckUtil.checkMobile(
                activity,
                mobile,
                areaCode,
                regionCode,
                regex
            )
        ) return
        if (!CheckUtil.checkVerifyCode(activity, verifyCode)) return
        val encryptMobile = encrypt(mobile)
        // Only the number is encrypted; the verify code and region code are passed through
        // unchanged.
        mobileManager?.checkVerifyCode(activity, encryptMobile, areaCode, verifyCode, regionCode, StringFog.decrypt("", ""), object : UserApiActionCallback() {
            override fun onSuccess() {
                vcodeVerifyLiveData.value = 2
            }

            override fun onStart() {
                vcodeVerifyLiveData.value = 1
            }

            // Of the three verify-code checks, only this bind variant maps onFailed to 4. The Reg
            // and Reset variants leave failures to the base callback.
            override fun onFailed() {
                vcodeVerifyLiveData.value = 4
            }

            override fun onComplete() {
                vcodeVerifyLiveData.value = 3
            }
        })
    }

    /**
     * 检查验证码的识别
     */
    internal open fun checkVerifyCodeForReg(
        activity: Activity?,
        mobile: String?,
        areaCode: String?,
        regionCode: String?,
        verifyCode: String?,
        regex: String?
    ) {
        // Same sequence as checkVerifyCodeForBind, but without a failure mapping, so a failed
        // request emits no 4.
        if (!CheckUtil.checkMobile(
                activity,
                mobile,
                areaCode,
                regionCode,
                regex
            )
        ) return
        if (!CheckUtil.checkVerifyCode(activity, verifyCode)) return
        val encryptMobile = encrypt(mobile)
        mobileManager?.checkVerifyCode(activity, encryptMobile, areaCode, verifyCode, regionCode, StringFog.decrypt("", ""), object : UserApiActionCallback() {
            override fun onSuccess() {
                vcodeVerifyLiveData.value = 2
            }

            override fun onStart() {
                vcodeVerifyLiveData.value = 1
            }

            override fun onComplete() {
                vcodeVerifyLiveData.value = 3
            }
        })
    }

    /**
     * 检查验证码的识别
     */
    internal open fun checkVerifyCodeForReset(
        activity: Activity?,
        needEncrypt: Boolean,
        mobile: String?,
        areaCode: String?,
        regionCode: String?,
        verifyCode: String?,
        regex: String?
    ) {
        // As in sendVerifyCodeForReset, needEncrypt false skips the number check and sends mobile
        // unchanged.
        if (needEncrypt && !CheckUtil.checkMobile(
                activity,
                mobile,
                areaCode,
                regionCode,
                regex
            )
        ) {
            return
        }

        val encryptMobile = if (needEncrypt) encrypt(mobile) else mobile
        // The verify code is still always checked, so a bad code returns before any request even
        // when the number check was skipped.
        if (!CheckUtil.checkVerifyCode(activity, verifyCode)) return
        mobileManager?.checkVerifyCode(activity, encryptMobile, areaCode, verifyCode, regionCode, StringFog.decrypt("", ""), object : UserApiActionCallback() {
            override fun onSuccess() {
                vcodeVerifyLiveData.value = 2
            }

            override fun onStart() {
                vcodeVerifyLiveData.value = 1
            }

            override fun onComplete() {
                vcodeVerifyLiveData.value = 3
            }
        })
    }

    /**
     * 直接调取接口进行手机号的检查
     */
    internal open fun checkMobile(
        activity: Activity,
        areaCode: String?,
        mobileNumber: String?,
        regionCode: String?,
        regex: String?
    ) {
        if (!CheckUtil.checkMobile(activity, mobileNumber, areaCode, regionCode, regex)) return
        val encryptMobile = encrypt(mobileNumber)
        // Success forwards the server's PassportAccountCheckResult unchanged. Lifecycle codes go
        // to the shared mobileOperationResultLiveData.
        mobileManager?.passportAccountCheck(activity, areaCode, encryptMobile, regionCode, object : PassportAccountCheckCallback() {
            override fun onSuccess(checkResult: PassportAccountCheckResult) {
                accountCheckLiveData.value = checkResult
            }

            // The throwable is not reported or logged; only 4 is emitted.
            override fun onFailed(e: Throwable) {
                mobileOperationResultLiveData.value = 4
            }

            override fun onStart() {
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }
        })
    }

    /**
     * 登录后的后续操作->校验sessionId
     */
    internal open fun verifySessionId(
        activity: Activity?,
        email: String?,
        origin: String?,
        userId: String?,
        sessionId: String?,
        isAutoLogin: Boolean,
        isNeedEncrypt: Boolean,
        needReportLogin: Boolean,
        pageName: String
    ) {
        // Session confirmation goes through emailManager with the email, user id and session id.
        // origin is used only when notifying about a deleted account.
        emailManager.verifySessionId(
            activity,
            StringFog.decrypt("", ""),
            email,
            userId,
            sessionId,
            isAutoLogin,
            needReportLogin,
            pageName,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    loginResultLiveData.value = 2
                    // A confirmed session raises the autofill prompt with isNeedEncrypt false, as
                    // registration does.
                    saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(isNeedEncrypt = false)
                }

                override fun onStart() {
                    super.onStart()
                    loginResultLiveData.value = 1
                }

                override fun onComplete() {
                    super.onComplete()
                    loginResultLiveData.value = 3
                }

                override fun onFailed() {
                    super.onFailed()
                    // Both a transport failure here and a server error below emit 4, so observers
                    // cannot tell the two apart from this field.
                    loginResultLiveData.value = 4
                }

                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    // A server error emits 4 before notifyAccountDeleted and the base handler run.
                    // A deleted-account code therefore produces both the 4 and the notification.
                    loginResultLiveData.value = 4
                    rtnCode?.let {
                        notifyAccountDeleted(it, origin)
                    }
                    return super.onServerError(rtnCode, rtnMessage)
                }
            })
    }

    internal fun checkMobileRule(
        activity: Activity,
        areaCode: String?,
        mobileNumber: String?,
        regionCode: String?,
        regex: String?
    ): Boolean {
        // Runs the same CheckUtil rule as the request methods but returns the result directly, so
        // a caller can check a number without starting a request.
        return CheckUtil.checkMobile(activity, mobileNumber, areaCode, regionCode, regex)
    }

    internal fun checkMobileRuleForLogin(activity: Activity, mobileNumber: String?): Boolean {
        // The login variant checks only the number, without area code, region code or regex.
        return CheckUtil.checkMobileNumber(activity, mobileNumber)
    }

    /**
     * 加密
     */
    private fun encrypt(str: String?): String? {
        return try {
            // Uses the core encrypt function, imported under an alias so this private helper can
            // share the name. Any Throwable it throws is caught and its stack trace logged through
            // LogUtil.
            encryptString(str)
        } catch (e: Throwable) {
            LogUtil.e(Log.getStackTraceString(e))
            str
        }
    }

}
