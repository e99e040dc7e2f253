/*
 * Shows a guide screen with an email row and a mobile row for binding, each shown or hidden based
 * on the current account and on which login types LoginTypeMananger reports as integrated. setup
 * sets the heading and builds the rows once. onAccountInfoChanged rebuilds them whenever the
 * account changes, so a newly bound or verified contact drops out of the list. Tapping a row
 * passes a fast-click throttle, then builds a Bundle tagged with this screen's source key and
 * value, and opens another fragment by route through openFragment.
 */
package com.ixriza.sdk.user.ui.setting.security

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.ui.BaseUCFragment

/**
 * 绑定引导页
 * 该界面仅提供引导信息，点击后跳转到邮箱或手机绑定验证页面
 */
class SecurityPwdBindGuideFragment : BaseUCFragment() {
    companion object {
        @JvmField
        val ROUTE_KEY_GUIDE_SOURCE = StringFog.decrypt("", "")
        @JvmField
        val ROUTE_VALUE_SOURCE_BIND_GUIDE = StringFog.decrypt("", "")
    }

    /**
     * The delegate for each lookup below is chosen once, when the fragment object is constructed.
     * If the fragment's view is null at that moment, FindViewLazy resolves the id through the
     * fragment; otherwise it resolves it through the view that already exists.
     */
    private val tvContentTitle: TextView? by (if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvContentTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    })
    private val tvHint: TextView? by (if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvHint)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvHint)
    })
    private val rlGuideEmail: View? by (if (view == null) {
        FindViewLazy<View>(this, R.id.rlGuideEmail)
    } else {
        FindViewLazy<View>(view!!, R.id.rlGuideEmail)
    })
    private val tvGuideEmailLabel: TextView? by (if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvGuideEmailLabel)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvGuideEmailLabel)
    })
    private val tvGuideEmailSubLabel: TextView? by (if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvGuideEmailSubLabel)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvGuideEmailSubLabel)
    })
    private val ivGuideEmailIcon: ImageView? by (if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivGuideEmailIcon)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivGuideEmailIcon)
    })
    private val rlGuideMobile: View? by (if (view == null) {
        FindViewLazy<View>(this, R.id.rlGuideMobile)
    } else {
        FindViewLazy<View>(view!!, R.id.rlGuideMobile)
    })
    private val tvGuideMobileLabel: TextView? by (if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvGuideMobileLabel)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvGuideMobileLabel)
    })
    private val tvGuideMobileSubLabel: TextView? by (if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvGuideMobileSubLabel)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvGuideMobileSubLabel)
    })
    private val ivGuideMobileIcon: ImageView? by (if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivGuideMobileIcon)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivGuideMobileIcon)
    })

    override fun layoutId(): Int {
        return R.layout.uc_security_pwd_bind_guide_fragment
    }

    override fun setup() {
        hideTitle()
        // The heading is set before refreshGuideView, which only touches the hint and the two
        // rows.
        tvContentTitle?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_set_security_pwd_title)
        refreshGuideView()
    }

    override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        // The base handler runs first, then the rows are rebuilt from the account state.
        super.onAccountInfoChanged(accountInfo)
        refreshGuideView()
    }

    private fun refreshGuideView() {
        // Prefers the view model's account and falls back to the fragment's own copy. If both are
        // null, every flag below becomes false.
        val account = accountViewModel.accountInfo ?: this.accountInfo
        // Comparing to true turns a null account into false rather than null.
        val bindEmail = account?.hasBoundEmail() == true
        val verifiedEmail = account?.hasEmailVerified() == true
        val emailUnderVerified = bindEmail && !verifiedEmail
        val bindMobile = account?.hasBoundMobile() == true
        // Example: with email integrated, an account that has an email bound but not verified
        // shows the row in verify mode. An account with a bound and verified email hides the row.
        // An account with no email shows the row in bind mode.
        val showEmailBind = LoginTypeMananger.hasEmailIntegrated() && (!bindEmail || emailUnderVerified)
        val showMobileBind = LoginTypeMananger.hasMobileIntegrated() && !bindMobile

        // Hint priority: an unverified email plus a missing mobile gives the combined hint. An
        // unverified email alone gives the verify-email hint. Every other case, including neither
        // row shown, gives the generic bind hint.
        tvHint?.text = if (emailUnderVerified && showMobileBind) {
            getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_security_pwd_guide_verify_email_or_mobile_hint)
        } else if (emailUnderVerified) {
            getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_security_pwd_guide_verify_email_hint)
        } else {
            getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_security_pwd_guide_bind_hint)
        }

        // When a row is GONE, its labels and listener are left as they were, which is harmless
        // because the row cannot be seen or tapped.
        rlGuideEmail?.visibility = if (showEmailBind) View.VISIBLE else View.GONE
        if (showEmailBind) {
            ivGuideEmailIcon?.setImageResource(R.drawable.uc_login_dialog_list_item_email_label)
            if (emailUnderVerified) {
                tvGuideEmailLabel?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_email_binded)
                tvGuideEmailSubLabel?.visibility = View.VISIBLE
                // Inserts the account name into the bound-email description. A null name becomes
                // an empty string.
                tvGuideEmailSubLabel?.text = StringUtil.documentReplace(
                    getStringById(R.string.sdk_uc_security_pwd_guide_bound_email_desc),
                    account?.name ?: ""
                )
            } else {
                tvGuideEmailLabel?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_email_title)
                tvGuideEmailSubLabel?.visibility = View.GONE
            }
            // The listener captures the emailUnderVerified value from this refresh. Each refresh
            // replaces the listener, so the captured value always matches the row's current text.
            rlGuideEmail?.setOnClickListener { onEmailItemClicked(emailUnderVerified) }
        }

        rlGuideMobile?.visibility = if (showMobileBind) View.VISIBLE else View.GONE
        if (showMobileBind) {
            ivGuideMobileIcon?.setImageResource(R.drawable.uc_login_dialog_list_item_phone_label)
            tvGuideMobileLabel?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_mobile_title)
            tvGuideMobileSubLabel?.visibility = View.GONE
            rlGuideMobile?.setOnClickListener { onMobileItemClicked() }
        }
    }

    private fun onEmailItemClicked(needVerify: Boolean) {
        // If the throttle rejects the click, the method returns early and nothing is opened.
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            return
        }
        val bundle = Bundle()
        bundle.putString(ROUTE_KEY_GUIDE_SOURCE, ROUTE_VALUE_SOURCE_BIND_GUIDE)
        bundle.putBoolean(StringFog.decrypt("", ""), true)
        // needVerify chooses between two string values under the same key, so the destination can
        // tell a verify request from a new binding.
        bundle.putString(
            StringFog.decrypt("", ""),
            if (needVerify) StringFog.decrypt("", "") else StringFog.decrypt("", "")
        )
        openFragment(StringFog.decrypt("", ""), bundle)
    }

    private fun onMobileItemClicked() {
        // Same flow as the email click, except that it passes a fixed int under its key instead of
        // a verify-or-bind string.
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            return
        }
        val bundle = Bundle()
        bundle.putString(ROUTE_KEY_GUIDE_SOURCE, ROUTE_VALUE_SOURCE_BIND_GUIDE)
        bundle.putBoolean(StringFog.decrypt("", ""), true)
        bundle.putInt(StringFog.decrypt("", ""), 2)
        openFragment(StringFog.decrypt("", ""), bundle)
    }
}
