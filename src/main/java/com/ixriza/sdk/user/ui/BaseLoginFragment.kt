/*
 * Base for login screens. setup sends login results from both the email and mobile view models to
 * one loginOperationResult, and shows or cancels the autofill save dialog for the email, mobile
 * and third-party view models. It also throttles third-party login taps and reads or removes
 * stored auto-login sessions keyed by both name and user id.
 */
package com.ixriza.sdk.user.ui

import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.showSaveAutofillDialog

abstract class BaseLoginFragment : BaseUCFragment() {

    abstract fun loginOperationResult(result: Int)

    /**
     * One observer is shared by both login live datas, so subclasses see a single stream of result
     * codes whatever the source.
     */
    private val loginObserver = Observer<Int> {
        loginOperationResult(it)
    }

    private val autofillDialogToggleObserver = Observer<SaveAutofillDialogToggle> {
        // A true isCommit shows the save dialog, and anything else cancels it.
        if (it.isCommit) showSaveAutofillDialog()
        else cancelSaveAutofillDialog()
    }

    override fun setup() {
        emailViewModel.loginResultLiveData.observe(this, loginObserver)
        mobileViewModel.loginResultLiveData.observe(this, loginObserver)
        emailViewModel.saveAutofillDialogToggleLiveData.observe(this, autofillDialogToggleObserver)
        mobileViewModel.saveAutofillDialogToggleLiveData.observe(this, autofillDialogToggleObserver)
        thirdPartyViewModel.saveAutofillDialogToggleLiveData.observe(this, autofillDialogToggleObserver)
    }

    protected fun loginWithThird(platform: String) {
        // A tap rejected by the throttler returns before either the click report or the login.
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            return
        }

        // The click is reported before the login starts.
        thirdPartyViewModel.reportPageBtnClickForPlatform(platform, StringFog.decrypt("", ""))

        thirdPartyViewModel.loginWithThird(requireActivity(), platform, StringFog.decrypt("", ""))
    }

    protected fun getAutoLoginSession(userListInfo: UserListInfo?): String? {
        // The name key is tried first. A null or empty result falls back to the user id key, so a
        // name lookup that yields "" leads to a user id lookup. A null userListInfo passes null to
        // both lookups.
        return emailViewModel.getEmailAutoLoginSession(userListInfo?.name)?.takeIf {
            it.isNotEmpty()
        } ?: run {
            emailViewModel.getEmailAutoLoginSession(userListInfo?.userid)
        }
    }

    protected fun removeAutoLoginSession(userListInfo: UserListInfo?) {
        // Sessions are removed under both keys, matching the two lookups in getAutoLoginSession.
        emailViewModel.removeEmailAutoLoginSession(userListInfo?.name)
        emailViewModel.removeEmailAutoLoginSession(userListInfo?.userid)
    }
}
