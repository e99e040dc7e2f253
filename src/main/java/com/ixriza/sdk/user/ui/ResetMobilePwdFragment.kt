/*
 * Lets the user reset their password with a phone number, a code sent to that phone and a new
 * password. setup seeds the area code, number and region from the fragment arguments, falls back
 * to the stored account, wires the inputs and the confirm button, and observes view-model LiveData
 * for send-code status, reset results and country picks. Once a country is set, either by a
 * region-code search or by the default country after a delay, a code is sent automatically if a
 * number is present. needEncryptMobile decides, for every request, whether the stored encrypted
 * number or the typed one is used.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.encrypt
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

class ResetMobilePwdFragment : BaseUCFragment() {

    /**
     * Lazy, so it is read once: the fragment's accountInfo wins, else AccountManager's
     * accountFromSp; either may still be null, which callers handle with safe calls.
     */
    private val userInfo by lazy {
        accountInfo ?: AccountManager.getInstance().accountFromSp
    }

    /**
     * Falls back to false when arguments are missing; only resetDimension reads it.
     */
    private val isLaunchLogin by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }

    /**
     * Each delegate picks its FindViewLazy source once, while the fragment is being constructed,
     * when the fragment usually has no view yet, so the fragment-based lookup is the usual choice.
     */
    private val tvContentTitle: TextView? by if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle) else FindViewLazy<TextView>(view!!, R.id.tvContentTitle)

    private val btnConfirm: SendButton? by if (view == null) FindViewLazy<SendButton>(this, R.id.btnConfirm) else FindViewLazy<SendButton>(view!!, R.id.btnConfirm)
    private val llNewPwd: EmailPasswordView? by if (view == null) FindViewLazy<EmailPasswordView>(this, R.id.llNewPwd) else FindViewLazy<EmailPasswordView>(view!!, R.id.llNewPwd)
    private val llVerifyCode: EmailVerifyCodeView? by if (view == null) FindViewLazy<EmailVerifyCodeView>(this, R.id.llVerifyCode) else FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llVerifyCode)
    private val llArea: AreaMobileInputView? by if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea) else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)
    private val tvPwdHint: TextView? by if (view == null) FindViewLazy<TextView>(this, R.id.tvPwdHint) else FindViewLazy<TextView>(view!!, R.id.tvPwdHint)
    private val llResetPwdArea: View? by if (view == null) FindViewLazy<View>(this, R.id.llResetPwdArea) else FindViewLazy<View>(view!!, R.id.llResetPwdArea)

    /**
     * srcMobile keeps the number shown at setup and srcMobileEncrypt its encrypted form;
     * needEncryptMobile compares the current input against this pair.
     */
    private var srcMobile: String? = ""
    private var srcMobileEncrypt: String? = ""
    private var country: CountryMobileAreaCodeInfo? = null
    private var fragmentSource: String? = null
    /**
     * Saved when the country picker opens, so focus can be given back to the number field after
     * the pick.
     */
    private var isMobileInputFocused: Boolean = false

    override fun layoutId(): Int = R.layout.uc_mobile_pwd_reset_fragment

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_reset_password_title)
        // initialize database resource.
        countryViewModel.openDatabase()
        // Closes the database opened in setup before finishing; a successful reset reaches this
        // same path through performClick.
        llBack?.setOnClickListener {
            countryViewModel.closeDatabase()
            finish()
        }
        setLastVisibleViewOpenedKeyboard(btnConfirm)
        setLastEditText(llNewPwd?.editText)

        // get data
        fragmentSource = arguments?.getString(StringFog.decrypt("", ""))
        val areaEditable = arguments?.getBoolean(StringFog.decrypt("", ""), true) ?: true
        var areaCode = arguments?.getString(StringFog.decrypt("", ""))
        var mobile = arguments?.getString(StringFog.decrypt("", ""))
        var regionCode = arguments?.getString(StringFog.decrypt("", ""))
        srcMobileEncrypt = arguments?.getString(StringFog.decrypt("", ""))
        // A missing area code or region falls back to the account one field at a time. The number
        // falls back as a pair: if the argument is empty or holds anything but digits and stars,
        // both mobile and srcMobileEncrypt come from the account, so they always describe the same
        // number.
        if (areaCode.isNullOrEmpty()) {
            areaCode = userInfo?.areaCode.orEmpty()
        }
        if (mobile.isNullOrEmpty() || !CheckUtil.isNumberOrStar(mobile)) {
            mobile = userInfo?.mobile.orEmpty()
            srcMobileEncrypt = userInfo?.encryptMobile.orEmpty()
        }
        if (regionCode.isNullOrEmpty()) {
            regionCode = userInfo?.regionCode
        }
        // This snapshot is what needEncryptMobile compares the live input against.
        srcMobile = mobile

        val inputViews = mutableListOf<BaseInputView?>(llVerifyCode)
        llArea?.setCanEditable(areaEditable)
        // Only an editable area gets the country picker, focus chaining and a confirm-button link;
        // a fixed area just loses its background.
        if (areaEditable) {
            llArea?.setCountryClickListener {
                isMobileInputFocused = llArea?.editText?.isFocused ?: false
                // The picker route depends on orientation; the result comes back through
                // pickerCountryLiveData.
                val route = if (isLandscape()) StringFog.decrypt("", "") else StringFog.decrypt("", "")
                RouteUtil.open(requireActivity(), route)
            }
            inputViews.add(llArea)
            llArea?.setNextFocusEditText(llVerifyCode?.editText)
            llArea?.setImeActionNext()
            llArea?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
            btnConfirm?.addRelatedEditText(llArea?.editText)
        } else {
            // hide background.
            llArea?.setBackground(null)
        }
        llArea?.setAreaCode(areaCode)
        llArea?.setMobile(mobile)
        llArea?.toggleExpand(false)
        llNewPwd?.setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_new_password_inputbox))
        llNewPwd?.setDefaultVisible(true)
        llNewPwd?.setImeActionDoneAndRelatedButton(btnConfirm)
        btnConfirm?.addRelatedEditText(llNewPwd?.editText)
        // Shows the password hint only while the new-password field has focus, then passes the
        // event on to the shared listener.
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
        llVerifyCode?.editText?.hint = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobileCode_inputbox)
        llVerifyCode?.setSendVerifyAction {
            closeInput()
            sendMobileVerifyCode()
        }
        llVerifyCode?.setNextFocusEditText(llNewPwd?.editText)
        llVerifyCode?.setImeActionNext()
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        btnConfirm?.addRelatedEditText(llVerifyCode?.editText)
        btnConfirm?.setEnabled(false)

        // observe liveData
        mobileViewModel.mobileSendVerifyCodeLiveData.observe(this) { onSendVerifyCode(it!!) }
        mobileViewModel.resetPasswordLiveData.observe(this) { onResetPasswordResult(it!!) }
        // A null pick keeps the current country. If the number field had focus when the picker
        // opened, focus is restored after the picker's transition time so the keyboard does not
        // open mid-animation.
        mobileViewModel.pickerCountryLiveData.observe(this) { countryMobileAreaCodeInfo: CountryMobileAreaCodeInfo? ->
            if (countryMobileAreaCodeInfo != null) {
                country = countryMobileAreaCodeInfo
                llArea?.setCountry(country)
            }
            if (isMobileInputFocused) {
                val delay: Long = resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong()
                postDelayed(delay, this::mobileInputFocus, runnableTaskHelper)
            }
        }
        // The search result is stored even when null, and then the first automatic code send is
        // tried.
        countryViewModel.searchSingleCountryLiveData.observe(this) { countryMobileAreaCodeInfo: CountryMobileAreaCodeInfo? ->
            country = countryMobileAreaCodeInfo
            llArea?.setCountry(country)
            firstOpenSendVerifyCode(areaEditable)
        }
        // With a region code the country comes from an asynchronous search whose observer sends
        // the code; without one the default country is used and the send is delayed by 1000 ms.
        if (regionCode.isNullOrEmpty().not()) {
            setCountryFlag(regionCode!!)
        } else {
            country = CountryManager.getInstance().defaultCountry
            llArea?.setCountry(country)
            postDelayed(1000L, { firstOpenSendVerifyCode(areaEditable) }, runnableTaskHelper)
        }

        llArea?.setAutoScrollConfig(llResetPwdArea)
        llVerifyCode?.setAutoScrollConfig(llResetPwdArea)
        llNewPwd?.setAutoScrollConfig(llResetPwdArea, tvPwdHint)
    }

    /**
     * Extra side padding is applied only in landscape when the screen was opened from login.
     */
    override fun resetDimension() {
        if (isLandscape() && isLaunchLogin) {
            val lrMargin = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            llResetPwdArea?.setPadding(lrMargin, 0, lrMargin, 0)
        }
    }

    /**
     * Status 2 and 5 call start on the code view, 1 disables it, 4 enables it, and 7 enables it
     * and opens the reset-password dialog with an empty Bundle; any other value is ignored.
     */
    private fun onSendVerifyCode(status: Int) {
        when (status) {
            2 -> {
                llVerifyCode?.start()
            }
            1 -> {
                llVerifyCode?.setEnable(false)
            }
            4 -> {
                llVerifyCode?.setEnable(true)
            }
            5 -> {
                llVerifyCode?.start()
            }
            7 -> {
                llVerifyCode?.setEnable(true)
                ResetPwdServiceManager.showResetPwdDialog(this, Bundle(), fragmentSource, false, com.ixriza.sdk.resources.docs.R.string.sdk_uc_unverifyemail_unboundmobile_hint)
            }
        }
    }

    private fun firstOpenSendVerifyCode(areaEditable: Boolean) {
        // No automatic send without a number, so the screen does not open with a rule error.
        if (TextUtils.isEmpty(llArea?.mobile)) {
            return
        }
        sendMobileVerifyCode()
    }

    /**
     * Validation runs before the request; on failure only the area view shows an error and nothing
     * is sent.
     */
    private fun sendMobileVerifyCode() {
        val gamePlayerName = IxriZaCore.getGamePlayerName()
        val regionCode = country?.regionCode
        val needEncryptMobile = needEncryptMobile()
        val mobile = mobile
        if (!checkMobileRule()) {
            llArea?.setTextRuleError()
            return
        }
        mobileViewModel.sendVerifyCodeForReset(requireActivity(), needEncryptMobile, mobile, llArea?.areaCode, regionCode, gamePlayerName, country?.regex)
    }

    private fun setCountryFlag(regionCode: String) {
        countryViewModel.searchCountry(regionCode)
    }

    /**
     * Example: with a stored encrypted number and the shown number left unchanged this returns
     * srcMobileEncrypt; once the user edits the number it returns the typed text.
     */
    private val mobile: String?
        get() = if (needEncryptMobile()) llArea?.mobile else srcMobileEncrypt

    private fun needEncryptMobile(): Boolean {
        // False only when an encrypted source exists and the typed number still equals the
        // snapshot; changing a single digit makes it true.
        return if (!srcMobileEncrypt.isNullOrEmpty() && TextUtils.equals(srcMobile, llArea?.mobile)) {
            false
        } else {
            true
        }
    }

    fun modify() {
        closeInput()
        val password = llNewPwd?.password

        // Unlike sendMobileVerifyCode, the raw typed number and srcMobileEncrypt are both handed
        // over and the view model is told which to use.
        val mobile = llArea?.mobile
        val needEncryptMobile = needEncryptMobile()
        val areaCode = llArea?.areaCode
        val verifyCode = llVerifyCode?.verifyCode
        // The number is checked before the password, so only one field shows an error at a time.
        if (!checkMobileRule()) {
            llArea?.setTextRuleError()
            return
        }
        if (!mobileViewModel.checkNewPasswordRule(requireActivity(), password)) {
            llNewPwd?.setTextRuleError()
            return
        }

        // The same password value fills both of the last two parameters.
        mobileViewModel.resetMobilePassword(requireActivity(), needEncryptMobile, mobile, srcMobileEncrypt,
                areaCode, verifyCode, country, password, password)
        // Reported as soon as the request is issued, whatever the result.
        reportResetPwd()
    }

    private fun onResetPasswordResult(passportResetPasswordResult: PassportResetPasswordResult) {
        // The first true flag wins, in the order start, completed, success, so one result triggers
        // only one branch.
        when {
            passportResetPasswordResult.isStart -> {
                btnConfirm?.start()
            }
            passportResetPasswordResult.isCompleted -> {
                btnConfirm?.stop()
            }
            passportResetPasswordResult.isOperationSuccess -> {
                ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_password_reset_successfully_message)
                // Back is disabled during the 800 ms wait; afterwards the LiveData is given a new
                // result carrying the same user name, encrypted mobile and country, and a click on
                // back closes the database and finishes.
                llBack?.isEnabled = false
                postDelayed(800L, {
                    mobileViewModel?.resetPasswordLiveData?.value = PassportResetPasswordResult(false, false, true, false,
                            passportResetPasswordResult.userName, passportResetPasswordResult.encryptMobile, passportResetPasswordResult.country)
                    llBack?.performClick()
                }, runnableTaskHelper)
            }
        }
    }

    /** 上报重置密码事件 */
    private fun reportResetPwd() {
        // The typed number is encrypted here; if encrypt throws, the plain typed number is
        // reported instead. An unchanged number reports srcMobileEncrypt.
        val mobile = if (needEncryptMobile()) {
            val mobile = llArea?.mobile
            try {
                mobile.encrypt()
            } catch (e: Throwable) {
                mobile
            }
        } else {
            srcMobileEncrypt
        }
        reportViewModel.reportResetPwd(fragmentSource, StringFog.decrypt("", ""), mobile)
    }

    private fun checkMobileRule(): Boolean {
        val needEncryptMobile = needEncryptMobile()
        val mobile = mobile
        val areaCode = llArea?.areaCode
        // An unchanged stored number skips the rule check, since only its encrypted form is known;
        // an edited number is checked against the area code and the country's region and regex.
        if (needEncryptMobile && !mobileViewModel.checkMobileRule(requireActivity(), areaCode, mobile, country?.regionCode, country?.regex)) {
            return false
        }
        return true
    }

    /**
     * Refocuses the mobile input and opens the keyboard when no mobile number has been entered.
     */
    private fun mobileInputFocus() {
        if (TextUtils.isEmpty(llArea?.mobile)) {
            llArea?.editText?.requestFocus()
            openInput(llArea?.editText)
        }
    }

}
