/*
 * Sends the user to the right password or security-password reset screen, based on which of email
 * and mobile login are integrated and, for the security password, which of them the account has
 * bound. When both apply, a throttled choice comes first: a selector for the password, or a single
 * combined page for the security password. When neither applies to the security password, a tip
 * dialog offers FAQ help instead. The return helpers run after verification or a reset and read a
 * source tag stored in the fragment's arguments under KEY_RESET_SECURITY_PWD_VERIFY_SOURCE. They
 * show that source fragment and pop back to it, or finish the host when the pop fails.
 */
package com.ixriza.sdk.user.base

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.restoreBackStackFocus
import com.ixriza.sdk.user.base.util.showFromBackStackByTag
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.ui.BaseFragment
import com.ixriza.sdk.user.ui.UCCommonTipDialog
import com.ixriza.sdk.user.ui.UCResetPwdSelectorFragment

object ResetPwdServiceManager {

    /*
     * 查看邮箱绑定/手机绑定重置密码的页面
     */
    fun showResetPassword(fragment: BaseFragment, bundle: Bundle) {
        val activity: Activity = fragment.requireActivity()
        // With both integrations the user has to choose. With neither, no page opens and the call
        // does nothing.
        if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
            //邮箱，手机都有绑定，进行选择
            showResetPwdSelector(fragment, bundle)
        } else {
            //只有邮箱或手机其中之一
            if (LoginTypeMananger.hasEmailIntegrated()) {
                fragment.openFragment(StringFog.decrypt("", ""), bundle)

            } else if (LoginTypeMananger.hasMobileIntegrated()) {
                fragment.openFragment(StringFog.decrypt("", ""), bundle)
            }
        }
    }

    fun showResetSecurityPassword(
        fragment: BaseFragment,
        accountInfo: AccountInfo,
        faqEntry: String,
        bundle: Bundle? = null
    ) {
        val activity: FragmentActivity = fragment.requireActivity()
        // A channel counts only if its login type is integrated and the account has a non-empty
        // value for it, so an integrated email with a null or empty address counts as unbound.
        val emailIntegrated =
            LoginTypeMananger.hasEmailIntegrated() && !accountInfo.email.isNullOrEmpty()
        val mobileIntegrated =
            LoginTypeMananger.hasMobileIntegrated() && !accountInfo.mobile.isNullOrEmpty()
        if (emailIntegrated && mobileIntegrated) {
            //邮箱,手机都有绑定
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
                return
            }
            fragment.openFragment(StringFog.decrypt("", ""), bundle)
        } else {
            // Each single-channel branch returns, so the dialog below is built only when neither
            // channel is usable.
            if (emailIntegrated) {
                //只有邮箱
                fragment.openFragment(StringFog.decrypt("", ""), bundle)
                return
            }
            if (mobileIntegrated) {
                //只有手机
                fragment.openFragment(StringFog.decrypt("", ""), bundle)
                return
            }
            //啥都没有绑定
            val resetSecurityPwdHintRes =
                if (!LoginTypeMananger.hasMobileIntegrated()) R.string.sdk_uc_unverifyemail_hint
                else R.string.sdk_uc_unverifyemail_unboundmobile_hint
            val commonTipDialog = UCCommonTipDialog()
            // The caller's bundle, which may be null, is passed to the dialog as its arguments
            // unchanged.
            commonTipDialog.arguments = bundle
            commonTipDialog.setTitle(true, R.string.sdk_tips_title)
            commonTipDialog.setMessage(resetSecurityPwdHintRes)
            commonTipDialog.setPositiveBtnText(
                R.string.sdk_uc_btn_contactFaq,
                object : UCCommonTipDialog.OnPositiveButtonClickListener {
                    // Tapping the contact button opens the security-password FAQ for the given
                    // entry, using the host activity captured above.
                    override fun onClick(view: View?) {
                        FAQServiceManager.showFAQForCloseSecurityPwd(
                            activity,
                            faqEntry
                        )
                    }
                })
            UCCommonTipDialog.show(activity, commonTipDialog)
        }
    }

    internal fun openResetEmailVerifyPage(
        fragment: BaseFragment,
        tag: String,
        bundle: Bundle
    ) {
        // A fragment with this fixed tag is hidden before the verify page opens.
        if (fragment.tag == StringFog.decrypt("", "")) {
            fragment.hide()
        }
        val parentFragment = fragment.parentFragment
        // Without a parent fragment, the page is routed through the activity. Otherwise the
        // fragment opens it itself.
        if (parentFragment == null) {
            RouteUtil.open(fragment.requireActivity(), tag, bundle)
        } else {
            fragment.openFragment(tag, bundle)
        }
    }

    /**
     * Returns true when the arguments name a source fragment: that fragment is shown, the back
     * stack is popped to its tag, and the host is finished if that pop fails. Returns false for
     * null arguments or a missing or empty source, which leaves navigation to the caller.
     */
    internal fun returnAfterResetEmailVerify(fragment: BaseFragment): Boolean {
        val bundle = fragment.arguments
        bundle?.let {
            val fragmentSource = bundle.getString(KEY_RESET_SECURITY_PWD_VERIFY_SOURCE)
            if (fragmentSource?.isNotEmpty() == true) {
                fragment.showFromBackStackByTag(fragmentSource)
                if (!fragment.popBackStackToTag(fragmentSource)) {
                    fragment.finish()
                }
                return true
            }
        }
        return false
    }

    fun returnAfterResetSecurityPassword(
        fragment: BaseFragment,
        showPreviousFragmentTag: String?
    ) {
        returnAfterResetSecurityPassword(fragment, showPreviousFragmentTag, null)
    }

    internal fun returnAfterResetSecurityPassword(
        fragment: BaseFragment,
        showPreviousFragmentTag: String?,
        source: String?
    ) {
        // When the source matches the fixed tag, a successful pop back to the fixed fragment ends
        // the method. A failed pop falls through to the general handling below.
        if (source == StringFog.decrypt("", "")) {
            if (fragment.popBackStackToTag(StringFog.decrypt("", ""))) {
                return
            }
        }
        // If the previous tag differs from the fixed tag, that previous fragment is shown and this
        // one is finished.
        if (showPreviousFragmentTag != StringFog.decrypt("", "")) {
            fragment.showPreviousFromBackStack(showPreviousFragmentTag)
            fragment.finish()
        } else {
            // Otherwise the fixed-tag fragment is shown. The stack is then popped inclusively to
            // that tag if a fragment with the tag exists, or else by one entry. The immediate pops
            // run synchronously, so the focus restore that follows sees the updated stack.
            fragment.showFromBackStackByTag(StringFog.decrypt("", ""))
            val fragmentManager = fragment.parentFragmentManager
            if (fragmentManager.findFragmentByTag(StringFog.decrypt("", "")) != null) {
                fragmentManager.popBackStackImmediate(
                    StringFog.decrypt("", ""),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            } else {
                fragmentManager.popBackStackImmediate()
            }
            fragmentManager.restoreBackStackFocus(StringFog.decrypt("", ""))
        }
    }

    fun showResetPwdSelector(fragment: BaseFragment, bundle: Bundle) {
        // This is throttled like the combined security page. The selector callback maps each reset
        // mode to its page, which is opened from the original fragment with the same bundle.
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            return
        }
        val activity: FragmentActivity = fragment.requireActivity()
        UCResetPwdSelectorFragment.show(activity, true) { mode ->
            when (mode) {
                UCResetPwdSelectorFragment.UCResetMode.RESET_FROM_EMAIL -> {
                    fragment.openFragment(
                        StringFog.decrypt("", ""),
                        bundle
                    )
                }

                UCResetPwdSelectorFragment.UCResetMode.RESET_FROM_MOBILE -> {
                    fragment.openFragment(
                        StringFog.decrypt("", ""),
                        bundle
                    )
                }
            }
        }
    }

    /**
     * needVerifyEmail picks one of two dialogs: with verification it has verify, FAQ and close
     * listeners, and without it a single FAQ button. messageResId is passed through as given, so
     * it may be null.
     */
    fun showResetPwdDialog(
        fragment: BaseFragment,
        bundle: Bundle,
        fragmentSource: String?,
        needVerifyEmail: Boolean = true,
        @StringRes messageResId: Int?,
        email: String? = null
    ) {
        val activity: FragmentActivity = fragment.requireActivity()
        val commonTipDialog = UCCommonTipDialog()
        // The dialog receives a copy of the bundle, so its arguments stay separate from the bundle
        // object given to the verify listener.
        commonTipDialog.arguments = Bundle(bundle)
        if (needVerifyEmail) {//重设密码时需要验证邮箱
            commonTipDialog.setTitle(true, R.string.sdk_tips_title)
            commonTipDialog.setMessage(messageResId)
            commonTipDialog.setPositiveBtnText(
                R.string.sdk_uc_btn_verify,
                ResetPwdVerifyListener(bundle, fragmentSource, fragment, email)
            )
            commonTipDialog.setNegativeBtnText(
                R.string.sdk_uc_btn_contactFaq,
                ResetPwdNegativeFaqListener(
                    activity, fragmentSource, email, fragment
                )
            )
            commonTipDialog.setCloseListener(ResetPwdCloseListener(email, fragment))
        } else {//重设密码时不需要验证邮箱
            commonTipDialog.setTitle(true, R.string.sdk_tips_title)
            commonTipDialog.setMessage(messageResId)
            commonTipDialog.setPositiveBtnText(
                R.string.sdk_uc_btn_contactFaq,
                ResetPwdPositiveFaqListener(activity, fragmentSource)
            )
        }
        UCCommonTipDialog.show(activity, commonTipDialog)
    }

    @JvmField
    val KEY_RESET_SECURITY_PWD_VERIFY_SOURCE: String = StringFog.decrypt("", "")
}

/**
 * Opens the settings FAQ when the source matches a fixed tag, and the login reset-password FAQ
 * otherwise. In both cases it then reports a reset-password event with that source.
 */
internal fun resetPwdWithFaq(activity: FragmentActivity, fragmentSource: String?) {
    if (TextUtils.equals(fragmentSource, StringFog.decrypt("", ""))) {
        FAQServiceManager.showFAQForSetting(activity, StringFog.decrypt("", ""))
    } else {
        FAQServiceManager.showResetPwdFAQForLogin(activity, StringFog.decrypt("", ""))
    }
    UserEventReportManager.getInstance().reportRestPwd(fragmentSource, null, StringFog.decrypt("", ""), null)
}
