/*
 * Runs email and mobile binding flows for the logged-in account: checking whether an operation is
 * allowed, sending and checking verification codes, unbinding, rebinding, activating an email and
 * refreshing the stored account. Each flow starts from an AccountSnapshot built by captureAccount,
 * and later steps compare it with AccountManager's logged-in account through isCurrent, so results
 * that arrive after a logout or session switch are dropped or refused. Rebinding takes two steps:
 * rememberVerifiedOldAccount stores the verified old identity and code, and rebind reads them back
 * through currentRebindContext to send old and new identities in one request. Requests are built
 * as key-value body maps and passed to PassportManager or EmailApiManager, which report back
 * through UserApiActionCallback.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixriza.sdk.component.http.IAsyncObservableGenerator
import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.core.util.encrypt
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.EmailApiManager
import com.ixriza.sdk.user.base.PassportManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory
import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber
import com.ixriza.sdk.user.base.model.AccountInfo

import io.reactivex.Observable

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountBindOperationViewModel : ViewModel() {

    /**
     * The identify types are compared with the identifyType argument to choose between the email
     * branch and the mobile branch, and the operation values are sent to the server as the
     * operation type.
     */
    companion object {
        @JvmField
        val TYPE_EMAIL = StringFog.decrypt("", "")
        @JvmField
        val TYPE_MOBILE = StringFog.decrypt("", "")

        @JvmField
        val OPERATION_REBIND = StringFog.decrypt("", "")
        @JvmField
        val OPERATION_UNBIND = StringFog.decrypt("", "")

        @JvmField
        val SEND_OPERATION_REBIND_CURRENT = StringFog.decrypt("", "")
        @JvmField
        val SEND_OPERATION_REBIND_NEW = StringFog.decrypt("", "")
        @JvmField
        val SEND_OPERATION_UNBIND = StringFog.decrypt("", "")

        @JvmField
        val CHECK_OPERATION_REBIND = StringFog.decrypt("", "")
    }

    /**
     * Fields are never null: captureAccount maps missing values to empty strings.
     */
    data class AccountSnapshot(
        val userId: String,
        val sessionId: String,
        val email: String,
        val encryptedMobile: String,
        val areaCode: String,
        val regionCode: String
    )

    /**
     * Holds the old identity and the code it was verified with, so rebind can send them together
     * with the new identity later.
     */
    data class VerifiedRebindContext(
        val identifyType: String,
        val account: AccountSnapshot,
        val oldVerifyCode: String
    )

    private var activationSendAccount: AccountSnapshot? = null
    /**
     * Measured on the SystemClock.elapsedRealtime clock, which keeps counting through sleep and is
     * not moved by changes to the wall clock.
     */
    private var activationSendDeadline = 0L
    private var verifiedRebindContext: VerifiedRebindContext? = null
    internal var expiredSecurityTokenAccount: AccountSnapshot? = null

    internal fun rememberActivationCodeSent(snapshot: AccountSnapshot) {
        activationSendAccount = snapshot
        // Starts a 60-second cooldown for the given account, for example a send at 100000 ms sets
        // the deadline to 160000 ms.
        activationSendDeadline = SystemClock.elapsedRealtime() + 60 * 1000
    }

    /**
     * With a deadline of 160000, a call at 130000 returns 30000, and a call at 170000 returns 0
     * through coerceAtLeast.
     */
    internal fun activationCooldownMillis(): Long {
        val activationSendAccount = activationSendAccount ?: return 0L
        // A cooldown started under another user or session does not block the current account.
        if (!isCurrent(activationSendAccount)) {
            return 0L
        }
        return (activationSendDeadline - SystemClock.elapsedRealtime())
            .coerceAtLeast(0L)
    }

    /**
     * Returns null when no account is logged in.
     */
    fun captureAccount(): AccountSnapshot? {
        val account = AccountManager.getInstance().loginedAccount ?: return null
        return AccountSnapshot(
            userId = account.userId.orEmpty(),
            sessionId = account.sessionId.orEmpty(),
            email = if (account.email.isNullOrEmpty()) {
                // When the email is null or empty, the account name is stored in the email field
                // instead.
                account.name.orEmpty()
            } else {
                account.email.orEmpty()
            },
            encryptedMobile = account.encryptMobile.orEmpty(),
            areaCode = account.areaCode.orEmpty(),
            regionCode = account.regionCode.orEmpty()
        )
    }

    /**
     * Matches on userId, and also on sessionId unless allowSessionChange is true, so a re-login by
     * the same user counts as a different account by default.
     */
    fun isCurrent(snapshot: AccountSnapshot, allowSessionChange: Boolean = false): Boolean {
        val account = AccountManager.getInstance().loginedAccount ?: return false
        return TextUtils.equals(snapshot.userId, account.userId) &&
            (allowSessionChange || TextUtils.equals(snapshot.sessionId, account.sessionId))
    }

    fun checkBindOperation(
        activity: Activity,
        identifyType: String,
        operationType: String,
        snapshot: AccountSnapshot,
        callback: UserApiActionCallback
    ) {
        // The wrapper drops start, success, failure and server-error callbacks if the account
        // changes before the response arrives.
        val guardedCallback = guard(snapshot, callback)
        PassportManager.getInstance().checkBindOperation(
            activity,
            identifyType,
            operationType,
            guardedCallback
        )
    }

    fun sendVerifyCode(
        activity: Activity,
        identifyType: String,
        identity: String,
        areaCode: String,
        regionCode: String,
        operationType: String,
        snapshot: AccountSnapshot,
        mobileIsEncrypted: Boolean,
        callback: UserApiActionCallback
    ) {
        val guardedCallback = guard(snapshot, callback)
        // The identity and operation type are always sent, and the mobile-only fields are added
        // below.
        val bodyMap = hashMapOf<String, Any?>().apply {
            put(StringFog.decrypt("", ""), identity)
            put(StringFog.decrypt("", ""), operationType)
        }
        if (identifyType == TYPE_MOBILE) {
            // A mobile number the caller has already encrypted is sent as given, so it is not
            // encrypted twice.
            val encryptedMobile = if (mobileIsEncrypted) identity else encryptMobile(identity)
            // When encryption throws, the call fails locally with onFailed then onComplete, and no
            // request is made.
            if (encryptedMobile == null) {
                guardedCallback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                guardedCallback.onComplete()
                return
            }
            bodyMap[StringFog.decrypt("", "")] = encryptedMobile
            bodyMap[StringFog.decrypt("", "")] = areaCode
            bodyMap[StringFog.decrypt("", "")] = regionCode
        }
        PassportManager.getInstance().sendBindVerifyCode(
            activity,
            identifyType,
            bodyMap,
            guardedCallback
        )
    }

    fun checkVerifyCode(
        activity: Activity,
        identifyType: String,
        identity: String,
        areaCode: String,
        regionCode: String,
        verifyCode: String,
        operationType: String,
        snapshot: AccountSnapshot,
        callback: UserApiActionCallback
    ) {
        val guardedCallback = guard(snapshot, callback)
        val bodyMap = hashMapOf<String, Any?>().apply {
            put(StringFog.decrypt("", ""), identity)
            put(StringFog.decrypt("", ""), operationType)
            put(StringFog.decrypt("", ""), verifyCode)
        }
        // Only the mobile branch adds area and region codes, and the identity is sent as the
        // caller gave it, without encryption.
        if (identifyType == TYPE_MOBILE) {
            bodyMap[StringFog.decrypt("", "")] = areaCode
            bodyMap[StringFog.decrypt("", "")] = regionCode
        }
        PassportManager.getInstance().checkBindVerifyCode(
            activity,
            identifyType,
            bodyMap,
            guardedCallback
        )
    }

    fun rememberVerifiedOldAccount(
        identifyType: String,
        account: AccountSnapshot,
        oldVerifyCode: String
    ) {
        // Replaces any earlier context, so only one verified old account is kept at a time.
        verifiedRebindContext = VerifiedRebindContext(identifyType, account, oldVerifyCode)
    }

    fun currentRebindContext(identifyType: String): VerifiedRebindContext? {
        val context = verifiedRebindContext ?: return null
        // A stored context is cleared when it belongs to another identify type or to an account
        // that is no longer current, so a verified old code cannot carry over to a different flow
        // or login.
        if (context.identifyType != identifyType || !isCurrent(context.account)) {
            clearRebindContext()
            return null
        }
        return context
    }

    fun unbind(
        activity: Activity,
        identifyType: String,
        verifyCode: String,
        snapshot: AccountSnapshot,
        callback: UserApiActionCallback
    ) {
        // The body uses the snapshot's stored identity, not user input, and the snapshot's userId
        // and sessionId are sent with the request.
        val bodyMap = hashMapOf<String, Any?>()
        bodyMap[StringFog.decrypt("", "")] = identifyType

        if (identifyType == TYPE_EMAIL) {
            bodyMap[StringFog.decrypt("", "")] = snapshot.email
            bodyMap[StringFog.decrypt("", "")] = verifyCode
        } else {
            bodyMap[StringFog.decrypt("", "")] = snapshot.encryptedMobile
            bodyMap[StringFog.decrypt("", "")] = snapshot.areaCode
            bodyMap[StringFog.decrypt("", "")] = snapshot.regionCode
            bodyMap[StringFog.decrypt("", "")] = verifyCode
        }

        PassportManager.getInstance().unbindAccount(
            activity,
            bodyMap,
            snapshot.userId,
            snapshot.sessionId,
            callback
        )
    }

    /**
     * Returns false only when there is no valid rebind context, in which case the callback is
     * never called. True means the callback has been or will be called.
     */
    fun rebind(
        activity: Activity,
        identifyType: String,
        newIdentity: String,
        newAreaCode: String,
        newRegionCode: String,
        newVerifyCode: String,
        callback: UserApiActionCallback
    ): Boolean {
        val context = currentRebindContext(identifyType) ?: return false
        val bodyMap = hashMapOf<String, Any?>()
        bodyMap[StringFog.decrypt("", "")] = identifyType

        if (identifyType == TYPE_EMAIL) {
            bodyMap[StringFog.decrypt("", "")] = context.account.email
            bodyMap[StringFog.decrypt("", "")] = context.oldVerifyCode
            bodyMap[StringFog.decrypt("", "")] = newIdentity
            bodyMap[StringFog.decrypt("", "")] = newVerifyCode
        } else {
            // Only the new number is encrypted here, because the old number is already stored
            // encrypted in the snapshot.
            val encryptedMobile = encryptMobile(newIdentity)
            if (encryptedMobile == null) {
                callback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                callback.onComplete()
                // Returns true because the callback has already been called with the failure.
                return true
            }
            bodyMap[StringFog.decrypt("", "")] = context.account.encryptedMobile
            bodyMap[StringFog.decrypt("", "")] = context.account.areaCode
            bodyMap[StringFog.decrypt("", "")] = context.account.regionCode
            bodyMap[StringFog.decrypt("", "")] = context.oldVerifyCode
            bodyMap[StringFog.decrypt("", "")] = encryptedMobile
            bodyMap[StringFog.decrypt("", "")] = newAreaCode
            bodyMap[StringFog.decrypt("", "")] = newRegionCode
            bodyMap[StringFog.decrypt("", "")] = newVerifyCode
        }

        // The request is made for the account that verified the old code, not for whoever is
        // logged in now.
        PassportManager.getInstance().rebindAccount(
            activity,
            bodyMap,
            context.account.userId,
            context.account.sessionId,
            callback
        )
        return true
    }

    fun clearRebindContext() {
        verifiedRebindContext = null
    }

    internal fun refreshBindingState(activity: Activity, snapshot: AccountSnapshot) {
        // Does nothing when the snapshot's account or session has changed.
        if (!isCurrent(snapshot)) return
        IxriZaHttp.execute(
            activity,
            object : IAsyncObservableGenerator<SdkHttpResult> {
                override fun generateObservable(): Observable<SdkHttpResult> {
                    val requestParams = hashMapOf<String, Any?>().apply {
                        put(StringFog.decrypt("", ""), snapshot.userId)
                    }
                    val bodyWithSessionId =
                        UserBaseApiServiceFactory.createRequestBodyWithSessionId(
                            requestParams,
                            snapshot.sessionId
                        )
                    // Fetches the account info with the snapshot's userId and sessionId.
                    return UserBaseApiServiceFactory.getUserBaseApiService().getInfo(bodyWithSessionId)
                }
            },
            object : UserHttpResultSubscriber(false) {
                override fun onSuccess(result: String) {
                    // The coroutine is cancelled when the ViewModel is cleared, so an account
                    // update does not run after the screen is gone.
                    viewModelScope.launch {
                        // Parsing runs on the IO dispatcher, and a null parse result ends the
                        // coroutine without updating anything.
                        val account = withContext(
                            Dispatchers.IO +
                                CoroutineName(StringFog.decrypt("", ""))
                        ) {
                            AccountInfo.parseAccountInfo(result)
                        } ?: return@launch
                        // Only apply the refreshed info if the same account is still logged in
                        synchronized(AccountManager.getInstance()) {
                            // Both checks are needed: the login may have changed during parsing,
                            // and the response could describe a different user.
                            if (
                                !isCurrent(snapshot) ||
                                account.userId != snapshot.userId
                            ) {
                                return@synchronized
                            }
                            // When the parsed info has no session, the snapshot's session is
                            // copied into it so that the stored account keeps a session.
                            if (account.sessionId.isNullOrEmpty()) {
                                account.sessionId = snapshot.sessionId
                            }
                            AccountManager.getInstance().updateAccount(account)
                        }
                    }
                }

                // Returns true for every server error and does nothing else.
                override fun handleServerError(
                    rtnCode: String?,
                    rtnMessage: String?
                ): Boolean = true
            }
        )
    }

    internal fun activateEmail(
        activity: Activity,
        email: String,
        code: String,
        snapshot: AccountSnapshot,
        callback: UserApiActionCallback
    ) {
        // A stale snapshot fails at once with onFailed then onComplete, and EmailApiManager is not
        // called.
        if (!isCurrent(snapshot)) {
            callback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            callback.onComplete()
            return
        }
        EmailApiManager.getInstance().activateEmail(activity, email, code, callback)
    }

    private fun encryptMobile(mobile: String): String? {
        return runCatching {
            // Returns null only if encryption throws. A null encryption result becomes an empty
            // string.
            encrypt(mobile).orEmpty()
        }.getOrNull()
    }

    // Forwards callbacks only while the snapshot's account is still the logged-in one
    private fun guard(
        snapshot: AccountSnapshot,
        callback: UserApiActionCallback
    ): UserApiActionCallback {
        // Each wrapper is bound to one snapshot and checks it again at every callback, not only
        // when the request starts.
        return object : UserApiActionCallback() {
            override fun onStart() {
                if (isCurrent(snapshot)) {
                    callback.onStart()
                }
            }

            override fun onSuccess() {
                if (isCurrent(snapshot)) {
                    callback.onSuccess()
                }
            }

            /**
             * Forwards the failure code and message read from this wrapper through the
             * two-argument onFailed.
             */
            override fun onFailed() {
                if (isCurrent(snapshot)) {
                    callback.onFailed(getFailureCode(), getFailureMessage())
                }
            }

            /**
             * Forwarded even when the account has changed, so the caller always gets the closing
             * call.
             */
            override fun onComplete() {
                callback.onComplete()
            }

            /**
             * For a stale account the error is consumed by returning true, and it is not
             * forwarded.
             */
            override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                if (!isCurrent(snapshot)) {
                    return true
                }
                return callback.onServerError(rtnCode, rtnMessage)
            }
        }
    }

    override fun onCleared() {
        clearRebindContext()
        // The activation cooldown fields are not reset here.
        expiredSecurityTokenAccount = null
        super.onCleared()
    }
}
