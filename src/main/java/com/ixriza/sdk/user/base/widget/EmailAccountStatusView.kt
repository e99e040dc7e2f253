/*
 * Shows an account's binding status as one horizontal row of text with an optional logo.
 * setAccountInfo chooses the text for tvEmail from two things: which login types LoginTypeMananger
 * reports as integrated, and what the given AccountInfo has bound. setIconVisible shows or removes
 * the rlLogo view. Both child views come through FindViewLazy from ids in the layout that the init
 * block inflates, so the layout must be inflated before either method touches them.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.util.getStringById

class EmailAccountStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {
    private val tvEmail: TextView? by FindViewLazy<TextView>(this, R.id.tvEmail)
    private val rlLogo: View? by FindViewLazy<View>(this, R.id.rlLogo)

    /**
     * The combined email-and-mobile case is checked first, so the single-type branches run only
     * when exactly one type is integrated. With neither type integrated, the unbound text is shown
     * whatever accountInfo holds.
     */
    fun setAccountInfo(accountInfo: AccountInfo?) {
        if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
            // The placeholder title appears only when a known account has bound neither email nor
            // mobile; if either one is bound, the else branch shows the name or the phone number.
            if (accountInfo != null && !accountInfo.hasBoundEmail() && accountInfo != null && !accountInfo.hasBoundMobile()) {
                tvEmail?.apply {
                    text = this@EmailAccountStatusView.context.getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_placeholder_title)
                }
            } else {
                tvEmail?.apply {
                    // An empty or null name falls back to area code and mobile joined by a space,
                    // e.g. areaCode 1 and mobile 5550100 give "1 5550100".
                    text = if (TextUtils.isEmpty(accountInfo?.name)) {
                        "${accountInfo?.areaCode} ${accountInfo?.mobile}"
                    } else {
                        accountInfo?.name
                    }
                }
            }
        } else if (LoginTypeMananger.hasEmailIntegrated()) {
            // The bind-email prompt is shown only for a known account with no email bound;
            // otherwise the name is displayed.
            if (accountInfo != null && !accountInfo.hasBoundEmail()) {
                tvEmail?.apply {
                    text = this@EmailAccountStatusView.context.getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_btn_email)
                }
            } else {
                tvEmail?.apply {
                    text = accountInfo?.name
                }
            }
        } else if (LoginTypeMananger.hasMobileIntegrated()) {
            // For a known account with no mobile bound, the unbound-status text replaces the phone
            // number.
            if (accountInfo != null && !accountInfo.hasBoundMobile()) {
                tvEmail?.apply {
                    text = this@EmailAccountStatusView.context.getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_status_unbound_info)
                }
            } else {
                tvEmail?.apply {
                    text = "${accountInfo?.areaCode} ${accountInfo?.mobile}"
                }
            }
        } else {
            tvEmail?.apply { text = this@EmailAccountStatusView.context.getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_status_unbound_info) }
        }
    }

    fun setIconVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the row stops reserving the logo's space when it is
        // hidden.
        rlLogo?.visibility = if (isVisible) VISIBLE else GONE
    }

    init {
        // Inflating with this view as root attaches the layout's children here, which is where
        // tvEmail and rlLogo are looked up.
        inflate(context, R.layout.uc_bind_email_account_status_view, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        background = resources.getDrawable(R.drawable.uc_bind_account_status_normal)
    }
}
