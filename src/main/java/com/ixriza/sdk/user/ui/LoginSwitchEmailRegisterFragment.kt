/*
 * Runs the email registration page shown inside a parent LoginSwitchEmailFragment. It borrows the
 * parent's email and password input views, and uses its own password field, optional
 * verification-code field and register button. When the fragment is created with the verify flag,
 * it shows the code field with a 60-second resend countdown and sends the first code automatically
 * after one second. Clicking register checks email, password and, if needed, the code, then calls
 * the view model. The view model's live data feeds back to start or stop the button's progress and
 * to start the countdown.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.getParentView
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "emailregview")
class LoginSwitchEmailRegisterFragment : BaseLoginSwitchFragment() {

    /**
     * Both are taken from the parent in setup and stay null when the parent fragment is not a
     * LoginSwitchEmailFragment.
     */
    private var inputEmailView: EmailInputView? = null
    private var inputPasswordView: EmailPasswordView? = null

    /**
     * The let is evaluated when the fragment is constructed, so the lookup root is the fragment
     * when it has no view yet, and the view otherwise.
     */
    private val btnReg: SendButton? by view.let {
        if (it == null) FindViewLazy<SendButton>(this, R.id.btnReg) else FindViewLazy<SendButton>(it, R.id.btnReg)
    }

    private val llEmailPwd: EmailPasswordView? by view.let {
        if (it == null) FindViewLazy<EmailPasswordView>(this, R.id.llEmailPwd)
        else FindViewLazy<EmailPasswordView>(it, R.id.llEmailPwd)
    }

    private val tvPwdHint: TextView? by view.let {
        if (it == null) FindViewLazy<TextView>(this, R.id.tvPwdHint) else FindViewLazy<TextView>(it, R.id.tvPwdHint)
    }

    private val llEmailVerifyCode: EmailVerifyCodeView? by view.let {
        if (it == null) FindViewLazy<EmailVerifyCodeView>(this, R.id.llEmailVerifyCode)
        else FindViewLazy<EmailVerifyCodeView>(it, R.id.llEmailVerifyCode)
    }

    /**
     * Read once from the fragment arguments; it is false when there are no arguments or the key is
     * absent.
     */
    private val needVerify: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", "")) ?: false
    }

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_email_register
    }

    override fun setup() {
        super.setup()

        // Registers the button and the password field with the base class's keyboard handling.
        setLastVisibleViewOpenedKeyboard(btnReg)
        setLastEditText(llEmailPwd?.editText)

        (parentFragment as? LoginSwitchEmailFragment)?.let { fragment ->
            inputEmailView = fragment.emailInputView
            inputEmailView?.setImeActionDoneAndRelatedButton(btnReg)
            // Picking a saved account closes the keyboard and detaches the text listener, so later
            // edits to the email field no longer post page-change option 3.
            inputEmailView?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener {
                override fun onEmailSelected(userListInfo: UserListInfo) {
                    closeInput(this@LoginSwitchEmailRegisterFragment)
                    inputEmailView?.setEditTextAfterTextChanged(null)
                    setSelectedUserInfo(userListInfo)
                }
            })
            inputEmailView?.setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
                override fun onAfterTextChanged(text: String?) {
                    // Any edit to the email field posts page-change option 3 to the shared email
                    // view model.
                    emailViewModel.loginSwitchEmailPageChangeLiveData.value = LoginSwitchPageChangeOptions(3)
                }
            })
            inputEmailView?.setImeActionNext()

            inputPasswordView = fragment.passwordInputView
            // Passes false for the parent's password view and clears its text listener, because
            // this page enters the password in llEmailPwd.
            showLoginInputPasswordView(inputPasswordView, false)
            inputPasswordView?.setEditTextAfterTextChanged(null)

            // Scroll the inputs into view above the keyboard, anchored at the content title
            mRootView?.apply {
                // Auto-scroll for the email and password inputs is anchored three parents above
                // the root view, while the code field below is anchored from the root itself.
                inputEmailView?.setAutoScrollConfig(getParentView(parent.parent.parent as View, R.id.tvContentTitle))
                llEmailPwd?.setAutoScrollConfig(
                    getParentView(parent.parent.parent as View, R.id.tvContentTitle),
                    tvPwdHint
                )
                llEmailVerifyCode?.setAutoScrollConfig(getParentView(this, R.id.tvContentTitle))
            }
        }

        llEmailPwd?.setDefaultVisible(true)

        btnReg?.run {
            // Starts disabled, and its state is tied to the related edit texts added here and,
            // with verification, the code field.
            isEnabled = false
            addRelatedEditText(inputEmailView?.editText)
            addRelatedEditText(llEmailPwd?.editText)
        }

        // The focus chain is email, code, then password with verification, and email then password
        // without it.
        if (needVerify) {
            inputEmailView?.setNextFocusEditText(llEmailVerifyCode?.editText)
            llEmailVerifyCode?.apply {
                setImeActionNext()
                setNextFocusEditText(llEmailPwd?.editText)
                visibility = View.VISIBLE
                // The countdown only starts when onVerifyCodeSent receives a result of 2 or 5.
                setCountDownSec(60)
                setSendVerifyAction {
                    closeInput(this@LoginSwitchEmailRegisterFragment)
                    emailViewModel.sendVerifyCodeForReg(requireActivity(), inputEmailView?.email)
                }
            }
            // Send the first verification code automatically shortly after the page opens
            postDelayed(this, 1000L, {
                emailViewModel.sendVerifyCodeForReg(requireActivity(), inputEmailView?.email)
            }, runnableTaskHelper)

            btnReg?.addRelatedEditText(llEmailVerifyCode?.editText)
            requestEditFocusAndOpenKeyboardWhenOpen(llEmailVerifyCode?.editText)
        } else {
            llEmailVerifyCode?.visibility = View.GONE

            inputEmailView?.setNextFocusEditText(llEmailPwd?.editText)
            requestEditFocusAndOpenKeyboardWhenOpen(llEmailPwd?.editText)
        }

        llEmailPwd?.run {
            setImeActionDoneAndRelatedButton(btnReg)
            setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    // The password hint is visible only while the password field has focus, and
                    // the event is still forwarded to the base listener.
                    tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                    onLastEditTextFocusChangeListener.onFocusChange(view, hasFocus)
                }
            })
        }

        btnReg?.setOnClickListener {
            closeInput(this)
            registerWithEmail()
        }

        // Both observers use this fragment as lifecycle owner, so updates stop when the fragment's
        // lifecycle ends.
        emailViewModel.run {
            emailOperationResultLiveData.observe(
                this@LoginSwitchEmailRegisterFragment,
                emailOperationObserver
            )
            emailSendVerifyCodeLiveData.observe(this@LoginSwitchEmailRegisterFragment, Observer {
                onVerifyCodeSent(it)
            })
        }
    }

    fun onVerifyCodeSent(result: Int) {
        when (result) {
            // Only results 2 and 5 start the countdown, and every other value is ignored.
            2, 5 -> {
                llEmailVerifyCode?.start()
            }
        }
    }

    /**
     * Created at construction, so it already exists when setup registers it.
     */
    private val emailOperationObserver = Observer<Int> { state: Int ->
        onEmailOperationResult(state)
    }

    fun onEmailOperationResult(result: Int) {
        // A result of 1 starts the button's progress state, and any other value stops it.
        if (result == 1) {
            btnReg?.start()
        } else {
            btnReg?.stop()
        }
    }

    private fun registerWithEmail() {
        reportViewModel.reportPageBtnClick(
            StringFog.decrypt("", ""), pageNameForPV
        )

        val email: String? = inputEmailView?.email
        val password: String? = llEmailPwd?.password
        val verifyCode: String? = llEmailVerifyCode?.verifyCode

        // Checks run in order and return on the first failure, so only one field is marked as an
        // error per click.
        if (!emailViewModel.checkEmailRule(requireActivity(), email)) {
            inputEmailView?.setTextRuleError()
            return
        }
        if (!emailViewModel.checkNewPasswordRule(requireActivity(), password)) {
            llEmailPwd?.setTextRuleError()
            return
        }
        // The code is checked only when verification is on, but it is passed to registration in
        // both cases and may then be null.
        if (needVerify && !emailViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
            llEmailVerifyCode?.setTextRuleError()
            return
        }

        emailViewModel.registerWithEmail(requireActivity(), email, password, verifyCode, pageNameForPV)
    }

    override fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        // Nothing happens when the user or its name is null; otherwise the user is stored and sent
        // with page-change option 4.
        userListInfo?.name?.let {
            currentSelectedUser = userListInfo

            val bundle = Bundle()
            bundle.putString(
                StringFog.decrypt("", ""),
                currentSelectedUser?.userid
            )

            emailViewModel.loginSwitchEmailPageChangeLiveData.value = LoginSwitchPageChangeOptions(
                4,
                null,
                currentSelectedUser
            )
        }
    }
}
