/*
 * Converts a successful SDK HTTP response body into an AccountInfo result. onSuccess parses the
 * body, passes the parsed account through updateAccount, then handleWithAccount, and wraps what
 * updateAccount returned in HttpResult.Success. Subclasses change the behaviour by overriding
 * those two hooks, which run in that order.
 */
package com.ixriza.sdk.user.base.http

import com.ixriza.sdk.core.http.SdkHttpResultHandler
import com.ixriza.sdk.core.http.model.HttpResult
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo

import io.reactivex.Observable

internal open class UserAccountResultHandler(
    observable: Observable<SdkHttpResult>,
    showToast: Boolean = false
) :
    SdkHttpResultHandler<AccountInfo>(observable, showToast) {

    override fun onSuccess(rspData: String): HttpResult.Success<AccountInfo> {
        // When parseAccountInfo returns null, the method throws instead of returning a result, so
        // no hook runs.
        val serverReturnAccount = AccountInfo.parseAccountInfo(rspData)
            ?: throw Exception(StringFog.decrypt("", ""));
        // The later steps use the account returned here, not the one parsed from the server.
        val account = updateAccount(serverReturnAccount);
        handleWithAccount(account);
        return HttpResult.Success(account)
    }

    protected open fun updateAccount(serverReturnAccount: AccountInfo): AccountInfo {
        return AccountManager.getInstance().updateAccount(serverReturnAccount);
    }

    /**
     * Does nothing by default; it runs after updateAccount and before the result is returned.
     */
    protected open fun handleWithAccount(accountInfo: AccountInfo) {

    }
}
