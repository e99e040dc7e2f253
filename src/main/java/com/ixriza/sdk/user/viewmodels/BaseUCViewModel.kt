/*
 * Base view model for the account screens: exposes the logged-in account, lazily created
 * NoStickyLiveData channels the screens observe, and input checks that forward to CheckUtil.
 * Subclasses pass userApiCallback to API calls, so a success emits
 * SaveAutofillDialogToggle(false). They report response codes through notifyAccountDeleted, so
 * deletion-related codes emit the old account on accountDeletedLiveData.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.ixriza.sdk.core.http.SdkHttpResponseCode
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData

/**
 * 状态管理基类
 */
abstract class BaseUCViewModel : ViewModel() {

    /**
     * Custom getter with no backing field, so each read asks AccountManager again and sees any
     * login or logout since creation; JvmName keeps its JVM getter from clashing with
     * getAccountInfo below.
     */
    val accountInfo: AccountInfo?
        @JvmName("accountInfoValue") get() = AccountManager.getInstance().loginedAccount

    fun getAccountInfo(): AccountInfo? = accountInfo

    // 切换 登录/注册 事件
    internal val emailMobilePageChangeLiveData by lazy { NoStickyLiveData<Int>() }

    // 切换账号登录成功事件
    internal val loginResultLiveData by lazy { NoStickyLiveData<Int>() }

    // 重置密码结果
    internal val resetPasswordLiveData by lazy { NoStickyLiveData<PassportResetPasswordResult>() }
    internal val saveAutofillDialogToggleLiveData by lazy { NoStickyLiveData<SaveAutofillDialogToggle>() }
    internal val loginSwitchPageChangeLiveData by lazy { NoStickyLiveData<LoginSwitchPageChangeOptions>() }
    internal val loginSwitchEmailPageChangeLiveData by lazy { NoStickyLiveData<LoginSwitchPageChangeOptions>() }
    internal val loginSwitchMobilePageChangeLiveData by lazy { NoStickyLiveData<LoginSwitchPageChangeOptions>() }
    internal val accountDeletedLiveData by lazy {
        NoStickyLiveData<String>()
    }
    internal val scrollerViewLiveData by lazy {
        NoStickyLiveData<ScrollerViewByOffset>()
    }
    internal val commonHintLiveData by lazy { NoStickyLiveData<Int>() }
    /**
     * Shared callback for subclasses' API calls; after the base onSuccess runs, it sets the
     * autofill toggle to false on saveAutofillDialogToggleLiveData.
     */
    protected val userApiCallback = object : UserApiActionCallback() {
        override fun onSuccess() {
            super.onSuccess()
            saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
        }
    }

    /**
     * 旧密码规则
     */
    internal fun checkOldPasswordRule(activity: Activity?, oldPassword: String?): Boolean {
        // Each check below only forwards to CheckUtil with the activity, which may be null, and
        // returns its verdict unchanged.
        return CheckUtil.checkPasswordLength(activity, oldPassword)
    }

    /**
     * 新密码规则
     */
    internal fun checkNewPasswordRule(activity: Activity?, newPassword: String?): Boolean {
        return CheckUtil.checkPasswordNew(activity, newPassword)
    }

    /**
     * 登录密码规则
     */
    internal fun checkLoginPasswordRule(activity: Activity?, password: String?): Boolean {
        return CheckUtil.checkPasswordForLogin(activity, password)
    }

    /**
     * 验证码规则
     */
    internal fun checkVerifyCodeRule(activity: Activity?, otp: String?): Boolean {
        return CheckUtil.checkVerifyCode(activity, otp)
    }

    /**
     * 验证两次password设置是否一致
     */
    internal fun checkPasswordEqualsRule(activity: Activity?, newPassword: String?,reNewPassword: String?): Boolean{
        return CheckUtil.checkPasswordEquals(activity,newPassword,reNewPassword)
    }

    protected fun notifyAccountDeleted(rtnCode: String, oldAccount: String?){
        // Only these three business codes count as a missing account; any other code emits
        // nothing, and oldAccount is emitted even when null.
        if (rtnCode == SdkHttpResponseCode.BUSINESS_USER_DELETED
            || rtnCode == SdkHttpResponseCode.BUSINESS_EMAIL_NOTEXIST
            || rtnCode == SdkHttpResponseCode.BUSINESS_PASSPORT_MOBILE_NOT_EXISTS
        ){
            accountDeletedLiveData.value = oldAccount
        }
    }
}
