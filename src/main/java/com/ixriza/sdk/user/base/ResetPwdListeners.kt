package com.ixriza.sdk.user.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.ui.BaseFragment
import com.ixriza.sdk.user.ui.UCCommonTipDialog

/*
 * The buttons of the reset-password tip dialog (ResetPwdServiceManager.showResetPwdDialog).
 */

/** Verify: opens the email verification page, which returns to the screen the reset came from. */
internal class ResetPwdVerifyListener(
    private val bundle: Bundle,
    private val fragmentSource: String?,
    private val fragment: BaseFragment,
    private val email: String?
) : UCCommonTipDialog.OnPositiveButtonClickListener {
    override fun onClick(view: View?) {
        val args = Bundle(bundle)
        args.putString(ResetPwdServiceManager.KEY_RESET_SECURITY_PWD_VERIFY_SOURCE, fragmentSource)
        args.putString(RouteUtil.KEY_EXTRA, email)
        ResetPwdServiceManager.openResetEmailVerifyPage(fragment, RouteUtil.VERIFY_EMAIL_FRAGMENT, args)
    }
}

/** Contact support, beside verify: the password FAQ of the screen the reset came from. */
internal class ResetPwdNegativeFaqListener(
    private val activity: FragmentActivity,
    private val fragmentSource: String?,
    private val email: String?,
    private val fragment: BaseFragment
) : UCCommonTipDialog.OnNegativeButtonClickListener {
    override fun onClick(view: View?) {
        resetPwdWithFaq(activity, fragmentSource)
    }
}

/** Contact support, the only button when no email verification is needed. */
internal class ResetPwdPositiveFaqListener(
    private val activity: FragmentActivity,
    private val fragmentSource: String?
) : UCCommonTipDialog.OnPositiveButtonClickListener {
    override fun onClick(view: View?) {
        resetPwdWithFaq(activity, fragmentSource)
    }
}

/** Close: the dialog goes and the screen under it takes the focus back. */
internal class ResetPwdCloseListener(
    private val email: String?,
    private val fragment: BaseFragment
) : UCCommonTipDialog.OnCloseButtonClickListener {
    override fun onClick(view: View?) {
        fragment.view?.requestFocus()
    }
}
