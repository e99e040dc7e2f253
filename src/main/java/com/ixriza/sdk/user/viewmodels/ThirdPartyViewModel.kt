/*
 * Runs third-party account login, bind, register and unbind for a login type by looking up an
 * AbsThirdPartyUserInstance in UserInstanceManager, and publishes outcomes through
 * NoStickyLiveData fields that screens observe. Login and register post true to
 * thirdPartyOperationResultLiveData and turn off the autofill save prompt, while bind refreshes
 * the security password status instead. The unbind check snapshots the logged-in account and wraps
 * the caller's callback, so results that arrive after the account changed are dropped, before
 * handing off to PassportManager. getUserInfo syncs profile data through LoginManager and posts a
 * SyncUserInfoResult tagged with the caller's flag.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper
import com.ixriza.sdk.user.base.AbsThirdPartyUserInstance
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.LoginManager
import com.ixriza.sdk.user.base.PassportManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.SyncUserInfoApiActionCallback
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.UserInstanceManager
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.SyncUserInfoResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.NoStickyLiveData

open class ThirdPartyViewModel : BaseUCViewModel() {
    /**
     * Identity of the account that was logged in when an unbind check started; the user ID and
     * session ID together decide whether later results still belong to it.
     */
    private data class AccountSnapshot(
        val userId: String,
        val sessionId: String
    )

    /**
     * OPERATION_UNBIND is the operation argument passed to both PassportManager bind checks.
     */
    private companion object {
        @Deprecated("")
        @JvmField
        val OPERATION_UNBIND = StringFog.decrypt("", "")
    }

    /**
     * Only successful login or register posts here, always true; failures reach no observer
     * through this field.
     */
    internal val thirdPartyOperationResultLiveData by lazy {
        NoStickyLiveData<Boolean>()
    }
    /**
     * Carries every getUserInfo outcome, with the caller's flag so observers can tell requests
     * apart.
     */
    internal val syncUserInfoResultLiveData by lazy {
        NoStickyLiveData<SyncUserInfoResult>()
    }
    internal val securityManager by lazy {
        SecurityPwdManager.getInstance()
    }
    private val reportManager by lazy {
        UserEventReportManager.getInstance()
    }

    /**
     * When the login type does not resolve to an AbsThirdPartyUserInstance, the safe cast gives
     * null and nothing runs, not even a callback.
     */
    internal open fun loginWithThird(
        activity: Activity,
        loginType: String,
        pageName: String
    ) {
        (UserInstanceManager.getInstance().getUserInstance(loginType) as? AbsThirdPartyUserInstance)?.login(
            activity,
            pageName,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    // postValue delivers on the main thread later, whereas the setValue below must
                    // already run on the main thread, as LiveData requires.
                    thirdPartyOperationResultLiveData.postValue(true)
                    saveAutofillDialogToggleLiveData.setValue(SaveAutofillDialogToggle(false))
                }
            })
    }

    /**
     * A successful bind posts nothing to thirdPartyOperationResultLiveData; it only hides the
     * autofill prompt and refreshes the security password status from the server.
     */
    internal open fun bindWithThird(
        activity: Activity,
        loginType: String,
        userid: String?,
        pageName: String
    ) {
        (UserInstanceManager.getInstance().getUserInstance(loginType) as? AbsThirdPartyUserInstance)?.bind(
            activity,
            userid,
            true,
            pageName,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    saveAutofillDialogToggleLiveData.setValue(SaveAutofillDialogToggle(false))
                    securityManager.fetchSecurityPwdStatusFromServer()
                }
            }
        )
    }

    /** The result of a third-party login or register started from the login screens. */
    private fun getUserApiCallback() = object : UserApiActionCallback() {
        override fun onSuccess() {
            thirdPartyOperationResultLiveData.postValue(true)
            saveAutofillDialogToggleLiveData.setValue(SaveAutofillDialogToggle(false))
        }
    }

    /**
     * Uses the same success handling as loginWithThird; an unknown login type is silently ignored
     * here too.
     */
    internal open fun registerWithThird(
        activity: Activity,
        loginType: String
    ) {
        (UserInstanceManager.getInstance().getUserInstance(loginType) as? AbsThirdPartyUserInstance)?.register(
            activity, getUserApiCallback()
        )
    }

    /**
     * The account is captured before any work, so a missing login fails at once with onFailed
     * followed by onComplete.
     */
    internal fun checkUnbindWithThird(
        activity: Activity,
        loginType: String,
        callback: UserApiActionCallback
    ) {
        val accountSnapshot = captureAccount()
        if (accountSnapshot == null) {
            callback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            callback.onComplete()
            return
        }
        // Only PassportManager's callbacks go through the guard; the unsupported-type failure
        // below reaches the raw callback directly.
        val currentCallback = guard(accountSnapshot, callback)
        val thirdPartyEmailType = PassportManager.getInstance()
        val thirdType =
            toBindOperationIdentifyType(loginType) ?: kotlin.run {
                callback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                callback.onComplete()
                return
            }
        // One login type uses checkThirdBindOperation; all other supported types use
        // checkBindOperation.
        if (loginType == StringFog.decrypt("", "")) {
            thirdPartyEmailType.checkThirdBindOperation(
                activity,
                thirdType,
                OPERATION_UNBIND,
                currentCallback
            )
        } else {
            thirdPartyEmailType.checkBindOperation(
                activity,
                thirdType,
                OPERATION_UNBIND,
                currentCallback
            )
        }
    }

    /**
     * Unlike the check step, unbind is not wrapped by the account guard, so its results reach the
     * callback even if the account changed meanwhile.
     */
    internal fun unbindWithThird(
        activity: Activity,
        loginType: String,
        callback: UserApiActionCallback
    ) {
        val thirdParty =
            UserInstanceManager.getInstance().getUserInstance(loginType) as? AbsThirdPartyUserInstance
                ?: run {
                    callback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                    callback.onComplete()
                    return
                }
        thirdParty.unbind(activity, callback)
    }

    /**
     * Maps a login type to the identifier PassportManager expects, taking the first matching
     * branch; any type outside the nine listed yields null, which checkUnbindWithThird treats as a
     * failure.
     */
    private fun toBindOperationIdentifyType(loginType: String): String? {
        return when (loginType) {
            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            StringFog.decrypt("", "") -> {
                StringFog.decrypt("", "")
            }

            else -> null
        }
    }

    /**
     * Returns null when no account is logged in; null IDs are stored as empty strings.
     */
    private fun captureAccount(): AccountSnapshot? {
        val account = AccountManager.getInstance().loginedAccount ?: return null
        return AccountSnapshot(account.userId ?: "", account.sessionId ?: "")
    }

    /**
     * Both IDs must match, so the same user logging in again with a new session ID counts as a
     * different account and stale results are dropped.
     */
    private fun isCurrent(accountSnapshot: AccountSnapshot): Boolean {
        val account = AccountManager.getInstance().loginedAccount ?: return false
        return TextUtils.equals(accountSnapshot.userId, account.userId) &&
            TextUtils.equals(accountSnapshot.sessionId, account.sessionId)
    }

    // Forwards results only while the account captured in the snapshot is still logged in
    private fun guard(
        accountSnapshot: AccountSnapshot,
        callback: UserApiActionCallback
    ): UserApiActionCallback {
        // onStart, onSuccess, onFailed and onServerError are forwarded only while the snapshot
        // account is current.
        return object : UserApiActionCallback() {
            override fun onStart() {
                if (isCurrent(accountSnapshot)) {
                    callback.onStart()
                }
            }

            override fun onSuccess() {
                if (isCurrent(accountSnapshot)) {
                    callback.onSuccess()
                }
            }

            override fun onFailed() {
                if (isCurrent(accountSnapshot)) {
                    // Forwards the failureCode and failureMessage held by this wrapper, since the
                    // no-argument onFailed receives none.
                    callback.onFailed(failureCode, failureMessage)
                }
            }

            override fun onComplete() {
                // onComplete is always forwarded, even for a stale account, so the caller can
                // still finish its cleanup.
                callback.onComplete()
            }

            override fun onServerError(
                code: String?,
                message: String?
            ): Boolean {
                // For a stale account the error is swallowed and true is returned without
                // consulting the caller.
                if (!isCurrent(accountSnapshot)) return true
                return callback.onServerError(code, message)
            }
        }
    }

    /**
     * An empty or null userId does nothing, with no request and no LiveData update, so observers
     * waiting on the flag get no result.
     */
    internal open fun getUserInfo(
        userId: String?, flag: String, showDialog: Boolean = true,
        needFetchSecurityStatus: Boolean = true
    ) {
        if (!TextUtils.isEmpty(userId)) {
            val progressDialogHelper: SimpleProgressDialogHelper? =
                if (showDialog) SimpleProgressDialogHelper() else null
            LoginManager.getInstance().getUserInfo(userId,
                object : SyncUserInfoApiActionCallback() {
                    override fun onStart() {
                        // The dialog is shown on the game activity when the request starts and
                        // dismissed in each of the three outcome callbacks below.
                        progressDialogHelper?.show(IxriZaCore.getGameActivity())
                    }

                    override fun onSuccess() {
                        progressDialogHelper?.dismiss()
                        // Assigning value calls setValue, which LiveData only allows on the main
                        // thread.
                        syncUserInfoResultLiveData.value = SyncUserInfoResult(flag, true)
                        if (needFetchSecurityStatus) {
                            securityManager.fetchSecurityPwdStatusFromServer()
                        }
                    }

                    override fun onFailed() {
                        progressDialogHelper?.dismiss()
                        syncUserInfoResultLiveData.value = SyncUserInfoResult(flag, false)
                            .also {
                                it.errorCode = failureCode
                                it.errorMsg = failureMessage
                            }
                    }

                    override fun onAccountDelete() {
                        progressDialogHelper?.dismiss()
                        // The third constructor argument set to true marks the account-deleted
                        // outcome, unlike an ordinary failure.
                        syncUserInfoResultLiveData.value = SyncUserInfoResult(flag, false, true).also {
                            it.errorCode = StringFog.decrypt("", "")
                            it.errorMsg = StringFog.decrypt("", "")
                        }
                    }
                })
        }
    }

    internal fun reportPageBtnClickForPlatform(platformName: String, pageName: String) {
        // The platform name is first turned into a button click type by the report manager and
        // then reported with the page name.
        reportManager.reportPageBtnClick(reportManager.getThirdBtnClickType(platformName), pageName)
    }
}
