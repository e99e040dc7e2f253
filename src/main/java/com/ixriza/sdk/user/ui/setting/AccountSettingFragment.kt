/*
 * Drives the account settings screen: it shows the main email and mobile rows, the list of bound
 * third-party accounts, the security/password entry and the data or account deletion entries, and
 * sends taps to bind, verify, unbind or delete flows. Each refresh method reads the current
 * account info from the shared view models and writes a status code into the email and mobile
 * rows' tags. Later steps (red dots, reset-password support, the security row) read those tags
 * back, so email and mobile must be refreshed first. An action that needs the security password
 * records what is pending and opens the verification route with a unique source string, then
 * resumes in onVerifySecurityPwdSuccess only when the returned source matches. Social unbinding
 * runs a server check, a confirm dialog, an optional password check and the unbind call, reporting
 * each step's result once.
 */
package com.ixriza.sdk.user.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.core.util.decrypt
import com.ixriza.sdk.service.eventbus.SecurityPwdSwitchStatusChangedEvent
import com.ixriza.sdk.user.base.AccountUnbindPolicy
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.restoreBackStackFocus
import com.ixriza.sdk.user.ui.AccountBindOperationError
import com.ixriza.sdk.user.ui.BaseUCFragment
import com.ixriza.sdk.user.ui.UCLoadingDialog
import com.ixriza.sdk.user.ui.UnbindConfirmDialog
import com.ixriza.sdk.user.ui.UserCenterFragment
import com.ixriza.sdk.user.viewmodels.AccountBindOperationViewModel
import com.ixriza.sdk.user.viewmodels.PersonalInfoViewModel

import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Page-view name attached for analytics. The fragment also serves as the click listener for the
 * reset-password, switch, mobile and account-info rows, which onClick dispatches.
 */
@AnalyticsPVName(pvName = "settingview")
class AccountSettingFragment : BaseUCFragment(), View.OnClickListener {
    /**
     * Status codes written to rlEmail.tag and rlMobile.tag by the refresh methods and compared by
     * refreshRedDotStatus and isSupportResetPwd; NOT_VERIFY is only ever produced for email, and
     * the four values only need to be distinct.
     */
    private val NOT_BOUND = 1
    private val NOT_SUPPORT = 2
    private val NOT_VERIFY = 4
    private val BOUND = 3
    /**
     * Set once the email-verify LiveData reports result 2; on back navigation it makes the
     * fragment ask the email view model to re-sync account info before closing.
     */
    private var hasSendEmailVerify = false
    /**
     * The single loading dialog for check and unbind calls. Each onStart dismisses any previous
     * one before replacing it, and dismissOperationLoading nulls it so later dismiss calls do
     * nothing.
     */
    private var operationLoadingDialog: UCLoadingDialog? = null
    /**
     * Third-party login type waiting to be unbound. It is set by the confirm dialog's proceed
     * branch and consumed by startSocialUnbind. It is cleared in that call's onComplete, on
     * cancellation, on token expiry or when the view is destroyed.
     */
    private var pendingSocialLoginType: LoginTypeInfo? = null
    /**
     * Unique source string of the outstanding security-password request; null means none is
     * outstanding, so onVerifySecurityPwdSuccess ignores any result.
     */
    private var pendingSecuritySource: String? = null
    /**
     * Whether the outstanding request came from social unbinding; decides whether a successful
     * check resumes startSocialUnbind or the row stored in mCurrentNeedSecurityPwdViewId.
     */
    private var pendingSecurityIsSocial = false
    /**
     * Prefix passed as fragmentSource for social unbind checks; verifySecurityPassword compares
     * against it to set pendingSecurityIsSocial.
     */
    private val SOCIAL_UNBIND_SECURITY_SOURCE = StringFog.decrypt(value = "", key = "")
    /**
     * View id (rlResetPwd, rlEmail or rlMobile) of the main-account action waiting for password
     * verification, or -1 for none. It also picks the report source through
     * verifySecurityPassword's default arguments, so it must be set before that call.
     */
    private var mCurrentNeedSecurityPwdViewId = -1

    override fun layoutId(): Int {
        return R.layout.uc_account_setting_fragment
    }

    // Looks the view up from the fragment, or from its view once it has been created.
    private fun <T : View> findViewLazy(id: Int): FindViewLazy<T> {
        val root = view
        return if (root == null) FindViewLazy(this, id) else FindViewLazy(root, id)
    }

    private val rlAuth by findViewLazy<View>(R.id.rlAuth)
    private val tvAuth by findViewLazy<TextView>(R.id.tvAuth)
    private val tvAuthStatus by findViewLazy<TextView>(R.id.tvAuthStatus)
    private val tvContentTitle by findViewLazy<TextView>(R.id.tvContentTitle)
    private val rlResetPwd by findViewLazy<View>(R.id.rlResetPwd)
    private val switchSecurityPwd by findViewLazy<SwitchCompat>(R.id.switchSecurityPwd)
    private val tvEmail by findViewLazy<TextView>(R.id.tvEmail)
    private val rlEmail by findViewLazy<View>(R.id.rlEmail)
    private val vMainEmailDivider by findViewLazy<View>(R.id.vMainEmailDivider)
    private val vMainMobileDivider by findViewLazy<View>(R.id.vMainMobileDivider)
    private val vOthersSecurityDivider by findViewLazy<View>(R.id.vOthersSecurityDivider)
    private val ivEmailArror by findViewLazy<ImageView>(R.id.ivEmailArror)
    private val llOtherAccountGroup by findViewLazy<View>(R.id.llOtherAccountGroup)
    private val llOtherAccountContainer by findViewLazy<LinearLayout>(R.id.llOtherAccountContainer)
    private val llOthersGroup by findViewLazy<View>(R.id.llOthersGroup)
    private val rlAccountDelete by findViewLazy<View>(R.id.rlAccountDelete)
    private val tvMobile by findViewLazy<TextView>(R.id.tvMobile)
    private val ivEmailUcheck by findViewLazy<ImageView>(R.id.ivEmailUcheck)
    private val rlMobile by findViewLazy<View>(R.id.rlMobile)
    private val ivMobileArror by findViewLazy<ImageView>(R.id.ivMobileArror)
    private val ivMobileUcheck by findViewLazy<ImageView>(R.id.ivMobileUcheck)
    private val rlAccountInfo by findViewLazy<View>(R.id.rlAccountInfo)
    private val rlSecurity by findViewLazy<View>(R.id.rlSecurity)
    private val securityIcon by findViewLazy<ImageView>(R.id.iv_security_icon)
    private val securityTv by findViewLazy<TextView>(R.id.securityTv)
    private val dataTv by findViewLazy<TextView>(R.id.dataTv)

    /**
     * Shared analytics reporter used for entry clicks, unbind check results, reconfirm choices and
     * unbind results.
     */
    private val v538ReportManager: UserEventReportManager = UserEventReportManager.getInstance()

    /**
     * Scoped to the hosting activity, so personal info fetched here is shared with the other
     * fragments of that activity.
     */
    private val personalInfoViewModel by activityViewModels<PersonalInfoViewModel>()

    /**
     * Evaluated once, on first access. It is true only when the config shows account info and the
     * account has a non-empty passportid. Later account changes do not re-evaluate it, so the
     * personal-info fetch and the deletion row layout keep the first answer.
     */
    private val isSupport: Boolean by lazy {
        SDKConfigManager.isShowAccountInfo() &&
                !accountInfo?.passportid.isNullOrEmpty()
    }

    /**
     * Action string from the fragment arguments, or empty when the arguments or the entry are
     * missing; read once, and setup compares it to decide whether to open a sub-page right away.
     */
    private val fragmentSafePassAPIAction by lazy {
        arguments?.getString(StringFog.decrypt(value = "", key = "")) ?: ""
    }

    /**
     * Wires the whole screen once the view exists. The refresh calls keep a fixed order: email and
     * mobile come first because they write the status tags that refreshRedDotStatus and
     * isSupportResetPwd cast back to Int.
     */
    override fun setup() {
        // Shows the real-name row only when the title string is non-empty and the auth module is
        // integrated. Status 1 picks the authenticated tip; any other value picks the
        // authenticating tip. The row's visibility is set here before refreshEmailStatus, which
        // feeds it into the divider calculation.
        try {
            val titleResId = com.ixriza.sdk.resources.docs.R.string.sdk_uc_real_name_auth_title
            val title = getStringById(titleResId)
            val titleValid = title.isNotEmpty() && SDKConfigManager.hasAuthCNIntegrated()
            if (titleValid) {
                rlAuth?.isVisible = true
                tvAuth?.setText(title)
                val authStatus = accountViewModel.getAuthCNStatus()
                val authStatusTipResId = if(authStatus == 1) {
                    com.ixriza.sdk.resources.docs.R.string.sdk_uc_real_name_authenticated_tip
                }else {
                    com.ixriza.sdk.resources.docs.R.string.sdk_uc_real_name_authenticating_tip
                }

                val authStatusTip = getStringById(authStatusTipResId)
                tvAuthStatus?.text = authStatusTip
            } else {
                rlAuth?.isVisible = false
            }
        } catch (e: Exception) {
        }
        // Back button: if an email verification was sent during this visit, posts true to
        // syncAccountInfoLiveData before finishing so its observers can reload the account.
        llBack?.setOnClickListener {
            if (hasSendEmailVerify) {
                emailViewModel.syncAccountInfoLiveData.value = true
            }
            finish()
        }
        // In landscape the back arrow and both backgrounds are removed; back presses are then
        // handled by handleBackPressed, which closes the parent user center.
        if (isLandscape()) {
            hideBack()
            setRootBackground(null)
            setContentBackgroundColor(null)
        }
        // Personal info is only requested when isSupport holds.
        if (isSupport) {
            personalInfoViewModel.getPersonalInfo(requireActivity(),true)
        }
        showRightButton()
        hideTitle()
        tvContentTitle?.text = getStringById(R.string.sdk_uc_main_account_title)
        // The main-account title shows only if email or mobile login is integrated, which matches
        // the cases where either row can be visible.
        tvContentTitle?.isVisible = LoginTypeMananger.hasEmailIntegrated() || LoginTypeMananger.hasMobileIntegrated()
        ivRight?.setImageResource(R.drawable.uc_header_help_faq)
        // The header's right button opens the FAQ for this settings page.
        llRight?.setOnClickListener {
            FAQServiceManager.showFAQForSetting(requireActivity(),
                StringFog.decrypt(value = "", key = ""))
        }
        rlResetPwd?.setOnClickListener(this)
        refreshEmailStatus()
        refreshMobileStatus()
        refreshOtherAccountStatus()
        refreshRedDotStatus()
        refreshSecurityAndPwdView(true, true)
        refreshAccountDeleteView()

        // The switch has both a click listener, handled in onClick, and a touch listener that
        // reports the touch without consuming it.
        switchSecurityPwd?.setOnClickListener(this)
        switchSecurityPwd?.setOnTouchListener(setupOnTouchListener())
        // Either this LiveData or the EventBus subscriber below can announce a switch change; both
        // only rebuild the security row.
        securityViewModel.securityPwdSwitchChangeLiveData.observe(this@AccountSettingFragment) {
            onSecurityPwdSwitchStatusChanged(it!!)
        }
        // Email and mobile binding results share one observer that refreshes every section on
        // true.
        emailViewModel.emailBindLiveData.observe(this@AccountSettingFragment, bindObserver)
        mobileViewModel.mobileBindLiveData.observe(this@AccountSettingFragment, bindObserver)
        // Result 2 marks that a verification email was sent; hasSendEmailVerify is not reset
        // anywhere here, so it stays true for this fragment instance.
        emailViewModel.emailVerifyLiveData.observe(this@AccountSettingFragment) {
            if (it.result == 2) hasSendEmailVerify = true
        }
        // Answers the getUserInfo request sent by the not-verified email row; only results whose
        // flag matches are handled. A deleted account then opens the deletion dialog, and any
        // other account goes through handleAccountSync.
        thirdPartyViewModel.syncUserInfoResultLiveData.observe(this@AccountSettingFragment) {
            if (it.flag == StringFog.decrypt(value = "", key = "")) {
                if (it.isAccountDelete == true) {
                    openAccountDeleteDialog()
                } else {
                    handleAccountSync()
                }
            }
        }
        when {
            // Entry action from the arguments: branches are tried in order, so the landscape-only
            // branch wins when both its value and the orientation match, and it passes the action
            // on in the bundle; an action matching no branch opens nothing.
            StringFog.decrypt(value = "", key = "") == fragmentSafePassAPIAction &&
                    isLandscape() -> {
                val bundle = Bundle()
                bundle.putString(StringFog.decrypt(value = "", key = ""), fragmentSafePassAPIAction)
                this.openFragment(StringFog.decrypt(value = "", key = ""), bundle)
            }

            StringFog.decrypt(value = "", key = "") == fragmentSafePassAPIAction -> {
                openFragment(StringFog.decrypt(value = "", key = ""))
            }
            StringFog.decrypt(value = "", key = "") == fragmentSafePassAPIAction -> {
                bindMobile()
            }
        }
    }

    /**
     * Chooses the layout of the account-info and deletion rows from isSupport and the server's
     * Android account-delete switch. Both true opens one delete route with the data-delete label.
     * Both false hides the two rows. isSupport alone opens openPersonalDelete with the delete-info
     * label. The server switch alone hides account info and opens openAccountDelete with the
     * delete-account label.
     */
    private fun initDataManager() {
        val isDataManager = ServerConfigManager.getInstance().getServerConfig().isAccountDeleteAndroid
        if (isSupport && isDataManager) {
            rlAccountInfo?.apply {
                isVisible = true
                setOnClickListener(this@AccountSettingFragment)
            }
            rlAccountDelete?.apply {
                isVisible = true
                setOnClickListener {
                    this@AccountSettingFragment.openFragment(StringFog.decrypt(value = "", key = ""))
                }
            }
            dataTv?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_setting_data_delete)
        } else if (!isDataManager && !isSupport) {
            rlAccountInfo?.isVisible = false
            rlAccountDelete?.isVisible = false
        } else if (isSupport) {
            rlAccountInfo?.apply {
                setOnClickListener(this@AccountSettingFragment)
                isVisible = true
            }
            rlAccountDelete?.apply {
                isVisible = true
                setOnClickListener {
                    openPersonalDelete()
                }
            }
            dataTv?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_setting_delete_info)
        } else {
            rlAccountInfo?.isVisible = false
            rlAccountDelete?.apply {
                isVisible = true
                setOnClickListener {
                    this@AccountSettingFragment.openAccountDelete()
                }
            }
            dataTv?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_deleteAccount_label)
        }
    }

    /**
     * Shows the combined security/password row when the security-password entry is enabled or
     * reset password is supported, and hides the standalone switch. The row opens one route and
     * passes the reset-password support flag in its bundle. Returns at once when the row is absent
     * from the layout.
     */
    private fun initSecurityAndPwd() {
        if (rlSecurity == null) return
        val isSecurityAndPwd = SecurityPwdManager.getInstance().isSecurityPwdEntryEnable()
        // Reads the email and mobile status tags, so those rows must have been refreshed before
        // this runs.
        val isSupportResetPwd = isSupportResetPwd()
        if(!isSecurityAndPwd && !isSupportResetPwd){
            rlSecurity?.isVisible = false
        }else{
            securityIcon?.setImageResource(R.mipmap.security)
            securityTv?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_setting_psw_safe)
            switchSecurityPwd?.isVisible = false
            rlSecurity?.apply {
                isVisible = true
                setOnClickListener {
                    this@AccountSettingFragment.openFragment(StringFog.decrypt(value = "", key = ""), bundleOf(
                            StringFog.decrypt(value = "", key = "") to isSupportResetPwd))
                }
            }
        }
    }

    /**
     * The divider between the security and account-info rows appears only when both are visible,
     * and the group whenever at least one is. This must run after initSecurityAndPwd and
     * initDataManager have set those visibilities.
     */
    private fun refreshOthersGroupVisibility() {
        val securityVisible = rlSecurity?.visibility == View.VISIBLE
        val accountInfoVisible = rlAccountInfo?.visibility == View.VISIBLE
        vOthersSecurityDivider?.isVisible = securityVisible && accountInfoVisible
        llOthersGroup?.isVisible = securityVisible || accountInfoVisible
    }

    /**
     * A divider shows below a row only when another row follows it. With email and auth visible
     * and mobile gone, the email divider shows and the mobile divider hides; with only email
     * visible, neither shows.
     */
    private fun refreshMainAccountDividers() {
        val emailVisible = rlEmail?.visibility == View.VISIBLE
        val mobileVisible = rlMobile?.visibility == View.VISIBLE
        val authVisible = rlAuth?.visibility == View.VISIBLE
        vMainEmailDivider?.isVisible = emailVisible && (mobileVisible || authVisible)
        vMainMobileDivider?.isVisible = mobileVisible && authVisible
    }

    private fun onSecurityPwdSwitchStatusChanged(status: SecurityPwdSwitchChangedResult) {
        refreshSecurityAndPwdView(refreshSecurity = true)
    }

    /**
     * Resumes the action that asked for the security password. Results whose source differs from
     * the pending one are ignored, so an earlier or foreign request cannot trigger an action. A
     * cancelled result clears all pending state. A failed result keeps it, so a later result for
     * the same request can still complete it.
     */
    override fun onVerifySecurityPwdSuccess(result: SecurityVerifyPasswordResult) {
        val expectedSource = pendingSecuritySource ?: return
        if (result.fragmentSource != expectedSource) return
        if (result.isCancelled) {
            pendingSecuritySource = null
            mCurrentNeedSecurityPwdViewId = -1
            pendingSocialLoginType = null
            return
        }
        if (!result.verifySuccess) return
        // Clearing the source before acting makes any repeat delivery of this result a no-op.
        pendingSecuritySource = null
        // Social unbinds resume from pendingSocialLoginType, not from the view id.
        if (pendingSecurityIsSocial) {
            startSocialUnbind()
            return
        }
        // The id is copied and reset first, so the chosen action starts with no pending row.
        val viewId = mCurrentNeedSecurityPwdViewId
        mCurrentNeedSecurityPwdViewId = -1
        when {
            result.verifySuccess && viewId == R.id.rlResetPwd -> {
                openFragment(StringFog.decrypt(value = "", key = ""))
            }
            result.verifySuccess && viewId == R.id.rlEmail -> {
                // A bound but unverified email goes to verification. Any other case, including
                // bound-and-verified or missing account info, goes to binding.
                if (accountInfo?.hasBoundEmail() == true && accountInfo?.hasEmailVerified() != true) {
                    //Security password for own email account jump verify mail
                    verifyEmail()
                } else {
                    bindEmail()
                }
            }
            result.verifySuccess && viewId == R.id.rlMobile -> {
                bindMobile()
            }
        }
    }

    /**
     * Dispatches the rows that use this fragment as their listener; the email row and the bound
     * rows set their own lambdas in the refresh methods.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlResetPwd -> {
                if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {//Secure password is on
                    //Call the password verification interface
                    mCurrentNeedSecurityPwdViewId = R.id.rlResetPwd
                    verifySecurityPassword()
                } else {
                    openFragment(StringFog.decrypt(value = "", key = ""))
                }
            }
            R.id.switchSecurityPwd -> {
                handleSecurityPwdSwitchBtn()
            }
            R.id.rlMobile -> {
                // Binding a mobile needs the password only when the account already has another
                // sign-in (third party or email) and the switch is on; otherwise binding starts
                // directly.
                if ((accountInfo?.hasBoundOtherThirdParty() == true
                                || accountInfo?.hasBoundEmail() == true) && SecurityPwdManager.getInstance()
                                .isSecurityPwdSwitchChecked()
                ) {
                    //Verify security pwd
                    mCurrentNeedSecurityPwdViewId = R.id.rlMobile
                    verifySecurityPassword()
                } else {
                    bindMobile()
                }
            }
            R.id.rlAccountInfo -> {
                openFragment(StringFog.decrypt(value = "", key = ""))
            }

        }
    }

    /**
     * Account-info callback from the base class. It uses the same refresh order as bindObserver
     * but leaves the deletion rows unchanged.
     */
    override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        refreshEmailStatus()
        refreshMobileStatus()
        refreshOtherAccountStatus()
        refreshSecurityAndPwdView(refreshPwd = true)
        refreshRedDotStatus()
    }


    /**
     * Only a true result refreshes; false leaves the current rows as they are.
     */
    private val bindObserver: Observer<Boolean> = Observer {
        if (it) {
            refreshEmailStatus()
            refreshMobileStatus()
            refreshOtherAccountStatus()
            refreshSecurityAndPwdView(refreshPwd = true)
            refreshRedDotStatus()
            refreshAccountDeleteView()
        }
    }

    /**
     * Delivered on the main thread while registered, from onStart until onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSecurityPwdSwitchStatusChanged(e: SecurityPwdSwitchStatusChangedEvent) {
        refreshSecurityAndPwdView(refreshSecurity = true)
    }

    /**
     * Registration is guarded because onStart runs again each time the fragment restarts while its
     * view still exists, and EventBus rejects registering the same subscriber twice.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * A null server config or a null result counts as disabled through the == true comparison;
     * isSocialAccountOpEnable below follows the same rule.
     */
    private fun isMainAccountOpEnable(): Boolean {
        return ServerConfigManager.getInstance().getServerConfig()?.isMainAccountEnable() == true
    }

    private fun isSocialAccountOpEnable(): Boolean {
        return ServerConfigManager.getInstance().getServerConfig()?.isSocialAccountEnable() == true
    }

    /**
     * Derives the email status and rebuilds the row. With email login integrated, an account
     * without a bound email gives NOT_BOUND (1), a bound but unverified one gives NOT_VERIFY (4),
     * and a verified one or missing account info gives BOUND (3). Without email login the status
     * is NOT_SUPPORT (2). The status goes into the row's tag, then visibility, icons and click
     * action follow it.
     */
    private fun refreshEmailStatus() {
        val accountInfo = accountViewModel.getAccountInfo()
        // Shows the account name first; NOT_BOUND replaces it with the email placeholder label.
        tvEmail?.text = accountInfo?.name
        val status = when {
            LoginTypeMananger.hasEmailIntegrated() -> {
                when {
                    accountInfo != null && !accountInfo.hasBoundEmail() -> NOT_BOUND
                    accountInfo != null && !accountInfo.hasEmailVerified() -> NOT_VERIFY
                    else -> BOUND
                }
            }
            else -> {
                NOT_SUPPORT
            }
        }
        rlEmail?.tag = status
        when (status) {
            BOUND -> {
                rlEmail?.visibility = View.VISIBLE
                // For a bound email, the arrow and the click action depend on the server's
                // main-account switch. setOnClickListener marks a view clickable even for null, so
                // clickable is reset to false afterwards.
                val clickable = isMainAccountOpEnable()
                ivEmailArror?.isVisible = clickable
                ivEmailUcheck?.visibility = View.GONE
                if (clickable) {
                    rlEmail?.setOnClickListener {
                        reportBoundMainAccountClick(StringFog.decrypt(value = "", key = ""))
                        openUnbindBoundAccount(StringFog.decrypt(value = "", key = ""))
                    }
                } else {
                    rlEmail?.setOnClickListener(null)
                    rlEmail?.isClickable = false
                }
            }
            NOT_BOUND -> {
                rlEmail?.visibility = View.VISIBLE
                ivEmailArror?.visibility = View.VISIBLE
                ivEmailUcheck?.visibility = View.VISIBLE
                tvEmail?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_email_info)
                rlEmail?.setOnClickListener {
                    // Binding an email needs the password only if a third party or mobile is
                    // already bound and the switch is on. The id is stored before verifying so the
                    // report source and the resume target resolve to the email row.
                    if ((accountInfo?.hasBoundOtherThirdParty() == true
                                    || accountInfo?.hasBoundMobile() == true) && SecurityPwdManager.getInstance()
                                    .isSecurityPwdSwitchChecked()
                    ) {
                        //Verify security pwd
                        mCurrentNeedSecurityPwdViewId = R.id.rlEmail
                        verifySecurityPassword()
                    } else {
                        bindEmail()
                    }
                }
            }
            NOT_SUPPORT -> {
                rlEmail?.visibility = View.GONE
                rlEmail?.setOnClickListener(null)
            }
            NOT_VERIFY -> {
                rlEmail?.visibility = View.VISIBLE
                ivEmailArror?.visibility = View.VISIBLE
                ivEmailUcheck?.visibility = View.VISIBLE
                rlEmail?.setOnClickListener {
                    // Throttled against fast repeat taps. A tap reports the entry click and asks
                    // for fresh user info, whose answer arrives through syncUserInfoResultLiveData
                    // in setup.
                    if (ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(value = "", key = ""))) {
                        v538ReportManager.reportUcEnterClick(StringFog.decrypt(value = "", key = ""))
                        thirdPartyViewModel.getUserInfo(accountInfo?.userId,
                            StringFog.decrypt(value = "", key = ""), needFetchSecurityStatus = false)
                    }
                }
            }
        }
        // Dividers depend on this row's final visibility, so they are recomputed last.
        refreshMainAccountDividers()
    }

    /**
     * Mobile has no verify state. With mobile login integrated, an account lacking a bound mobile
     * is NOT_BOUND, and anything else, including missing account info, is BOUND. Without mobile
     * login, NOT_SUPPORT hides the row.
     */
    private fun refreshMobileStatus() {
        val accountInfo = accountViewModel.getAccountInfo()
        tvMobile?.let {
            val areaCode=accountInfo?.areaCode
            val mobile=accountInfo?.mobile
            // Joins area code and number with a space, e.g. areaCode 44 and mobile 7700900 give
            // "44 7700900". If either part is null or empty, only the mobile is shown, which may
            // itself be null.
            val mobileText =when {
                areaCode.isNullOrEmpty()||mobile.isNullOrEmpty()->mobile
                else-> areaCode +" " + mobile
            }
            it.text = mobileText
        }
        val status = when {
            LoginTypeMananger.hasMobileIntegrated() -> {
                when (accountInfo != null && !accountInfo.hasBoundMobile()) {
                    true -> NOT_BOUND
                    else -> BOUND
                }
            }
            else -> NOT_SUPPORT
        }
        rlMobile?.tag = status
        when (status) {
            NOT_BOUND -> {
                rlMobile?.visibility = View.VISIBLE
                ivMobileArror?.visibility = View.VISIBLE
                ivMobileUcheck?.visibility = View.VISIBLE
                tvMobile?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobile_label)
                // NOT_BOUND sends taps to onClick, which decides between password verification and
                // binding.
                rlMobile?.setOnClickListener(this)
            }
            NOT_SUPPORT -> {
                rlMobile?.visibility = View.GONE
            }
            BOUND -> {
                rlMobile?.visibility = View.VISIBLE
                val clickable = isMainAccountOpEnable()
                ivMobileArror?.isVisible = clickable
                ivMobileUcheck?.visibility = View.GONE
                if (clickable) {
                    rlMobile?.setOnClickListener {
                        reportBoundMainAccountClick(StringFog.decrypt(value = "", key = ""))
                        openUnbindBoundAccount(StringFog.decrypt(value = "", key = ""))
                    }
                } else {
                    rlMobile?.setOnClickListener(null)
                    rlMobile?.isClickable = false
                }
            }
        }
        refreshMainAccountDividers()
    }

    /**
     * Rebuilds the third-party list from scratch. It keeps each integrated platform the account is
     * bound to and hides the group when none remain. The container is cleared first so repeated
     * refreshes do not duplicate items.
     */
    private fun refreshOtherAccountStatus() {
        val accountInfo = accountViewModel.getAccountInfo()
        val boundThirdParties = LoginTypeMananger.getIntegratedThirdParties()
                .filter { thirdParty -> accountInfo?.hasBoundTo(thirdParty.platform) == true }
        llOtherAccountGroup?.isVisible = boundThirdParties.isNotEmpty()
        llOtherAccountContainer?.removeAllViews()
        val clickable = isSocialAccountOpEnable()
        boundThirdParties.forEachIndexed { index, loginType ->
            val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.uc_other_account_item_view, llOtherAccountContainer, false)
            itemView.findViewById<ImageView>(R.id.ivOtherAccountIcon)
                    ?.setImageResource(loginType.iconRes)
            itemView.findViewById<TextView>(R.id.tvOtherAccountName)?.text =
                    accountInfo?.getThirdPartyName(loginType.platform).orEmpty()
            // Unbinding needs both the server's social switch and the unbind policy; when either
            // is missing, the arrow hides and taps do nothing.
            val canUnbind = clickable && AccountUnbindPolicy.canUnbind(accountInfo, loginType.platform)
            itemView.findViewById<ImageView>(R.id.ivOtherAccountArrow)?.isVisible = canUnbind
            // Every item except the last shows a divider: with three items, indexes 0 and 1 show
            // it and index 2 hides it.
            itemView.findViewById<View>(R.id.vOtherAccountDivider)
                    ?.isVisible = index != boundThirdParties.lastIndex
            // canUnbind is fixed when the item is inflated; onOtherAccountClicked checks the
            // policy again against the current account info.
            itemView.setOnClickListener {
                if (!canUnbind) return@setOnClickListener
                onOtherAccountClicked(loginType)
            }
            llOtherAccountContainer?.addView(itemView)
        }
    }

    /**
     * Starts the social unbind flow. It rechecks the policy and rebuilds the list if unbinding is
     * no longer allowed. It then throttles repeat taps, reports the entry, and asks the server
     * whether this platform may be unbound. A successful check opens the confirm dialog.
     */
    private fun onOtherAccountClicked(loginType: LoginTypeInfo) {
        if (!AccountUnbindPolicy.canUnbind(accountViewModel.getAccountInfo(), loginType.platform)) {
            refreshOtherAccountStatus()
            return
        }
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(value = "", key = ""))) {
            return
        }
        val reportSource = v538ReportManager.getV538AccountChannel(loginType.platform)
        if (reportSource.isNotEmpty()) {
            v538ReportManager.reportUcEnterClick(reportSource)
        }
        thirdPartyViewModel.checkUnbindWithThird(requireActivity(), loginType.platform,
                object : UserApiActionCallback() {
                    // Set by onServerError so that a later onFailed does not report the same
                    // failure a second time.
                    private var serverErrorReported = false

                    override fun onStart() {
                        // Callbacks may arrive after the fragment is detached, when
                        // requireActivity would throw. UI work is skipped in that case while the
                        // analytics reports still run.
                        if (!isAdded) return
                        operationLoadingDialog?.dismiss()
                        operationLoadingDialog = UCLoadingDialog(requireActivity())
                                .show(requireActivity())
                    }

                    override fun onSuccess() {
                        if (reportSource.isNotEmpty()) {
                            v538ReportManager.reportUcAccountCheckResult(reportSource, true, null, null)
                        }
                        if (!isAdded) return
                        dismissOperationLoading()
                        onUnbindAllowed(loginType)
                    }

                    override fun onFailed() {
                        if (!serverErrorReported && reportSource.isNotEmpty()) {
                            v538ReportManager.reportUcAccountCheckResult(
                                    reportSource,
                                    false,
                                    failureCode,
                                    failureMessage
                            )
                        }
                        if (isAdded) showSocialOperationError(null)
                    }

                    override fun onComplete() {
                        if (isAdded) dismissOperationLoading()
                    }

                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        serverErrorReported = true
                        if (reportSource.isNotEmpty()) {
                            v538ReportManager.reportUcAccountCheckResult(
                                    reportSource,
                                    false,
                                    rtnCode,
                                    rtnMessage
                            )
                        }
                        if (isAdded) showSocialOperationError(rtnMessage, rtnCode)
                        return true
                    }
                }
        )
    }

    /**
     * Shows the unbind confirmation with a hint chosen by platform, then waits for the dialog's
     * fragment result. The first result branch records the platform as pending. It then either
     * asks for the security password, with the social source and the platform's unbind report
     * sources, or unbinds directly. The other two branches only report the choice.
     */
    private fun onUnbindAllowed(loginType: LoginTypeInfo) {
        val isProject = loginType.platform == StringFog.decrypt(value = "", key = "")
        val dialog = UnbindConfirmDialog.newInstance(
                title = getStringById(R.string.sdk_uc_unbind_confirm_social_title),
                content = getStringById(
                        if (isProject) {
                            com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_confirm_project_hint
                        } else {
                            com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_confirm_social_hint
                        }
                ),
                unbindTxt = getStringById(R.string.sdk_uc_unbind_confirm_btn)
        )
        dialog.show(requireActivity())
        dialog.setFragmentResultListener(StringFog.decrypt(value = "", key = "")) { _, bundle ->
            val reportSource = v538ReportManager.getV538AccountChannel(loginType.platform)
            when (bundle.getString(StringFog.decrypt(value = "", key = ""))) {
                StringFog.decrypt(value = "", key = "") -> {
                    if (reportSource.isNotEmpty()) {
                        v538ReportManager.reportUnbindReconfirm(
                                reportSource,
                                StringFog.decrypt(value = "", key = "")
                        )
                    }
                    // Stored before verification so onVerifySecurityPwdSuccess can resume
                    // startSocialUnbind with this platform.
                    pendingSocialLoginType = loginType
                    if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                        verifySecurityPassword(
                                fragmentSource = SOCIAL_UNBIND_SECURITY_SOURCE,
                                reportOptSource = v538ReportManager.getV538UnbindSource(loginType.platform),
                                reportResultOptSource = v538ReportManager.getV538UnbindSource(loginType.platform)
                        )
                    } else {
                        startSocialUnbind()
                    }
                }
                StringFog.decrypt(value = "", key = "") -> {
                    if (reportSource.isNotEmpty()) {
                        v538ReportManager.reportUnbindReconfirm(
                                reportSource,
                                StringFog.decrypt(value = "", key = "")
                        )
                    }
                }
                else -> {
                    if (reportSource.isNotEmpty()) {
                        v538ReportManager.reportUnbindReconfirm(
                                reportSource,
                                StringFog.decrypt(value = "", key = "")
                        )
                    }
                }
            }
        }
    }

    /**
     * Performs the unbind for the pending platform. It needs both the pending login type and a
     * captured account snapshot, and returns silently otherwise. The snapshot lets a
     * security-token error be tied to the account that started the operation.
     */
    private fun startSocialUnbind() {
        val loginType = pendingSocialLoginType ?: return
        val operationSnapshot = accountBindOperationViewModel.captureAccount() ?: return
        val reportSource = v538ReportManager.getV538UnbindSource(loginType.platform)
        thirdPartyViewModel.unbindWithThird(requireActivity(), loginType.platform,
                object : UserApiActionCallback() {
                    // resultReported ensures one unbind result report per call. Success, failure
                    // and server error each set it, and onComplete reports a fallback failure only
                    // if none of them did.
                    private var resultReported = false
                    private var serverErrorReported = false

                    override fun onStart() {
                        if (!isAdded) return
                        operationLoadingDialog?.dismiss()
                        operationLoadingDialog = UCLoadingDialog(requireActivity())
                                .show(requireActivity())
                    }

                    override fun onSuccess() {
                        resultReported = true
                        if (reportSource.isNotEmpty()) {
                            v538ReportManager.reportUnbindResult(reportSource, true, null, null)
                        }
                        if (!isAdded) return
                        ToastUtil.showToastShort(
                                requireContext(),
                                getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_success)
                        )
                    }

                    override fun onFailed() {
                        resultReported = true
                        if (!serverErrorReported && reportSource.isNotEmpty()) {
                            v538ReportManager.reportUnbindResult(
                                    reportSource,
                                    false,
                                    failureCode,
                                    failureMessage
                            )
                        }
                        if (isAdded) showSocialOperationError(null)
                    }

                    override fun onComplete() {
                        if (!resultReported && reportSource.isNotEmpty()) {
                            v538ReportManager.reportUnbindResult(
                                    reportSource,
                                    false,
                                    StringFog.decrypt(
                                            value = "",
                                            key = ""
                                    ),
                                    StringFog.decrypt(
                                            value = "",
                                            key = ""
                                    )
                            )
                        }
                        // The pending platform is cleared when the call completes, whatever its
                        // outcome.
                        pendingSocialLoginType = null
                        if (isAdded) dismissOperationLoading()
                    }

                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        serverErrorReported = true
                        resultReported = true
                        if (reportSource.isNotEmpty()) {
                            v538ReportManager.reportUnbindResult(
                                    reportSource,
                                    false,
                                    rtnCode,
                                    rtnMessage
                            )
                        }
                        // A security-token error is passed to AccountBindOperationError with the
                        // snapshot; when that call handles it, no generic error is shown.
                        if (AccountBindOperationError.handleSecurityTokenError(
                                        this@AccountSettingFragment,
                                        rtnCode,
                                        operationSnapshot
                                )) {
                            return true
                        }
                        if (isAdded) showSocialOperationError(rtnMessage, rtnCode)
                        return true
                    }
                }
        )
    }

    /**
     * Unwinds the screen after a security-token error. It does nothing unless the fragment is
     * attached with a view, its fragment manager has not saved state, and the snapshot still
     * matches the current account. It then clears every pending action, closes loading, clears the
     * rebind context and pops the back stack to a tag. It re-shows this fragment if hidden,
     * optionally toasts, and refreshes binding state for the snapshot.
     */
    internal fun finishSecurityTokenExpiry(
            snapshot: AccountBindOperationViewModel.AccountSnapshot,
            showToast: Boolean
    ) {
        if (!isAdded || view == null || parentFragmentManager.isStateSaved ||
                !accountBindOperationViewModel.isCurrent(snapshot)) return
        pendingSocialLoginType = null
        pendingSecuritySource = null
        pendingSecurityIsSocial = false
        mCurrentNeedSecurityPwdViewId = -1
        dismissOperationLoading()
        accountBindOperationViewModel.clearRebindContext()
        popBackStackToTag(StringFog.decrypt(value = "", key = ""))
        if (isHidden) {
            // commitNow applies the show synchronously, so focus can be restored on the
            // now-visible fragment right after.
            parentFragmentManager.beginTransaction().show(this).commitNow()
            parentFragmentManager.restoreBackStackFocus(
                    StringFog.decrypt(value = "", key = "")
            )
        }
        if (showToast) {
            ToastUtil.showToastShort(
                    requireContext(),
                    getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_sptoken_invalid_hint)
            )
        }
        accountBindOperationViewModel.refreshBindingState(requireActivity(), snapshot)
    }

    /**
     * Nulling the field makes later calls do nothing.
     */
    private fun dismissOperationLoading() {
        operationLoadingDialog?.dismiss()
        operationLoadingDialog = null
    }

    /**
     * Closes the loading dialog before showing the error for the given code and message.
     */
    private fun showSocialOperationError(message: String?, code: String? = null) {
        dismissOperationLoading()
        AccountBindOperationError.show(this, code, message)
    }

    /**
     * Opens the page for a bound main account. It returns without navigating when the account info
     * or the chosen account string (mobile or name) is null. The binding status passed on depends
     * on whether the unbind policy allows that account type.
     */
    private fun openUnbindBoundAccount(accountType: String) {
        val info = accountViewModel.getAccountInfo() ?: return
        val account = if (accountType == StringFog.decrypt(value = "", key = "")) {
            info.mobile
        } else {
            info.name
        } ?: return
        val bindingStatus = when (accountType) {
            StringFog.decrypt(value = "", key = "") -> {
                if (AccountUnbindPolicy.canUnbind(info, StringFog.decrypt(value = "", key = ""))) {
                    StringFog.decrypt(value = "", key = "")
                } else {
                    StringFog.decrypt(value = "", key = "")
                }
            }
            else -> {
                if (AccountUnbindPolicy.canUnbind(info, StringFog.decrypt(value = "", key = ""))) {
                    StringFog.decrypt(value = "", key = "")
                } else {
                    StringFog.decrypt(value = "", key = "")
                }
            }
        }
        val bundle = Bundle().apply {
            putString(StringFog.decrypt(value = "", key = ""), accountType)
            putString(StringFog.decrypt(value = "", key = ""), account)
            putString(StringFog.decrypt(value = "", key = ""), info.areaCode)
            putString(StringFog.decrypt(value = "", key = ""), info.regionCode)
            putString(StringFog.decrypt(value = "", key = ""), bindingStatus)
            if (accountType == StringFog.decrypt(value = "", key = "")) {
                // A decryption failure is logged by exception class only and becomes an empty
                // string; an empty result adds a regex-rewritten copy of the displayed mobile as
                // another argument.
                val decryptedMobile = try {
                    info.getEncryptMobile().decrypt()
                } catch (error: Exception) {
                    LogUtil.e(
                            "AccountSettingFragment mobile decrypt failed: " +
                                    error.javaClass.simpleName
                    )
                    ""
                }
                putString(StringFog.decrypt(value = "", key = ""), decryptedMobile)
                if (decryptedMobile.isEmpty()) {
                    putString(
                            StringFog.decrypt(value = "", key = ""),
                            account.replace(Regex(StringFog.decrypt(value = "", key = "")),
                                    StringFog.decrypt(value = "", key = ""))
                    )
                }
            }
        }
        openFragment(StringFog.decrypt(value = "", key = ""), bundle)
    }

    private fun reportBoundMainAccountClick(accountType: String) {
        v538ReportManager.reportUcEnterClick(accountType)
    }

    /**
     * Mirrors isSupportResetPwd onto the standalone reset-password row.
     */
    private fun refreshResetPwdStatus() {
        val isSupportResetPwd = isSupportResetPwd()
        if (!isSupportResetPwd) {
            rlResetPwd?.isVisible = false
        }else{
            rlResetPwd?.isVisible = true
        }
    }

    /**
     * Rebuilds the security row, then the others group, which reads that row's visibility.
     */
    private fun refreshSecurityAndPwdView(refreshPwd: Boolean = false, refreshSecurity: Boolean = false) {
        initSecurityAndPwd()
        refreshOthersGroupVisibility()
    }

    /**
     * Casts the row tags set by refreshEmailStatus and refreshMobileStatus, so both must have run
     * first to put an Int there.
     */
    private fun refreshRedDotStatus() {
        val emailStatus = rlEmail?.tag as Int
        val mobileStatus = rlMobile?.tag as Int
        ivMobileUcheck?.visibility =
                if (emailStatus == NOT_BOUND || emailStatus == NOT_VERIFY) View.VISIBLE else View.GONE
        ivMobileUcheck?.visibility =
                if (mobileStatus == NOT_BOUND) View.VISIBLE else View.GONE
    }

    /**
     * Lays out the deletion rows, then the group that depends on their visibility.
     */
    private fun refreshAccountDeleteView() {
        initDataManager()
        refreshOthersGroupVisibility()
    }

    /**
     * Flips the switch by hand, then opens one of two routes depending on the new state;
     * initSecurityAndPwd hides this switch whenever it shows the security row.
     */
    private fun handleSecurityPwdSwitchBtn() {
        if (null == switchSecurityPwd) return
        val status = switchSecurityPwd?.isChecked == true
        switchSecurityPwd?.isChecked = !status
        if (switchSecurityPwd?.isChecked==true) {
            //open
            openFragment(StringFog.decrypt(value = "", key = ""))
        } else {
            //close
            openFragment(StringFog.decrypt(value = "", key = ""))
        }
    }

    /**
     * In landscape, back closes the parent user center if the parent is a UserCenterFragment and
     * otherwise does nothing; in portrait the base handling applies.
     */
    override fun handleBackPressed() {
        if (isLandscape()) {
            // Close the parent user center.
            (parentFragment as? UserCenterFragment)?.finish()
        } else super.handleBackPressed()
    }

    private fun verifySecurityPassword(
            fragmentSource: String = StringFog.decrypt(value = "", key = ""),
            reportOptSource: String = //Operation data statistics source
                    securityReportSourceForCurrentAction(),
            reportResultOptSource: String = //Operation result data statistics source
                    securityReportResultSourceForCurrentAction()
    ) {
        // A random UUID suffix makes every request's source unique, so onVerifySecurityPwdSuccess
        // accepts only the result of the latest request. Report sources are added only when
        // non-empty; with the default arguments they come from mCurrentNeedSecurityPwdViewId.
        val source = "$fragmentSource:${UUID.randomUUID()}"
        pendingSecuritySource = source
        pendingSecurityIsSocial = fragmentSource == SOCIAL_UNBIND_SECURITY_SOURCE
        val bundle = Bundle().apply {
            putString(StringFog.decrypt(value = "", key = ""), source)
            if (reportOptSource.isNotEmpty()) {
                putString(StringFog.decrypt(value = "", key = ""), reportOptSource)
            }
            if (reportResultOptSource.isNotEmpty()) {
                putString(
                        StringFog.decrypt(value = "", key = ""),
                        reportResultOptSource
                )
            }
        }
        // Opens the verification route; its result comes back through onVerifySecurityPwdSuccess.
        RouteUtil.open(requireActivity(), StringFog.decrypt(value = "", key = ""), bundle)
    }

    /**
     * Maps the pending row to its report source; -1 or any other id gives an empty string, which
     * verifySecurityPassword then leaves out of the bundle.
     */
    private fun securityReportSourceForCurrentAction(): String {
        return when (mCurrentNeedSecurityPwdViewId) {
            R.id.rlResetPwd -> StringFog.decrypt(value = "", key = "")
            R.id.rlEmail -> StringFog.decrypt(value = "", key = "")
            R.id.rlMobile -> StringFog.decrypt(value = "", key = "")
            else -> ""
        }
    }

    /**
     * For main-account actions the result report source equals the operation source.
     */
    private fun securityReportResultSourceForCurrentAction(): String {
        return securityReportSourceForCurrentAction()
    }

    /**
     * Opens email verification for the current account's name.
     */
    private fun verifyEmail() {
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(value = "", key = ""),
                        accountInfo?.name)
        bundle.putString(StringFog.decrypt(value = "", key = ""), StringFog.decrypt(value = "", key = ""))
        openFragment(StringFog.decrypt(value = "", key = ""), bundle)
    }

    /**
     * bindEmail passes 1 and bindMobile passes 2 as the int argument of the route each one opens.
     */
    private fun bindEmail() {
        val bundle = Bundle()
        bundle.putInt(StringFog.decrypt(value = "", key = ""), 1)
        openFragment(StringFog.decrypt(value = "", key = ""), bundle)
    }

    private fun bindMobile() {
        val bundle = Bundle()
        bundle.putInt(StringFog.decrypt(value = "", key = ""), 2)
        openFragment(StringFog.decrypt(value = "", key = ""), bundle)
    }

    /**
     * Runs after fresh user info arrives. A now-verified email refreshes the row and shows a
     * toast; otherwise verification is resent, behind the security password when its switch is on.
     */
    private fun handleAccountSync() {
        val accountInfo=accountViewModel.getAccountInfo()
        if (accountInfo?.hasEmailVerified() == true) {
            refreshEmailStatus()
            ToastUtil.showToastShort(
                requireContext(),
                getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_verification_verified)
            )
        } else {
            if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                //Verify security pwd
                mCurrentNeedSecurityPwdViewId = R.id.rlEmail
                verifySecurityPassword()
            } else {
                verifyEmail()
            }
        }
    }

    /**
     * Dismisses the loading dialog and clears pending actions before the view goes away, so
     * results arriving later find nothing to resume; EventBus is unregistered after the base call.
     */
    override fun onDestroyView() {
        operationLoadingDialog?.dismiss()
        operationLoadingDialog = null
        pendingSocialLoginType = null
        pendingSecuritySource = null
        mCurrentNeedSecurityPwdViewId = -1
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Reset password needs at least one usable main account, so this is false only when email and
     * mobile are each NOT_BOUND or NOT_SUPPORT. A NOT_VERIFY email counts as usable: email 4 with
     * mobile 2 returns true.
     */
    private fun isSupportResetPwd(): Boolean {
        val emailStatus = rlEmail?.tag as Int
        val mobileStatus = rlMobile?.tag as Int
        if ((emailStatus == NOT_BOUND || emailStatus == NOT_SUPPORT)
                && (mobileStatus == NOT_BOUND || mobileStatus == NOT_SUPPORT)) {
            return false
        }
        return true
    }

    /**
     * Beasttouch listener.
     *
     * @return the beasttouch listener
     */
    private fun setupOnTouchListener(): View.OnTouchListener {
        // Returning false leaves the touch unconsumed, so the switch still toggles and its click
        // listener still fires.
        return View.OnTouchListener { v, event ->
            beastClickReport(v, event, StringFog.decrypt(value = "", key = ""))
            false
        }
    }

    /**
     * Shown as a normal page, not as a dialog.
     */
    override fun isDialogStyle(): Boolean = false
}
