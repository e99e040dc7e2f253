/*
 * Lets a signed-in user set a new security password using a code sent to the mobile number already
 * on their account. setup reads the area code and mobile from the account, fills a read-only
 * mobile field, wires the inputs to the confirm button and subscribes to the view models'
 * LiveData. A code is sent on open, either after a fixed delay or once the country lookup returns.
 * Confirm runs modify, which validates and then requests the reset. Results return through
 * securityPwdResetLiveData to onResetPasswordResult, which on success leaves through the same back
 * handler as the back button.
 */
package com.ixriza.sdk.user.ui

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "resetsafepassbymobile")
class ResetSecurityPwdByMobileFragment : BaseUCFragment() {

    /**
     * Tag of the fragment to reveal when this one closes, read once from the arguments; falls back
     * to an empty string when there are no arguments or the key is missing.
     */
    private val showPreviousFragmentTag by lazy { arguments?.getString(StringFog.decrypt("", "")) ?: "" }
    /**
     * Uses the fragment's accountInfo if set, otherwise the account AccountManager loads;
     * evaluated once, so later account changes are not seen here.
     */
    private val userInfo by lazy { accountInfo ?: AccountManager.getInstance().getAccountFromSp() }
    /**
     * Filled from userInfo in setup; an empty areaCode selects the default-country path there.
     */
    private var areaCode = ""
    private var mobile = ""
    private var srcMobileEncrypt = ""
    /**
     * Set by the default country, the country picker or the region lookup, whichever reports last.
     */
    private var country: CountryMobileAreaCodeInfo? = null

    private val tvContentTitle : TextView? by findViewLazy<TextView>(R.id.tvContentTitle)
    private val btnConfirm: SendButton? by findViewLazy<SendButton>(R.id.btnConfirm)
    private val llNewPwd: EmailPasswordView? by findViewLazy<EmailPasswordView>(R.id.llNewPwd)
    private val tvHint: TextView? by findViewLazy<TextView>(R.id.tvHint)
    private val tvPwdHint: TextView? by findViewLazy<TextView>(R.id.tvPwdHint)
    private val llArea: AreaMobileInputView? by findViewLazy<AreaMobileInputView>(R.id.llArea)
    private val llVerifyCode: EmailVerifyCodeView? by findViewLazy<EmailVerifyCodeView>(R.id.llVerifyCode)

    private val rl_background : View? by findViewLazy<View>(R.id.rl_background)

    // Binds to the existing view when there is one, otherwise resolves lazily from the fragment
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewLazy(id: Int): Lazy<T?> {
        // These view properties are initialised while the fragment is constructed, when view is
        // still null, so the fragment-based FindViewLazy is the branch they take.
        val root = view
        return if (root == null) {
            FindViewLazy<T>(this, id) as Lazy<T?>
        } else {
            FindViewLazy<T>(root, id) as Lazy<T?>
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_security_pwd_reset_by_mobile_fragment
    }

    override fun setup() {
        hideTitle()
        tvContentTitle?.setText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_reset_security_password_title))

        // Opened here and closed only in the back handler, so every exit should go through llBack.
        countryViewModel.openDatabase()

        // Success also leaves through this handler via performClick, so both exits show the tagged
        // fragment, close the country database and finish.
        llBack?.setOnClickListener {
            showPreviousFromBackStack(showPreviousFragmentTag)
            countryViewModel.closeDatabase()
            finish()
        }

        setLastVisibleViewOpenedKeyboard(btnConfirm)
        setLastEditText(llNewPwd?.getEditText())

        if (isLandscape()) {
            hideTitle()
        }

        if (isRtl()) {
            tvHint?.setGravity(Gravity.RIGHT)
            tvPwdHint?.setGravity(Gravity.RIGHT)
            tvContentTitle?.setGravity(Gravity.RIGHT)
        }

        areaCode = userInfo?.areaCode ?: ""
        mobile = userInfo?.mobile ?: ""
        srcMobileEncrypt = userInfo?.encryptMobile ?: ""

        // The number comes from the account and cannot be edited; only its display is set up here.
        llArea?.setCanEditable(false)
        llArea?.setBackground(null)
        llArea?.setAreaCode(areaCode)
        llArea?.setMobile(mobile)
        llArea?.setImeActionNext()
        llArea?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)

        llNewPwd?.setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_new_inputbox))
        llNewPwd?.setDefaultVisible(true)
        llNewPwd?.setImeActionDoneAndRelatedButton(btnConfirm)
        // Shows the password hint only while the new-password field has focus, then passes on to
        // the shared listener so its common behaviour is kept.
        llNewPwd?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
            }
        })

        btnConfirm?.setOnClickListener {
            closeInput()
            modify()
        }

        llVerifyCode?.setSendText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_send_button))
        llVerifyCode?.getEditText()?.setHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobileCode_inputbox))
        llVerifyCode?.setNextFocusEditText(llNewPwd?.getEditText())
        llVerifyCode?.setImeActionNext()
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        llVerifyCode?.setSendVerifyAction {
            closeInput()
            sendMobileVerifyCode()
        }

        // The button tracks all three fields and starts disabled.
        btnConfirm?.addRelatedEditText(llArea?.getEditText())
        btnConfirm?.addRelatedEditText(llNewPwd?.getEditText())
        btnConfirm?.addRelatedEditText(llVerifyCode?.getEditText())
        btnConfirm?.isEnabled = false

        securityViewModel.verifyCodeSendLiveData.observe(this) {
            onSendVerifyCode(it!!)
        }
        securityViewModel.securityPwdResetLiveData.observe(this) {
            onResetPasswordResult(it!!)
        }
        // A null pick is ignored, so the previous country stays.
        mobileViewModel.pickerCountryLiveData.observe(this) { countryMobileAreaCodeInfo ->
            if (countryMobileAreaCodeInfo != null) {
                country = countryMobileAreaCodeInfo
                llArea?.setCountry(country)
            }
        }
        // When the account has an area code, the automatic send waits for this lookup result
        // instead of a timer.
        countryViewModel.searchSingleCountryLiveData.observe(this) {
            country = it
            llArea?.setAreaIcon(country?.icon)
            firstOpenSendVerifyCode()
        }

        // Examples: areaCode "" gives the default country and a send after 1000 ms; areaCode "86"
        // with regionCode "CN" gives a lookup and a send on its result; an area code with an empty
        // regionCode sends nothing automatically.
        if (TextUtils.isEmpty(areaCode)) {
            country = CountryManager.getInstance().getDefaultCountry()
            llArea?.setCountry(country)
            postDelayed(1000, { firstOpenSendVerifyCode() }, runnableTaskHelper)
        } else {
            val regionCode = userInfo?.regionCode
            if (!regionCode.isNullOrEmpty()) {
                setCountryFlag(regionCode)
            }
        }

        llNewPwd?.setAutoScrollConfig(rl_background, tvPwdHint)
        llVerifyCode?.setAutoScrollConfig(rl_background)
    }

    /**
     * Picks one of two routes by current orientation and opens it on the host activity.
     */
    private fun openRouteForOrientation(fragment: ResetSecurityPwdByMobileFragment) {
        val resultRoute = if (fragment.isLandscape()) StringFog.decrypt("", "")
                            else StringFog.decrypt("", "")
        RouteUtil.open(fragment.requireActivity(), resultRoute)
    }

    /**
     * Only types 2 and 5 start the code countdown; any other value leaves the view unchanged.
     */
    private fun onSendVerifyCode(verifyCodeType: Int) {
        when (verifyCodeType) {
            2 -> {
                llVerifyCode?.start()
            }
            5 -> {
                llVerifyCode?.start()
            }
            else -> {}
        }
    }

    /**
     * Skips the automatic send when the mobile field is empty, for example an account with no
     * bound mobile.
     */
    private fun firstOpenSendVerifyCode() {
        if (TextUtils.isEmpty(llArea?.getMobile())) {
            return
        }
        sendMobileVerifyCode()
    }

    /**
     * Sends with the encrypted mobile, area code and region code from the account rather than the
     * text in llArea.
     */
    private fun sendMobileVerifyCode() {
        securityViewModel.getSafePassVc(
            requireActivity(),
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            userInfo?.encryptMobile,
            userInfo?.areaCode,
            userInfo?.regionCode
        )
    }

    private fun setCountryFlag(regionCode: String) {
        countryViewModel.searchCountry(regionCode)
    }

    /**
     * Checks the password before the code and stops at the first failure, so a bad password leaves
     * any code error unmarked until the password passes.
     */
    fun modify() {
        closeInput()
        val pwd = llNewPwd?.getPassword()
        val verifyCode = llVerifyCode?.getVerifyCode()

        if (!securityViewModel.checkResetSecurityPasswordRule(requireActivity(), pwd)) {
            llNewPwd?.setTextRuleError()
            return
        }

        if (!securityViewModel.checkSecurityPwdVerifyCodeRule(requireActivity(), verifyCode)) {
            llVerifyCode?.setTextRuleError()
            return
        }

        securityViewModel.resetSecurityPwd(
            requireActivity(),
            StringFog.decrypt("", ""),
            pwd, verifyCode
        )
    }

    /**
     * Checks the flags in order isStart, isCompleted, isOperationSuccess, and only the first true
     * one is acted on.
     */
    private fun onResetPasswordResult(resetPasswordResult: SecurityResetPasswordResult) {
        if (resetPasswordResult.isStart) {
            btnConfirm?.start()
        } else if (resetPasswordResult.isCompleted) {
            btnConfirm?.stop()
        } else if (resetPasswordResult.isOperationSuccess) {
            ToastUtil.showToastShort(this.activity, com.ixriza.sdk.resources.docs.R.string.sdk_modify_security_pwd_success_message)
            // Disables back during the 800 ms delay so the user cannot leave twice.
            llBack?.isEnabled = false
            postDelayed(800, {
                // Replaces the value held by the LiveData before leaving, so the stored value is
                // no longer the success result just handled.
                securityViewModel?.securityPwdResetLiveData?.value =
                    SecurityResetPasswordResult(false, false, true)
                // Reuses the back handler so a successful reset closes the same way as pressing
                // back.
                llBack?.performClick()
            }, runnableTaskHelper)
        }
    }
}
