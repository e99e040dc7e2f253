/*
 * Publishes account changes to the UI. The view model subscribes to AccountManager when it is
 * created, pushes each changed account into accountInfoLiveData, and unsubscribes in onCleared, so
 * the manager keeps no reference to a cleared view model.
 */
package com.ixriza.sdk.user.viewmodels

import androidx.lifecycle.MutableLiveData

import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.service.provider.ARouterUtil
import com.ixriza.sdk.service.provider.IdCardProviderService
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.util.NoStickyLiveData

class AccountViewModel : BaseUCViewModel(), AccountManager.OnAccountInfoChangedListener {

    val accountInfoLiveData: MutableLiveData<AccountInfo> by lazy { NoStickyLiveData<AccountInfo>() }

    init {
        AccountManager.getInstance().registerAccountInfoChangedListener(this)
    }

    override fun onAccountInfoChanged(account: AccountInfo?) {
        // postValue can be called from any thread, and a null account is forwarded unchanged to
        // observers.
        accountInfoLiveData.postValue(account)
    }

    fun getAuthCNStatus(): Int? {
        // The result is null when navigation finds no IdCardProviderService; otherwise it is that
        // service's status for the current user id.
        return ARouterUtil.navigation(IdCardProviderService::class.java)
            ?.authenticationStatus(AccountProvider.getUserId())
    }

    override fun onCleared() {
        super.onCleared()
        AccountManager.getInstance().unregisterAccountInfoChangedListener(this)
    }
}
