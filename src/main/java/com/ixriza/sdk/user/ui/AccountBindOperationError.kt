/*
 * Routes account-bind request failures to user feedback. handleSecurityTokenError claims codes
 * from one fixed set and, once the fragment's view is resumed, either finishes the token expiry on
 * the account settings fragment (social) or shows a single invalid-token dialog in that fragment's
 * manager. show handles other codes: blocking codes get a modal tip dialog and the rest get a
 * short toast. findAccountSetting locates the settings fragment by walking up the parent
 * fragments, then falling back to the activity.
 */
package com.ixriza.sdk.user.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.http.SdkHttpResponseCode
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.ui.setting.AccountSettingFragment
import com.ixriza.sdk.user.viewmodels.AccountBindOperationViewModel
import kotlinx.coroutines.launch

internal object AccountBindOperationError {
    private val securityTokenCodes = setOf(
        StringFog.decrypt("", ""),
        StringFog.decrypt("", "")
    )

    private val blockingCodes = setOf(
        StringFog.decrypt("", ""),
        StringFog.decrypt("", ""),
        StringFog.decrypt("", ""),
        SdkHttpResponseCode.BUSINESS_ACCOUNT_FROZEN,
        SdkHttpResponseCode.BUSINESS_USER_LOGIN_BANNED,
        SdkHttpResponseCode.BUSINESS_DEVICE_LOGIN_BANNED,
        SdkHttpResponseCode.BUSINESS_DEVICE_REG_FREEZE
    )

    fun handleSecurityTokenError(
        fragment: Fragment,
        code: String?,
        snapshot: AccountBindOperationViewModel.AccountSnapshot?,
        social: Boolean = false
    ): Boolean {
        // Returning false for codes outside the set lets the caller go on to show().
        if (code !in securityTokenCodes) return false
        // Returns true even when nothing can be shown, so the code counts as handled and a
        // detached fragment or null snapshot drops the error silently.
        if (!fragment.isAdded || fragment.view == null || snapshot == null) return true

        // The view model is scoped to the activity, so it is the same instance other fragments of
        // that activity get.
        val viewModel = ViewModelProvider(fragment.requireActivity()).get(AccountBindOperationViewModel::class.java)
        val owner = fragment.viewLifecycleOwner
        // Launching in the view lifecycle scope cancels the wait if the view is destroyed, and
        // withResumed delays the work until the lifecycle is RESUMED.
        owner.lifecycleScope.launch {
            owner.lifecycle.withResumed {
                fragment.view?.post {
                    // State is checked again because the fragment or the current account may
                    // change before the posted block runs; a snapshot that isCurrent rejects is
                    // ignored.
                    if (!fragment.isAdded || fragment.view == null || !viewModel.isCurrent(snapshot)) return@post
                    val accountSettingFragment = findAccountSetting(fragment) ?: return@post
                    val settingFragmentManager = accountSettingFragment.parentFragmentManager
                    // Showing a dialog after the manager has saved its state would throw, so the
                    // step is skipped.
                    if (settingFragmentManager.isStateSaved) return@post
                    if (social) {
                        accountSettingFragment.finishSecurityTokenExpiry(snapshot, true)
                    } else if (settingFragmentManager.findFragmentByTag(StringFog.decrypt("", "")) == null) {
                        // The snapshot is stored on the shared view model before the dialog is
                        // shown.
                        viewModel.expiredSecurityTokenAccount = snapshot
                        SecurityTokenInvalidDialog().showNow(
                            settingFragmentManager,
                            StringFog.decrypt("", "")
                        )
                    }
                }
            }
        }
        return true
    }

    /**
     * Checks the fragment itself first, then each ancestor, looking in that level's parent manager
     * for an added fragment with the settings tag.
     */
    internal fun findAccountSetting(fragment: Fragment): AccountSettingFragment? {
        var parent: Fragment? = fragment
        while (parent != null) {
            val candidate = parent.parentFragmentManager
                .findFragmentByTag(StringFog.decrypt("", ""))
            if (candidate is AccountSettingFragment && candidate.isAdded) {
                return candidate
            }
            parent = parent.parentFragment
        }
        return fragment.activity
            ?.supportFragmentManager
            ?.findFragmentByTag(StringFog.decrypt("", "")) as? AccountSettingFragment
    }

    fun show(fragment: Fragment, code: String?, message: String?) {
        if (!fragment.isAdded || fragment.view == null) return
        // A null or blank message falls back to the generic no-response string.
        val text = message?.takeIf { it.isNotBlank() } ?: getStringById(fragment, R.string.sdk_hint_no_response)
        // Blocking codes such as a frozen account or a banned device need a dialog the user must
        // acknowledge; other codes only toast.
        if (code in blockingCodes) {
            UCCommonTipDialog().apply {
                setTitle(true, R.string.sdk_tips_title)
                setMessage(text)
                setCloseButtonVisibility(true)
                setPositiveBtnText(R.string.sdk_age_know, null)
            }.also { UCCommonTipDialog.show(fragment.requireActivity(), it) }
        } else {
            ToastUtil.showToastShort(fragment.requireContext(), text)
        }
    }
}
