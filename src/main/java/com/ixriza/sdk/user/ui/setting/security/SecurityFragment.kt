/*
 * Drives the security settings screen by showing or hiding the login password row, the security
 * password switch row and the security code row from AccountManager and SecurityPwdManager state,
 * and by routing each row's click to another page. Setup, resume, un-hiding, account changes, the
 * LiveData and the EventBus event all call the same two refresh methods, which return early while
 * no view exists. Clicking the login password row while the security password switch is checked
 * first opens a verification route tagged with a unique source string, and only a result carrying
 * that same string continues the flow.
 */
package com.ixriza.sdk.user.ui.setting.security

import android.os.Bundle
import android.view.View
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.service.eventbus.SecurityPwdSwitchStatusChangedEvent
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.ui.BaseUCFragment
import com.ixriza.sdk.user.ui.setting.widget.SettingItemWidget
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SecurityFragment : BaseUCFragment() {

    // Source of the pending password verification, used to match the verify result to this request
    private var pendingPasswordVerifySource: String? = null

    /**
     * Each row is resolved lazily on first access and is nullable, so every use goes through a
     * safe call and a missing view is skipped.
     */
    private val securityPwdSw: SettingItemWidget? by findViewLazy<SettingItemWidget>(R.id.securityPwdSw)
    private val securityCodeSwitchSw: SettingItemWidget? by findViewLazy<SettingItemWidget>(R.id.securityCodeSwitchSw)
    private val securityCodeSw: SettingItemWidget? by findViewLazy<SettingItemWidget>(R.id.securityCodeSw)
    private val securityCodeDivider: View? by findViewLazy<View>(R.id.securityCodeDivider)

    // Looks the view up in the fragment's root view if it exists, otherwise lazily through the fragment
    private fun <T : View> findViewLazy(id: Int): Lazy<T?> {
        val rootView = view
        return if (rootView == null) {
            FindViewLazy<T>(this, id)
        } else {
            FindViewLazy<T>(rootView, id)
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_account_setting_security_fragment
    }

    override fun setup() {
        refreshLoginPwdView()
        refreshSecurityPwdView()

        showRightButton()
        ivRight?.setImageResource(R.drawable.uc_header_help_faq)
        llRight?.setOnClickListener {
            FAQServiceManager.showFAQForSetting(requireActivity(), StringFog.decrypt("", ""))
        }

        // With the switch checked, the page opens only later from onVerifySecurityPwdSuccess;
        // otherwise it opens at once.
        securityPwdSw?.setOnClickListener {
            if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                verifySecurityPassword()
            } else {
                openFragment(StringFog.decrypt("", ""))
            }
        }

        securityCodeSwitchSw?.setOnClickListener {
            onSecurityPwdItemClicked()
        }

        securityCodeSw?.setOnClickListener {
            val manager = SecurityPwdManager.getInstance()
            // The state may have changed since the row was drawn, so instead of navigating the
            // rows are brought back in line with the manager, which hides this row.
            if (!manager.isSecurityPwdEntryEnable() || !manager.isSecurityPwdSwitchChecked()) {
                refreshSecurityPwdView()
                return@setOnClickListener
            }
            openFragment(StringFog.decrypt("", ""))
        }

        // The fragment is the lifecycle owner, so this observer stops receiving updates once the
        // fragment is destroyed.
        securityViewModel.securityPwdSwitchChangeLiveData.observe(this) {
            refreshSecurityPwdView()
        }
    }

    override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        super.onAccountInfoChanged(accountInfo)
        refreshLoginPwdView()
        refreshSecurityPwdView()
    }

    override fun onResume() {
        super.onResume()
        refreshLoginPwdView()
        refreshSecurityPwdView()
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when an already registered subscriber registers again, so the guard
        // prevents that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Paired with onStart, so the event below is delivered only while the fragment is started.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSecurityPwdStatusChanged(event: SecurityPwdSwitchStatusChangedEvent) {
        refreshSecurityPwdView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshLoginPwdView()
            refreshSecurityPwdView()
        }
    }

    private fun refreshLoginPwdView() {
        // Callers such as onAccountInfoChanged can run before the view exists or after it is gone.
        if (view == null) {
            return
        }

        val accountManager = AccountManager.getInstance()
        // A bound email alone or a verified mobile alone is enough to show the row; with neither,
        // it is hidden.
        val showLoginPwd = accountManager.supportEmailAndBind()
                || accountManager.supportMobileAndVerified()
        securityPwdSw?.visibility = if (showLoginPwd) View.VISIBLE else View.GONE
    }

    private fun verifySecurityPassword() {
        val params = Bundle()
        // The random UUID gives each request a distinct source, so a result for an earlier request
        // or another screen cannot match.
        val fragmentSource = SOURCE_SETTING_SECURITY + ":" + UUID.randomUUID()
        pendingPasswordVerifySource = fragmentSource
        params.putString(StringFog.decrypt("", ""), fragmentSource)
        params.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
        params.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
        RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), params)
    }

    override fun onVerifySecurityPwdSuccess(result: SecurityVerifyPasswordResult) {
        // A result arriving with no pending request, or with a different source, is ignored and
        // leaves the pending source in place.
        val pendingSource = pendingPasswordVerifySource ?: return
        if (result.fragmentSource != pendingSource) {
            return
        }
        // Cancel and success both clear the pending source so a repeated result is ignored; a
        // failed, non-cancelled result keeps it, so a later success for the same request still
        // completes.
        if (result.isCancelled) {
            pendingPasswordVerifySource = null
            return
        }
        if (result.verifySuccess) {
            pendingPasswordVerifySource = null
            openFragment(StringFog.decrypt("", ""))
        }
    }

    private fun onSecurityPwdItemClicked() {
        val securityPwdManager = SecurityPwdManager.getInstance()
        // The order matters: a disabled entry only refreshes the rows, a checked switch opens its
        // page, and only an unchecked switch checks the bound contacts.
        if (!securityPwdManager.isSecurityPwdEntryEnable()) {
            refreshSecurityPwdView()
            return
        }

        if (securityPwdManager.isSecurityPwdSwitchChecked()) {
            openFragment(StringFog.decrypt("", ""))
            return
        }

        // This prefers the view model's account and falls back to the fragment's own accountInfo;
        // if both are null, both checks below are false.
        val accountInfo = accountViewModel.getAccountInfo() ?: this.accountInfo

        val hasValidatedMobile = LoginTypeMananger.hasMobileIntegrated()
                && accountInfo?.hasBoundMobile() == true

        val hasValidatedEmail = LoginTypeMananger.hasEmailIntegrated()
                && accountInfo?.hasEmailVerified() == true

        if (hasValidatedMobile || hasValidatedEmail) {
            openFragment(StringFog.decrypt("", ""))
            return
        }

        // Reached when no integrated login type has a bound mobile or a verified email.
        openFragment(StringFog.decrypt("", ""))
    }

    private fun refreshSecurityPwdView() {
        if (view == null) {
            return
        }
        val securityPwdManager = SecurityPwdManager.getInstance()
        val securityPwdEntryEnable = securityPwdManager.isSecurityPwdEntryEnable()
        val securityPwdSwitchChecked = securityPwdManager.isSecurityPwdSwitchChecked()
        // The switch row's visibility follows only the entry flag, while its status text follows
        // only the checked flag.
        securityCodeSwitchSw?.visibility = if (securityPwdEntryEnable) View.VISIBLE else View.GONE
        securityCodeSwitchSw?.setStatusText(
            getStringById(
                if (securityPwdSwitchChecked) {
                    com.ixriza.sdk.resources.docs.R.string.sdk_uc_enabled_title
                } else {
                    com.ixriza.sdk.resources.docs.R.string.sdk_uc_disenabled_title
                }
            )
        )

        // The code row and its divider are shown only when both flags are true; an enabled entry
        // with an unchecked switch hides both.
        if (securityPwdEntryEnable && securityPwdSwitchChecked) {
            securityCodeSw?.visibility = View.VISIBLE
            securityCodeDivider?.visibility = View.VISIBLE
        } else {
            securityCodeSw?.visibility = View.GONE
            securityCodeDivider?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Clearing this drops any verify result that arrives after the view is destroyed.
        pendingPasswordVerifySource = null
        super.onDestroyView()
    }

    companion object {
        private const val SOURCE_SETTING_SECURITY = "setting_security"
    }
}
