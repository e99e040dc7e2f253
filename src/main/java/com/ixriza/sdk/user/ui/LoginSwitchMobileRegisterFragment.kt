/*
 * Runs the mobile-number registration page inside the mobile login-switch flow. It borrows the
 * mobile input and password view from the parent LoginSwitchMobileFragment and adds its own
 * verify-code field, password field and register button. `setup` chains keyboard focus from mobile
 * to verify code to password, then to the button. It also observes the shared mobile view model
 * and sends a verify code one second after opening. Register taps validate the mobile number, the
 * new password and the verify code, in that order, before calling the view model. Results come
 * back through LiveData and drive the button state and the code countdown.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "mobileregview")
internal class LoginSwitchMobileRegisterFragment : BaseLoginSwitchFragment() {

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_mobile_register
    }

    // Views are looked up lazily, from the fragment or from its view once it exists
    private val btnReg: SendButton? by (if (view == null) FindViewLazy<SendButton>(this, R.id.btnReg) else FindViewLazy<SendButton>(view!!, R.id.btnReg))
    private val llPwd: EmailPasswordView? by (if (view == null) FindViewLazy<EmailPasswordView>(this, R.id.llPwd) else FindViewLazy<EmailPasswordView>(view!!, R.id.llPwd))
    private val llVerifyCode: EmailVerifyCodeView? by (if (view == null) FindViewLazy<EmailVerifyCodeView>(this, R.id.llVerifyCode) else FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llVerifyCode))
    private val tvPwdHint: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvPwdHint) else FindViewLazy<TextView>(view!!, R.id.tvPwdHint))

    /**
     * Taken from the parent fragment in `setup`. It stays null when the parent is not a
     * LoginSwitchMobileFragment, and then every mobile-related call below does nothing.
     */
    private var inputMobileView: AreaMobileInputView? = null
    private var inputPasswordView: EmailPasswordView? = null
    /**
     * Read once from the mobile input in `setup` and not refreshed later, so the region code and
     * regex used by send and register come from that moment.
     */
    private var country: CountryMobileAreaCodeInfo? = null

    override fun setup() {
        super.setup()

        setLastVisibleViewOpenedKeyboard(btnReg)
        setLastEditText(llPwd?.editText)

        (parentFragment as? LoginSwitchMobileFragment)?.let { fragment ->
            inputMobileView = fragment.mobileInputView
            inputMobileView?.apply {
                setImeActionDoneAndRelatedButton(btnReg)
                setSelectedListener(object : EmailInputView.EmailSelectedListener {
                    override fun onEmailSelected(userListInfo: UserListInfo) {
                        closeInput()
                        // Removes the after-text listener set below before passing the user on, so
                        // edits from this point no longer post page-change value 6.
                        inputMobileView?.setEditTextAfterTextChanged(null)
                        setSelectedUserInfo(userListInfo)
                    }
                })
                setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
                    override fun onAfterTextChanged(text: String?) {
                        // Any edit to the mobile number posts option 6 to the page-change LiveData
                        // shared through the view model.
                        mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(6)
                    }
                })
                setImeActionNext()
                setNextFocusEditText(llVerifyCode?.editText)
            }
            country = inputMobileView?.country
            inputPasswordView = fragment.passwordInputView
            // The parent's password view is given `false` and loses its text listener, because
            // this page collects the password through its own `llPwd`.
            showLoginInputPasswordView(inputPasswordView, false)
            inputPasswordView?.setEditTextAfterTextChanged(null)
            (fragment.parentFragment as LoginSwitchFragment?)?.llSwitchAccountArea?.let {
                inputMobileView?.setAutoScrollConfig(it)
                llPwd?.setAutoScrollConfig(it, tvPwdHint)
                llVerifyCode?.setAutoScrollConfig(it)
            }
        }

        llPwd?.setDefaultVisible(true)
        llPwd?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // The hint is visible only while the password field has focus. The event is still
                // forwarded so the base class's last-field focus handling runs.
                tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                onLastEditTextFocusChangeListener.onFocusChange(v, hasFocus)
            }
        })
        llPwd?.setImeActionDoneAndRelatedButton(btnReg)

        llVerifyCode?.apply {
            setSendText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_send_button))
            editText?.hint = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobileCode_inputbox)
            setImeActionNext()
            setNextFocusEditText(llPwd?.editText)
            // Tapping send hides the keyboard, then requests a code with whatever the mobile field
            // holds at that moment.
            setSendVerifyAction {
                closeInput()
                sendMobileVerifyCode()
            }
        }

        btnReg?.run {
            // The button starts disabled, and all three input fields are registered with it.
            isEnabled = false
            addRelatedEditText(inputMobileView?.editText)
            addRelatedEditText(llVerifyCode?.editText)
            addRelatedEditText(llPwd?.editText)
            setOnClickListener {
                closeInput()
                registerWithMobile()
            }
        }

        // Both observers are tied to this fragment's lifecycle.
        mobileViewModel.mobileOperationResultLiveData.observe(this, mobileOperationObserver)
        mobileViewModel.mobileSendVerifyCodeLiveData.observe(
            this,
            Observer { onVerifyCodeSent(it) })
        // Sends a verify code automatically 1000 ms after setup, without a tap, using the
        // prefilled mobile number.
        postDelayed(1000L, {
            sendMobileVerifyCode()
        }, runnableTaskHelper)

        // Focus goes to the verify-code field, not the mobile field, because the number is
        // expected to be filled already.
        requestEditFocusAndOpenKeyboardWhenOpen(llVerifyCode?.editText)
    }

    private fun registerWithMobile() {
        reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), pageNameForPV)
        val areaCode = inputMobileView?.areaCode
        val mobile = inputMobileView?.mobile
        val password = llPwd?.password
        val verifyCode = llVerifyCode?.verifyCode
        // Checks run in order and stop at the first failure. For example, a bad mobile number
        // marks only the mobile input, and the password and code are not checked.
        if (!mobileViewModel.checkMobileRule(
                requireActivity(),
                areaCode,
                mobile,
                country?.regionCode,
                country?.regex
            )
        ) {
            inputMobileView?.setTextRuleError()
            return
        }

        if (!mobileViewModel.checkNewPasswordRule(requireActivity(), password)) {
            llPwd?.setTextRuleError()
            return
        }

        if (!mobileViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
            llVerifyCode?.setTextRuleError()
            return
        }

        // Reached only when all three checks pass.
        mobileViewModel.registerWithMobile(
            requireActivity(),
            areaCode,
            mobile,
            country?.regionCode,
            password,
            verifyCode,
            pageNameForPV
        )
    }

    /**
     * Kept in a field so the same observer instance is registered in `setup`.
     */
    private val mobileOperationObserver = Observer<Int> { onMobileOperationResult(it) }

    // Both result codes start the verify code countdown
    private fun onVerifyCodeSent(result: Int) {
        // Any other result code leaves the countdown untouched.
        when (result) {
            2 -> {
                llVerifyCode?.start()
            }
            5 -> {
                llVerifyCode?.start()
            }
        }
    }

    private fun onMobileOperationResult(result: Int) {
        // Only result 1 starts the button. Every other value, including error codes, stops it.
        if (result == 1) {
            btnReg?.start()
        } else {
            btnReg?.stop()
        }
    }

    private fun sendMobileVerifyCode() {
        mobileViewModel.sendVerifyCodeForRegister(
            requireActivity(),
            inputMobileView?.mobile,
            inputMobileView?.areaCode,
            country?.regionCode,
            IxriZaCore.getGamePlayerName(),
            country?.regex
        )
    }

    /**
     * Users without a mobile number are ignored. Otherwise the user is stored and option 7 is
     * posted with it, so the observer of the page-change LiveData can switch pages.
     */
    override fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        if (userListInfo?.mobile == null) return

        currentSelectedUser = userListInfo

        val bundle = Bundle().apply {
            putString(StringFog.decrypt("", ""), currentSelectedUser?.userid)
        }
        mobileViewModel.loginSwitchMobilePageChangeLiveData.value =
            LoginSwitchPageChangeOptions(7, userListInfo = currentSelectedUser)
    }
}
