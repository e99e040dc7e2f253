/*
 * Handles email-account actions for one shared user instance. Many methods pack their inputs into
 * a map, and wherever a password goes into a map it is first encrypted by PwdUtil. Most methods
 * hand the work to PassportManager together with the caller's callback. activateEmail instead
 * calls the HTTP layer directly and stores the returned account in AccountManager before reporting
 * success. verifySessionId goes through LoginManager with a wrapping callback that updates
 * UserLoginCacheManager and calls handleReloadGame after a successful check.
 */
package com.ixriza.sdk.user.base

import android.app.Activity
import android.text.TextUtils
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.PwdUtil
import com.ixriza.sdk.user.base.model.AccountInfo

/**
 * The constructor is private, so the only instance is the lazily created singleton below.
 */
class EmailApiManager private constructor() : AbstractUserInstance() {

    companion object {

        /**
         * Used in three roles: as the name returned by getName, as the identify type passed to
         * PassportManager, and as the map key for the email in checkIdentifyId, resetEmailPassword
         * and passportAccountCheck.
         */
        @JvmField
        val IDENTIFY_TYPE = StringFog.decrypt("", "")

        /**
         * SYNCHRONIZED lazy creates exactly one instance even when first access is concurrent. The
         * JvmName stops the property getter from clashing on the JVM with the getInstance()
         * function below.
         */
        @get:JvmName("instanceValue")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EmailApiManager() }

        @JvmStatic
        fun getInstance(): EmailApiManager = instance
    }

    override fun getName(): String {
        return IDENTIFY_TYPE
    }

    fun sendVerifyCodeToEmailV5(
        activity: Activity?,
        email: String?,
        optype: String,
        userApiActionCallback: UserApiActionCallback?
    ) {
        PassportManager.getInstance().sendVerifyCodeToEmailV5(activity, email, optype, userApiActionCallback)
    }

    /**
     * Sends the current account's userId from AccountManager along with the email being checked.
     */
    fun checkIdentifyId(activity: Activity, email: String?, checkIdentifyIdCallback: CheckIdentifyIdCallback?) {
        val map = HashMap<String, Any?>()
        map[StringFog.decrypt("", "")] = AccountManager.getInstance().userId
        map[IDENTIFY_TYPE] = email
        PassportManager.getInstance().checkIdentifyId(activity, map, checkIdentifyIdCallback)
    }


    /**
     * The password is encrypted by PwdUtil before it enters the map. The code and the
     * security-password token are optional, while the game server id and VIP level are always
     * sent.
     */
    fun bindWithEmail(
        activity: Activity,
        username: String?,
        password: String,
        code: String?,
        pageName: String?,
        userApiActionCallback: UserApiActionCallback?
    ) {
        val map = HashMap<String, Any?>()
        map[StringFog.decrypt("", "")] = IDENTIFY_TYPE
        map[StringFog.decrypt("", "")] = AccountManager.getInstance().userId
        map[StringFog.decrypt("", "")] = username
        map[StringFog.decrypt("", "")] = PwdUtil.encryptSDKPwd(password)
        // TextUtils.isEmpty is true for both null and "", so either value leaves the code out.
        if (!TextUtils.isEmpty(code)) {
            map[StringFog.decrypt("", "")] = code
        }
        // There are no braces, so only the token line depends on this check, and the two lines
        // after it run in every case.
        if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked())
            map[StringFog.decrypt("", "")] = SecurityPwdManager.getInstance().getSecurityPwdToken()
        map[StringFog.decrypt("", "")] = SecurityPwdManager.getInstance().getGameServerId()
        map[StringFog.decrypt("", "")] = SecurityPwdManager.getInstance().getGameVipLevel()
        PassportManager.getInstance().bind(activity, IDENTIFY_TYPE, pageName, map, userApiActionCallback)
    }

    fun loginWithEmail(
        activity: Activity?,
        email: String?,
        password: String?,
        pvPageName: String?,
        userApiActionCallback: UserApiActionCallback
    ) {
        // Passes this instance to PassportManager.login along with the encrypted password.
        val map = HashMap<String, Any?>()
        map[StringFog.decrypt("", "")] = email
        map[StringFog.decrypt("", "")] = PwdUtil.encryptSDKPwd(password)
        map[StringFog.decrypt("", "")] = IDENTIFY_TYPE
        PassportManager.getInstance()
            .login(this, activity, IDENTIFY_TYPE, pvPageName, map, userApiActionCallback)
    }

    fun registerWithEmail(
        activity: Activity,
        username: String?,
        password: String?,
        code: String?,
        pvPageName: String,
        userApiActionCallback: UserApiActionCallback
    ) {
        val map = HashMap<String, Any?>()
        map[StringFog.decrypt("", "")] = username
        map[StringFog.decrypt("", "")] = PwdUtil.encryptSDKPwd(password)
        map[StringFog.decrypt("", "")] = IDENTIFY_TYPE
        // The code is included only when it is non-empty, as in bindWithEmail.
        if (!TextUtils.isEmpty(code)) map[StringFog.decrypt("", "")] = code
        PassportManager.getInstance()
            .register(this, activity, IDENTIFY_TYPE, pvPageName, map, userApiActionCallback)
    }

    fun resetEmailPassword(
        activity: Activity?,
        email: String?,
        emailVC: String?,
        password: String?,
        userApiActionCallback: UserApiActionCallback
    ) {
        val map = HashMap<String, Any?>()
        // The email is keyed by IDENTIFY_TYPE, followed by emailVC and the encrypted new password.
        map[IDENTIFY_TYPE] = email
        map[StringFog.decrypt("", "")] = emailVC
        map[StringFog.decrypt("", "")] = PwdUtil.encryptSDKPwd(password)
        PassportManager.getInstance().resetPassword(activity, map, userApiActionCallback)
    }

    fun verifyEmail(activity: Activity, email: String?, userApiActionCallback: UserApiActionCallback) {
        PassportManager.getInstance().verifyEmail(activity, email, userApiActionCallback)
    }

    fun modifyPassword(
        activity: Activity?,
        oldPassword: String?,
        newPassword: String?,
        userApiActionCallback: UserApiActionCallback
    ) {
        PassportManager.getInstance().modifyPassword(activity, oldPassword, newPassword, userApiActionCallback)
    }

    fun removeAutoLoginSession(name: String?) {
        PassportManager.getInstance().removeAutoLoginSession(name)
    }

    fun getAutoLoginSession(name: String?): String {
        return PassportManager.getInstance().getAutoLoginSession(name)
    }

    /** Activates (verifies) the email of the logged-in account with the code sent to it: /user/activateEmail. */
    fun activateEmail(activity: Activity, email: String?, code: String?, userApiActionCallback: UserApiActionCallback) {
        // The map is typed Any rather than Any?, so each null input, including a null userId, is
        // sent as an empty string.
        val map = HashMap<String, Any>()
        map["email"] = email.orEmpty()
        map["code"] = code.orEmpty()
        map["userid"] = AccountManager.getInstance().userId.orEmpty()
        com.ixriza.sdk.component.http.IxriZaHttp.execute(
            activity,
            { com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory.getUserBaseApiService()
                .activateEmail(com.ixriza.sdk.core.http.SdkRequestBodyFactory.createRequestBodyForUC(map)) },
            object : com.ixriza.sdk.user.base.http.UserAccountSubscriber() {
                override fun doOnStart() {
                    // Base-class handling runs before the caller is told, both here and in
                    // doOnComplete.
                    super.doOnStart()
                    userApiActionCallback.onStart()
                }

                override fun doOnComplete() {
                    super.doOnComplete()
                    userApiActionCallback.onComplete()
                }

                override fun onParseAccountSuccess(accountInfo: AccountInfo) {
                    // The account state is updated before onSuccess, so the caller already sees
                    // the new account.
                    AccountManager.getInstance().updateAccount(accountInfo)
                    userApiActionCallback.onSuccess()
                }

                override fun handleServerError(rtnCode: String, errorMessage: String): Boolean {
                    // The caller's boolean is returned to the subscriber unchanged.
                    return userApiActionCallback.onServerError(rtnCode, errorMessage)
                }

                override fun onFailed(e: Throwable) {
                    // The throwable is handed to the caller's onRequestFailed.
                    userApiActionCallback.onRequestFailed(e)
                }
            })
    }

    fun verifySessionId(
        activity: Activity?,
        identifyType: String?,
        email: String?,
        userId: String?,
        sessionId: String?,
        needToast: Boolean,
        needReportLogin: Boolean,
        pvPageName: String?,
        userApiActionCallback: UserApiActionCallback
    ) {
        // Wraps the caller's callback so that a successful check also refreshes the login cache
        // and reloads the game. The other events pass straight through.
        LoginManager.getInstance().verifySessionIdNew(
            activity,
            identifyType,
            email,
            userId,
            sessionId,
            needToast,
            needReportLogin,
            pvPageName,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    val checkLogined = AccountManager.getInstance().loginedAccount
                    // The cache is updated only when AccountManager has a logged-in account, and
                    // the caller is notified before handleReloadGame runs.
                    checkLogined?.let { UserLoginCacheManager.updateUserOrAdd(checkLogined) }
                    userApiActionCallback.onSuccess()
                    handleReloadGame()
                }

                override fun onFailed() {
                    userApiActionCallback.onFailed()
                }

                override fun onComplete() {
                    userApiActionCallback.onComplete()
                }

                override fun onStart() {
                    userApiActionCallback.onStart()
                }

                override fun onServerError(rtnCode: String, rtnMessage: String): Boolean {
                    // The caller's return value is not used; this method returns the base
                    // implementation's result.
                    userApiActionCallback.onServerError(rtnCode, rtnMessage)
                    return super.onServerError(rtnCode, rtnMessage)
                }
            })
    }

    /**
     * The email is keyed by IDENTIFY_TYPE, as in checkIdentifyId.
     */
    fun passportAccountCheck(activity: Activity, email: String?, checkCallback: PassportAccountCheckCallback) {
        val params = HashMap<String, Any?>()
        params[IDENTIFY_TYPE] = email
        PassportManager.getInstance().passportAccountCheck(activity, params, checkCallback)
    }
}
