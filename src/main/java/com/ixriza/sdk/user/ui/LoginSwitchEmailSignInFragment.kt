/*
 * Runs the email-and-password sign-in step of the account-switch flow, using the input views owned
 * by the parent LoginSwitchEmailFragment. A selected saved user with a stored session shows
 * defaultPassword in the password field and sets isAutoLogin, so that sign-in sends the stored ids
 * to verifySessionId instead of the typed password. Editing the email away from the selected or
 * original value moves the flow to another page through loginSwitchEmailPageChangeLiveData.
 * Password-reset and account-check results arrive through LiveData observers registered in setup,
 * which must run before any of the listeners can fire.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "emailloginview")
open class LoginSwitchEmailSignInFragment : BaseLoginSwitchSignInFragment() {

    /**
     * The view lookup sits inside a Lazy, so the SendButton is resolved on first access rather
     * than when the fragment is constructed.
     */
    private val btnSignInLazy: Lazy<SendButton?> =
        if (view == null) FindViewLazy<SendButton>(this, R.id.btnSignIn)
        else FindViewLazy<SendButton>(view!!, R.id.btnSignIn)
    private val tvForgetPasswordLazy: Lazy<TextView?> =
        if (view == null) FindViewLazy<TextView>(this, R.id.tvForgetPassword)
        else FindViewLazy<TextView>(view!!, R.id.tvForgetPassword)
    private var inputEmailView: EmailInputView? = null
    private var inputPasswordView: EmailPasswordView? = null
    private var srcEmail: String? = null

    private val btnSignIn: SendButton? by btnSignInLazy
    private val tvForgetPassword: TextView? by tvForgetPasswordLazy

    /**
     * Ignores failed resets and results without a user name. When the reset account is the
     * selected one, its auto-login is dropped; otherwise isResetPassword is set first so that the
     * text change caused by setEmail does not trigger toCheckPage.
     */
    private val resetPasswordObserver = Observer<PassportResetPasswordResult> {
        if (!it.isSuccess || it.userName.isNullOrEmpty()) {
            return@Observer
        }
        if (TextUtils.equals(currentSelectedEmail, it.userName)) {
            removeAutoLogin()
        } else {
            isResetPassword = true
            inputPasswordView?.setPassword(null)
            inputEmailView?.setEmail(it.userName)
        }
    }
    /**
     * Bundle.getBoolean returns false when the key is missing, and the elvis operator gives false
     * when there are no arguments, so needVerify is false unless a caller supplies it.
     */
    private val needVerifyLazy: Lazy<Boolean> = lazy {
        arguments?.getBoolean(StringFog.decrypt("", "")) ?: false
    }
    private val needVerify by needVerifyLazy

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_email_sign_in
    }

    /**
     * The email and password views come from the parent fragment, so none of them exist when the
     * parent is another type and every later call on them is skipped by the safe calls.
     */
    override fun setup() {
        super.setup()
        if (parentFragment is LoginSwitchEmailFragment) {
            val emailFragment = parentFragment as LoginSwitchEmailFragment
            inputEmailView = emailFragment.getEmailInputView()
            inputPasswordView = emailFragment.getPasswordInputView()
            // Snapshot of the email at setup, used later to tell whether the user has edited it
            // when no saved user is selected.
            srcEmail = inputEmailView?.getEmail()

            // The grandparent is cast to LoginSwitchFragment; its switch-account area, or its root
            // view when that area is null, serves as the auto-scroll container for both inputs.
            val accountFragment = parentFragment?.parentFragment
            accountFragment?.let {
                inputEmailView?.setAutoScrollConfig(
                    ((it as LoginSwitchFragment).llSwitchAccountArea ?: it.requireView()),
                )
                inputPasswordView?.setAutoScrollConfig(
                    ((it as LoginSwitchFragment).llSwitchAccountArea ?: it.requireView()),
                    tvForgetPassword,
                )
            }
        }
        setLastVisibleViewOpenedKeyboard(btnSignIn)
        setLastEditText(inputPasswordView?.getEditText())
        inputEmailView?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener {
            override fun onEmailSelected(userListInfo: UserListInfo) {
                closeInput(this@LoginSwitchEmailSignInFragment)
                setSelectedUserInfo(userListInfo)
            }
        })
        inputEmailView?.setEditTextAfterTextChanged(object :
            BaseInputView.EditTextAfterTextChanged {
            override fun onAfterTextChanged(editable: String?) {
                // With a selected user, any divergence from that user's email drops auto-login and
                // leaves the page, while typing back the exact email restores the auto-login
                // flags.
                if (currentSelectedEmail != null) {
                    if (!TextUtils.equals(
                            inputEmailView?.getEmail(),
                            currentSelectedEmail
                        )
                    ) {
                        if (isAutoLogin) removeAutoLogin()
                        toCheckPage()
                    } else {
                        inputPasswordView?.clearFocus()
                        isAutoLogin = true
                        isRemoveAll = true
                    }
                } else {
                    // With no selection, only a change from the email captured at setup moves to
                    // the check page, so re-entering the same text does nothing.
                    if (!TextUtils.equals(srcEmail, inputEmailView?.getEmail())) {
                        toCheckPage()
                    }
                }
            }
        })
        inputEmailView?.setImeActionNext()
        inputEmailView?.setNextFocusEditText(inputPasswordView?.getEditText())
        showLoginInputPasswordView(inputPasswordView, true)
        // When isRemoveAll is set, the first delete key press wipes the whole password, which may
        // be the placeholder, and forgets the selected user and its stored session. Returning
        // false lets the edit text still handle the key normally.
        inputPasswordView?.setEditTextKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (isRemoveAll) {
                    inputPasswordView?.password = null
                    isRemoveAll = false
                    isAutoLogin = false
                    removeAutoLoginSession(currentSelectedUser)
                    currentSelectedEmail = null
                }
                inputPasswordView?.setEditTextRequestFocus()
            }
            return@OnKeyListener false
        })
        inputPasswordView?.setImeActionDoneAndRelatedButton(btnSignIn)

        btnSignIn?.isEnabled = false
        btnSignIn?.addRelatedEditText(inputEmailView?.getEditText())
        btnSignIn?.addRelatedEditText(inputPasswordView?.getEditText())
        btnSignIn?.setOnClickListener {
            closeInput(this)
            // Returns without signing in when the network check fails; the keyboard is already
            // closed at that point.
            if (!this.isNetworkConnected()) {
                return@setOnClickListener
            }
            login()
        }

        initRegAndForgot()

        // Observers are bound to this fragment's lifecycle, so they stop receiving results once it
        // is destroyed.
        emailViewModel.resetPasswordLiveData.observe(this, resetPasswordObserver)

        emailViewModel.accountCheckLiveData.observe(this) { checkResult ->
            onAccountCheckResult(checkResult!!)
        }
        // A mobile password reset matching the selected user's encrypted mobile cancels
        // auto-login, because the stored session would no longer match the new password.
        mobileViewModel.resetPasswordLiveData.observe(this) {
            if (!it.isSuccess || it.encryptMobile.isNullOrEmpty()) {
                return@observe
            }

            if (it.encryptMobile == currentSelectedUser?.encryptMobile && isAutoLogin) {
                removeAutoLogin()
            }
        }
        // A preselected user id takes priority; autofillPassword is applied only when no user id
        // was given.
        if (!selectUserId.isNullOrEmpty()) {
            setSelectedUserInfo(inputEmailView?.findUserInfoById(selectUserId))
        } else if (!autofillPassword.isNullOrEmpty()) {
            inputPasswordView?.password = autofillPassword
        }
        requestEditFocusAndOpenKeyboardWhenOpen(inputPasswordView?.getEditText())
    }

    /**
     * Result 1 starts the button's progress state and result 4 only clears the password, leaving
     * the button unchanged; any other value stops the button.
     */
    override fun loginOperationResult(result: Int) {
        when (result) {
            1 -> btnSignIn?.start()
            4 -> inputPasswordView?.setPassword(null)
            else -> btnSignIn?.stop()
        }
    }

    /**
     * Does nothing when userListInfo or its name is null. An empty stored session leaves the
     * password blank with auto-login off.
     */
    override fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        val selectedEmail = userListInfo?.name
        if (selectedEmail != null) {
            currentSelectedUser = userListInfo
            currentSelectedEmail = selectedEmail
            val autoSession = getAutoLoginSession(userListInfo)
            if (TextUtils.isEmpty(autoSession)) {
                inputPasswordView?.password = null
                isAutoLogin = false
                isRemoveAll = true
            } else {
                // The stored session holds the user id and the session id, split by a delimiter
                try {
                    // If the split yields a single part, get(1) throws; the catch logs it and
                    // deletes the stored session for this user.
                    autoUserId =
                        autoSession?.split(StringFog.decrypt("", ""))?.toTypedArray()?.get(0)
                    autoSessionId =
                        autoSession?.split(StringFog.decrypt("", ""))?.toTypedArray()?.get(1)
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                    removeAutoLoginSession(userListInfo)
                }
                if (TextUtils.isEmpty(autoUserId) || TextUtils.isEmpty(autoSessionId)) {
                    inputPasswordView?.password = null
                    isAutoLogin = false
                    isRemoveAll = true
                } else {
                    // The placeholder is later compared with the password field in login; only
                    // while it is unchanged and isAutoLogin is true does sign-in use the stored
                    // session.
                    inputPasswordView?.password = defaultPassword
                    inputPasswordView?.clearFocus()
                    isAutoLogin = true
                    isRemoveAll = true
                }
            }
        }
    }

    private fun initRegAndForgot() {
        tvForgetPassword?.setOnClickListener(View.OnClickListener { v ->
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
                return@OnClickListener
            }
            closeInput(this)
            emailViewModel.checkEmail(requireActivity(), inputEmailView?.getEmail(), true)
            reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), pageNameForPV)
        })
    }

    private fun removeAutoLogin() {
        inputPasswordView?.password = null
        isRemoveAll = false
        isAutoLogin = false
    }

    /**
     * A pending reset consumes one call: the flag is cleared and the page stays put, so only the
     * next email change navigates.
     */
    private fun toCheckPage() {
        if (isResetPassword) {
            isResetPassword = false
            return
        }
        val emailEditText = inputEmailView?.getEditText()
        // The keyboard is closed only when the email field is not focused, so typing in the email
        // field keeps the keyboard open.
        if (emailEditText != null && !emailEditText.isFocused) {
            inputPasswordView?.getEditText()?.clearFocus()
            closeInput(this)
        }
        emailViewModel.loginSwitchEmailPageChangeLiveData.value =
            LoginSwitchPageChangeOptions(3)
    }

    private fun login() {
        reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), pageNameForPV)
        val email: String? = inputEmailView?.getEmail()
        val password: String? = inputPasswordView?.getPassword()

        // The email rule is checked before the password rule, and each failure marks only its own
        // field and stops.
        if (!emailViewModel.checkEmailRule(requireActivity(), email)) {
            inputEmailView?.setTextRuleError()
            return
        }
        if (!emailViewModel.checkLoginPasswordRule(requireActivity(), password)) {
            inputPasswordView?.setTextRuleError()
            return
        }
        val currentUser: AccountInfo? = AccountManager.getInstance().getLoginedAccount()
        // Outside launch login, signing in to the account that is already logged in is refused.
        // The typed value is compared with the account's name, its mobile, and its encrypted
        // mobile, and any match shows a toast.
        if (!isLaunchLogin) {
            if (TextUtils.equals(
                    email, currentUser?.name ?: null
                ) || TextUtils.equals(
                    email, currentUser?.mobile ?: null
                ) || TextUtils.equals(
                    encryptMobile(email), currentUser?.encryptMobile
                )
            ) {
                ToastUtil.showToastLong(
                    requireActivity(),
                    com.ixriza.sdk.resources.docs.R.string.sdk_email_is_logged_in_tooltip
                )
                return
            }
        }
        // Example: a selected user with a stored session shows defaultPassword; submitting it
        // unchanged calls verifySessionId with autoUserId and autoSessionId and sends no password.
        // Any edit to the password falls through to the normal login below.
        if (isAutoLogin && TextUtils.equals(defaultPassword, password)) {
            emailViewModel.verifySessionId(
                activity,
                email,
                email,
                autoUserId,
                autoSessionId,
                true,
                needVerify,
                true,
                pageNameForPV
            )
            return
        }
        // Set before the normal login so that the next delete key press clears the whole password
        // field.
        isRemoveAll = true
        emailViewModel.login(requireActivity(), email, password, pageNameForPV)
    }

    /**
     * A verified account opens the verification-code fragment with the email and isLaunchLogin.
     * Otherwise a reset-password dialog is shown, using the FAQ message when the typed email is
     * the logged-in account's name and the unverified-email hint in every other case.
     */
    private fun onAccountCheckResult(checkResult: PassportAccountCheckResult) {
        val email = inputEmailView?.getEmail()
        if (checkResult.isVerifiedFlag) {
            val emailVerifyCodeData = Bundle()
            emailVerifyCodeData.putString(StringFog.decrypt("", ""), email)
            emailVerifyCodeData.putBoolean(StringFog.decrypt("", ""), isLaunchLogin)
            emailVerifyCodeData.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            openFragment(StringFog.decrypt("", ""), emailVerifyCodeData)
        } else {
            val bundle = Bundle()
            bundle.putString(StringFog.decrypt("", ""), email)
            val isSelfHelp = accountViewModel.accountInfo?.name == email
            val defaultMessage =
                if (isSelfHelp) com.ixriza.sdk.resources.docs.R.string.sdk_uc_dialog_faq_message
                else com.ixriza.sdk.resources.docs.R.string.sdk_uc_unverifyemail_hint
            ResetPwdServiceManager.showResetPwdDialog(
                this,
                bundle,
                StringFog.decrypt("", ""),
                isSelfHelp,
                defaultMessage,
                accountViewModel.accountInfo?.name
            )
        }
    }
}
