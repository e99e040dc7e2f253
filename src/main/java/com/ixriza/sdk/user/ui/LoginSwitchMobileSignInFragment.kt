/*
 * Runs the mobile-number-and-password sign-in page inside a switch-account login flow, reusing the
 * mobile and password input views owned by the parent LoginSwitchMobileFragment. setup wires those
 * views, the sign-in button and the forgot-password link, then restores either a previously
 * selected saved user or an autofilled password. When a saved user with a stored session is
 * selected, the password box is filled with defaultPassword and isAutoLogin is set, so login
 * verifies that session instead of sending a typed password. Editing the mobile away from the
 * selected or original number clears that state and asks the mobile view model for a page change
 * through toCheckPage. Successful reset-password results from either view model can also clear the
 * auto-login state.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "mobileloginview")
class LoginSwitchMobileSignInFragment : BaseLoginSwitchSignInFragment() {

    /**
     * On a successful mobile password reset, a reset of the selected account invalidates its
     * auto-login, so that state is cleared. A reset of any other account loads that number into
     * the mobile field with an empty password. The country is updated in both cases, but only when
     * a user name is present.
     */
    private val resetPasswordObserver: Observer<PassportResetPasswordResult> = Observer { passportResetPasswordResult ->
        if (passportResetPasswordResult.isSuccess) {
            if (!passportResetPasswordResult.userName.isNullOrEmpty()) {
                if (TextUtils.equals(currentSelectedEmail, passportResetPasswordResult.userName)) {
                    removeAutoLogin()
                } else {
                    // This is set before the mobile changes, so the text-change callback that
                    // change fires reaches toCheckPage, which consumes the flag and returns
                    // without switching pages.
                    isResetPassword = true
                    inputPasswordView?.setPassword(null)
                    inputMobileView?.mobile = passportResetPasswordResult.userName
                }
                inputMobileView?.country = passportResetPasswordResult.country
            }
        }
    }

    /**
     * This is read once, on first use, from the fragment arguments and is false when there are
     * none; login passes it to verifySessionId.
     */
    private val needVerify: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", "")) ?: false
    }
    /**
     * This is the mobile shown when setup ran; with no saved user selected, it separates a real
     * edit from the initial text.
     */
    private var srcMobile: String? = null
    private var inputMobileView: AreaMobileInputView? = null
    private var inputPasswordView: EmailPasswordView? = null

    /**
     * The view lookup is lazy by id; whether it goes through the fragment or through the existing
     * view depends on whether a view exists when this property is initialized.
     */
    private val tvForgetPasswordLazy: Lazy<TextView?> =
        if (view == null) FindViewLazy(this, R.id.tvForgetPassword)
        else FindViewLazy(requireView(), R.id.tvForgetPassword)

    private val tvForgetPassword: TextView? by tvForgetPasswordLazy

    private val btnSignInLazy: Lazy<SendButton?> =
        if (view == null) FindViewLazy(this, R.id.btnSignIn)
        else FindViewLazy(requireView(), R.id.btnSignIn)

    private val btnSignIn: SendButton? by btnSignInLazy

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_mobile_sign_in
    }

    override fun setup() {
        super.setup()

        // The input views belong to the parent fragment; under any other parent both stay null and
        // every later safe call on them is skipped.
        if (parentFragment is LoginSwitchMobileFragment) {
            (parentFragment as LoginSwitchMobileFragment).let {
                inputMobileView = it.mobileInputView
                inputPasswordView = it.passwordInputView
            }
            srcMobile = inputMobileView?.getMobile()
            (parentFragment?.parentFragment as LoginSwitchFragment?)?.let {
                inputMobileView?.setAutoScrollConfig(it.llSwitchAccountArea)
                inputPasswordView?.setAutoScrollConfig(it.llSwitchAccountArea, tvForgetPassword)
            }
        }
        setLastVisibleViewOpenedKeyboard(btnSignIn)
        setLastEditText(inputPasswordView?.getEditText())
        inputMobileView?.apply {
            setSelectedListener(object : EmailInputView.EmailSelectedListener {
                override fun onEmailSelected(userListInfo: UserListInfo) {
                    closeInput(this@LoginSwitchMobileSignInFragment)
                    setSelectedUserInfo(userListInfo)
                }
            })
            setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
                override fun onAfterTextChanged(text: String?) {
                    // With a saved user selected, typing a different number drops auto-login and
                    // goes to toCheckPage. Typing the saved number back restores isAutoLogin and
                    // isRemoveAll without refilling the password. With no selection, any
                    // difference from srcMobile goes to toCheckPage.
                    if (currentSelectedEmail != null) {
                        if (!TextUtils.equals(inputMobileView?.getMobile(), currentSelectedEmail)) {
                            if (isAutoLogin) {
                                removeAutoLogin()
                            }
                            toCheckPage()
                        } else {
                            inputPasswordView?.clearFocus()
                            isAutoLogin = true
                            isRemoveAll = true
                        }
                    } else {
                        if (!TextUtils.equals(srcMobile, inputMobileView?.getMobile())) {
                            toCheckPage()
                        }
                    }
                }
            })
            setImeActionNext()
            setNextFocusEditText(inputPasswordView?.getEditText())
        }
        inputPasswordView?.apply {
            showLoginInputPasswordView(this, true)
            setEditTextKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // When isRemoveAll is set, the first delete wipes the whole password, ends
                    // auto-login, deletes the stored session of the selected user and forgets the
                    // selected mobile. Later edits then take the srcMobile branch. Returning false
                    // lets the key event continue normally.
                    if (isRemoveAll) {
                        inputPasswordView?.setPassword(null)
                        isRemoveAll = false
                        isAutoLogin = false
                        removeAutoLoginSession(currentSelectedUser)
                        currentSelectedEmail = null
                    }
                    inputPasswordView?.setEditTextRequestFocus()
                }
                return@setEditTextKeyListener false
            }
            setImeActionDoneAndRelatedButton(btnSignIn)
        }
        btnSignIn?.apply {
            // The button starts disabled; SendButton tracks the two related edit texts from here
            // on.
            isEnabled = false
            addRelatedEditText(inputMobileView?.getEditText())
            addRelatedEditText(inputPasswordView?.getEditText())
            setOnClickListener {
                closeInput(this@LoginSwitchMobileSignInFragment)
                // Without a network connection, the click only hides the keyboard and stops.
                if (!isNetworkConnected(this@LoginSwitchMobileSignInFragment)) {
                    return@setOnClickListener
                }
                login()
            }
        }

        initRegAndForgot()

        mobileViewModel.resetPasswordLiveData.observe(this, resetPasswordObserver)
        // A reset reported by the email view model ends auto-login only if it names the selected
        // user and auto-login is active.
        emailViewModel.resetPasswordLiveData.observe(this, Observer {
            if (it.isSuccess && !it.userName.isNullOrEmpty()) {
                if (it.userName == currentSelectedUser?.name && isAutoLogin) {
                    removeAutoLogin()
                }
            }
        })

        // A selected user id wins over autofillPassword. For an id, the country is cleared first
        // and then set from the found user by setSelectedUserInfo; for autofill, the cached
        // country is applied with the password.
        if (!selectUserId.isNullOrEmpty()) {
            inputMobileView?.setCountry(null)
            setSelectedUserInfo(inputMobileView?.findUserInfoById(selectUserId))
        } else if (!autofillPassword.isNullOrEmpty()) {
            val currentCountry = CountryManager.getInstance().getCacheCountry()
            inputMobileView?.setCountry(currentCountry)
            inputPasswordView?.setPassword(autofillPassword)
        }
        requestEditFocusAndOpenKeyboardWhenOpen(inputPasswordView?.getEditText())
    }

    override fun loginOperationResult(result: Int) {
        // For example, 1 starts the button's progress state, 4 clears the password and leaves the
        // button as it is, and every other code stops the button.
        when (result) {
            1 -> {
                btnSignIn?.start()
            }
            4 -> {
                inputPasswordView?.setPassword(null)
            }
            else -> {
                btnSignIn?.stop()
            }
        }
    }

    override fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        // Entries without a mobile only clear the country and leave the previous selection and
        // flags untouched.
        if (userListInfo?.mobile != null) {
            currentSelectedUser = userListInfo
            currentSelectedEmail = userListInfo.mobile
            val autoLoginSession = getAutoLoginSession(userListInfo)
            if (TextUtils.isEmpty(autoLoginSession)) {
                inputPasswordView?.setPassword(null)
                isAutoLogin = false
                isRemoveAll = true
            } else {
                // The stored session holds the user id followed by the session id
                try {
                    // If the split yields fewer than two parts, get throws, the error is logged
                    // and the stored session is deleted; the emptiness check below then decides
                    // the state.
                    autoUserId = autoLoginSession?.split(StringFog.decrypt("", ""))?.get(0)
                    autoSessionId = autoLoginSession?.split(StringFog.decrypt("", ""))?.get(1)
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                    removeAutoLoginSession(userListInfo)
                }
                // Both ids are needed; missing either one is handled exactly like having no stored
                // session.
                if (TextUtils.isEmpty(autoUserId) || TextUtils.isEmpty(autoSessionId)) {
                    inputPasswordView?.setPassword(null)
                    isAutoLogin = false
                    isRemoveAll = true
                } else {
                    // defaultPassword marks the field as untouched; login compares against it to
                    // choose session verification.
                    inputPasswordView?.setPassword(defaultPassword)
                    inputPasswordView?.clearFocus()
                    isAutoLogin = true
                    isRemoveAll = true
                }
            }
            val country: CountryMobileAreaCodeInfo? = CountryManager.getInstance().getCountryByRegionCode(userListInfo?.regionCode)
            inputMobileView?.setCountry(country)
        } else {
            inputMobileView?.setCountry(null)
        }
    }

    private fun initRegAndForgot() {
        // The typed mobile, the selected user's region code and the area code are sent only when a
        // mobile is typed. The encrypted mobile is added only if the typed number equals the
        // selected user's mobile, falling back to an empty string. The fixed entry and
        // isLaunchLogin are always included.
        tvForgetPassword?.setOnClickListener {
            closeInput(this@LoginSwitchMobileSignInFragment)
            val bundle = Bundle()
            val inputMobile: String? = inputMobileView?.getMobile()
            if (!inputMobile.isNullOrEmpty()) {
                bundle.putString(StringFog.decrypt("", ""), inputMobile)
                bundle.putString(StringFog.decrypt("", ""), currentSelectedUser?.regionCode)
                bundle.putString(StringFog.decrypt("", ""), inputMobileView?.getAreaCode())
                if (TextUtils.equals(inputMobile, currentSelectedUser?.mobile)) {
                    bundle.putString(StringFog.decrypt("", ""), currentSelectedUser?.encryptMobile ?: "")
                }
            }
            bundle.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            bundle.putBoolean(StringFog.decrypt("", ""), isLaunchLogin)
            openFragment(StringFog.decrypt("", ""), bundle)
            reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), pageNameForPV)
        }
    }

    /**
     * This clears the password and both flags, but unlike the delete-key path it keeps the stored
     * session and the selected user.
     */
    private fun removeAutoLogin() {
        inputPasswordView?.setPassword(null)
        isRemoveAll = false
        isAutoLogin = false
    }

    /**
     * The page switch is skipped once right after a reset-password fill.
     */
    private fun toCheckPage() {
        if (isResetPassword) {
            isResetPassword = false
            return
        }
        // If the mobile field lacks focus, the change came from code, so the password focus and
        // keyboard are dropped before the page change.
        if (inputMobileView?.getEditText()?.isFocused == false) {
            inputPasswordView?.getEditText()?.clearFocus()
            closeInput(this)
        }
        mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(6)
    }

    private fun login() {
        reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), pageNameForPV)
        val mobile: String? = inputMobileView?.getMobile()
        val password: String? = inputPasswordView?.getPassword()
        // The mobile rule check is skipped when the number equals the selected saved user's
        // mobile.
        if (mobile != currentSelectedUser?.mobile &&
            !mobileViewModel.checkMobileRuleForLogin(
                requireActivity(),
                mobile
            )
        ) {
            inputMobileView?.setTextRuleError()
            return
        }
        if (!mobileViewModel.checkLoginPasswordRule(requireActivity(), password)) {
            inputPasswordView?.setTextRuleError()
            return
        }
        val loginedAccount: AccountInfo? = AccountManager.getInstance().loginedAccount
        // Unless this is the launch login, a number that is already logged in is refused, matched
        // by plain or encrypted mobile.
        if (!isLaunchLogin && (TextUtils.equals(mobile, loginedAccount?.mobile) || TextUtils.equals(encryptMobile(mobile), loginedAccount?.encryptMobile))) {
            ToastUtil.showToastLong(requireActivity(), com.ixriza.sdk.resources.docs.R.string.sdk_mobile_is_logged_in_tooltip)
            return
        }
        // The session is verified only while auto-login is on and the password still equals
        // defaultPassword; any edit sends a real password instead.
        if (isAutoLogin && TextUtils.equals(defaultPassword, password)) {
            mobileViewModel.verifySessionId(
                activity,
                currentSelectedUser?.encryptMobile,
                currentSelectedUser?.mobile,
                autoUserId,
                autoSessionId,
                true,
                needVerify,
                true,
                pageNameForPV
            )
        } else {
            // This is set so that the next delete in the password field clears it completely.
            isRemoveAll = true
            // A saved user logs in with the encrypted and plain mobile from its record and false.
            // A typed number is passed twice, with true.
            if (mobile == currentSelectedUser?.mobile) {
                mobileViewModel.login(
                    requireActivity(),
                    false,
                    "",
                    currentSelectedUser?.encryptMobile,
                    currentSelectedUser?.mobile,
                    password,
                    pageNameForPV
                )
            } else {
                mobileViewModel.login(
                    requireActivity(),
                    true,
                    "",
                    mobile,
                    mobile,
                    password,
                    pageNameForPV
                )
            }
        }
    }

}
