/*
 * A fragment screen that turns off the security password using an SMS verify code sent to the
 * account's stored mobile number. Setup fills a read-only area-code and mobile field from the
 * account, wires the send and next buttons, and subscribes to view-model live data. Looking up the
 * country from the account's region code sets the flag icon and then requests a code
 * automatically. The close request's start, completed and success states drive the next button's
 * progress, and success posts a switch-changed result that finishes the screen after a delay. The
 * country database opened in setup is closed only when the back view is clicked.
 */
package com.ixriza.sdk.user.ui

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.SecurityClosePasswordByEmailResult
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

class CloseSecurityPwdByMobileFragment : BaseUCFragment() {
    /**
     * Prefers the fragment's accountInfo and falls back to the account read by AccountManager. It
     * is resolved on first access and then kept for the rest of the fragment's life.
     */
    private val userInfo: AccountInfo? by lazy { accountInfo ?: AccountManager.getInstance().getAccountFromSp() }
    private var srcMobile = ""
    private var srcMobileEncrypt = ""
    private var country: CountryMobileAreaCodeInfo? = null

    /**
     * Each view delegate binds to the fragment's root view if one exists when the property is
     * initialised, and otherwise binds through the fragment itself.
     */
    private val tvContentTitle: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle) else FindViewLazy<TextView>(view!!, R.id.tvContentTitle))
    private val btnNext: SendButton? by (if (view == null) FindViewLazy<SendButton>(this, R.id.btnNext) else FindViewLazy<SendButton>(view!!, R.id.btnNext))
    private val llArea: AreaMobileInputView? by (if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea) else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea))
    private val llVerifyCode: EmailVerifyCodeView? by (if (view == null) FindViewLazy<EmailVerifyCodeView>(this, R.id.llVerifyCode) else FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llVerifyCode))
    private val llRoot: View? by (if (view == null) FindViewLazy<View>(this, R.id.llRoot) else FindViewLazy<View>(view!!, R.id.llRoot))

    override fun layoutId(): Int {
        return R.layout.uc_close_security_pwd_by_mobile_fragment
    }

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_close_security_pwd_title)
        countryViewModel.openDatabase()
        llBack?.setOnClickListener {
            countryViewModel.closeDatabase()
            finish()
        }
        setLastVisibleViewOpenedKeyboard(btnNext)
        if (isRtl()) {
            tvContentTitle?.gravity = Gravity.RIGHT
        }
        val areaCode = userInfo?.areaCode ?: ""
        srcMobile = userInfo?.mobile ?: ""
        srcMobileEncrypt = userInfo?.encryptMobile ?: ""
        // The mobile field is display only. Codes go to the account's encrypted mobile, not to
        // whatever text the field holds.
        llArea?.setCanEditable(false)
        llArea?.background = null
        llArea?.areaCode = areaCode
        llArea?.mobile = srcMobile
        btnNext?.setOnClickListener {
            closeInput()
            closeSecurityPwd()
        }
        llVerifyCode?.setSendText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_send_button))
        llVerifyCode?.editText?.hint = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobileCode_inputbox)
        llVerifyCode?.setSendVerifyAction {
            closeInput()
            sendMobileVerifyCode()
        }
        llVerifyCode?.setImeActionDoneAndRelatedButton(btnNext)
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        setLastEditText(llVerifyCode?.editText)
        // The button starts disabled and is linked to both the mobile and verify-code edit texts.
        btnNext?.isEnabled = false
        btnNext?.addRelatedEditText(llArea?.editText)
        btnNext?.addRelatedEditText(llVerifyCode?.editText)

        // The `!!` throws if this live data ever emits null.
        securityViewModel.verifyCodeSendLiveData.observe(this@CloseSecurityPwdByMobileFragment) { onSendVerifyCode(it!!) }
        securityViewModel.securityClosePwdByPassportLiveData.observe(this@CloseSecurityPwdByMobileFragment) { onCloseSecurityPwd(it!!) }
        // This receives the result posted after a successful close in onCloseSecurityPwd, so only
        // a success value finishes the screen.
        securityViewModel.securityPwdSwitchChangeLiveData.observe(this@CloseSecurityPwdByMobileFragment) {
            if (it.isSuccess()) {
                finish()
            }
        }

        // Every country lookup result triggers a code request. If the region code is null or
        // empty, no lookup runs, nothing is sent automatically, and the user must tap send.
        countryViewModel.searchSingleCountryLiveData.observe(this@CloseSecurityPwdByMobileFragment) {
            country = it
            llArea?.setAreaIcon(country?.icon)
            sendMobileVerifyCode()
        }
        val regionCode = userInfo?.regionCode
        if (!regionCode.isNullOrEmpty()) {
            setCountryFlag(regionCode)
        }

        llVerifyCode?.setAutoScrollConfig(llRoot)
    }

    private fun openRoute() {
        val route = if (isLandscape()) StringFog.decrypt("", "") else StringFog.decrypt("", "")
        RouteUtil.open(requireActivity(), route)
    }

    /**
     * State 2 shows a toast and starts the countdown, and state 5 starts the countdown without a
     * toast. Any other state is ignored.
     */
    private fun onSendVerifyCode(state: Int) {
        when (state) {
            2 -> {
                ToastUtil.showToastShort(context, com.ixriza.sdk.resources.docs.R.string.sdk_uc_verify_code_has_been_sent_mobile)
                llVerifyCode?.start()
            }
            5 -> llVerifyCode?.start()
        }
    }

    private fun sendMobileVerifyCode() {
        // All recipient details come from userInfo, so a null account sends nulls.
        securityViewModel.getSafePassVc(requireActivity(), StringFog.decrypt("", ""), StringFog.decrypt("", ""), userInfo?.encryptMobile, userInfo?.areaCode, userInfo?.regionCode)
    }

    private fun closeSecurityPwd() {
        closeInput()
        val verifyCode = llVerifyCode?.getVerifyCode()
        // A code that fails the local rule check is marked as an error, and no close request is
        // made.
        val ruleValid = securityViewModel.checkSecurityPwdVerifyCodeRule(requireActivity(), verifyCode)
        if (!ruleValid) {
            llVerifyCode?.setTextRuleError()
            return
        }
        securityViewModel.closeBySafePassVc(requireActivity(), StringFog.decrypt("", ""), verifyCode)
    }

    private fun onCloseSecurityPwd(securityClosePasswordByEmailResult: SecurityClosePasswordByEmailResult) {
        // The checks run in the order start, completed, success. A result that matches more than
        // one state is handled only by the first branch that matches.
        if (securityClosePasswordByEmailResult.isStart()) {
            btnNext?.start()
        } else if (securityClosePasswordByEmailResult.isCompleted()) {
            btnNext?.stop()
        } else if (securityClosePasswordByEmailResult.isSuccess()) {
            ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_close_security_pwd_success_message)
            // Back is disabled while the result waits. After 800 ms, a
            // SecurityPwdSwitchChangedResult(true) is posted to the observer in setup, which then
            // finishes the screen.
            llBack?.isEnabled = false
            postDelayed(800L, {
                securityViewModel?.securityPwdSwitchChangeLiveData?.value = SecurityPwdSwitchChangedResult(true)
            }, runnableTaskHelper)
        }
    }

    private fun setCountryFlag(regionCode: String) {
        // The search runs asynchronously, and its result arrives through the
        // searchSingleCountryLiveData observer set up in setup.
        countryViewModel.searchCountry(regionCode)
    }
}
