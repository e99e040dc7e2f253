/*
 * Runs the email step of the login switch flow. Inflating the stub borrows the email and password
 * inputs from the parent LoginSwitchEmailFragment and wires the next button, the phone link and
 * the view-model observers. Pressing next passes several local checks before
 * emailViewModel.checkEmail is called. accountCheckLiveData then brings back a result that becomes
 * a page-change option on loginSwitchEmailPageChangeLiveData. Completing the password field takes
 * a shortcut that posts the entered credentials directly.
 */
package com.ixriza.sdk.user.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.util.restartInput
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.PrivacyAgreementAcceptView
import com.ixriza.sdk.user.base.widget.SendButton

/**
 * The input views are not created here. They are taken from the parent fragment in inflateStub, so
 * they stay null under any other parent, and every use of them is a safe call.
 */
@AnalyticsPVName(pvName = "emailinputview")
class LoginSwitchEmailCheckFragment : BaseLoginSwitchCheckFragment() {

    private var inputEmailView: EmailInputView? = null
    private var inputPasswordView: EmailPasswordView? = null

    /**
     * Held in a field so one fixed instance is registered. The value 1 starts btnNext and disables
     * the phone link, and any other value reverses both.
     */
    private val emailOperationObserver = Observer<Int> { operation ->
        onEmailOperationResult(operation)
    }

    // Views are looked up lazily, from the fragment's view once it exists
    private val btnNext: SendButton? by (if (view == null) FindViewLazy<SendButton>(this, R.id.btnNext) else FindViewLazy<SendButton>(view!!, R.id.btnNext))
    /**
     * As with btnNext, the choice between the fragment and its view is made when the property
     * delegate is created during construction.
     */
    private val tvLoginForPhone: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvLoginForPhone) else FindViewLazy<TextView>(view!!, R.id.tvLoginForPhone))
    private val loginPrivacyTerms: PrivacyAgreementAcceptView? by (if (view == null) FindViewLazy<PrivacyAgreementAcceptView>(this, R.id.loginPrivacyTerms) else FindViewLazy<PrivacyAgreementAcceptView>(view!!, R.id.loginPrivacyTerms))

    /**
     * Must run before the fragment reacts to input, because it sets the input fields, listeners
     * and LiveData observers that the other methods rely on.
     */
    override fun inflateStub() {
        vsEmail?.inflate()
        if (parentFragment is LoginSwitchEmailFragment) {
            val loginSwitchEmailFragment = parentFragment as LoginSwitchEmailFragment
            inputEmailView = loginSwitchEmailFragment.emailInputView
            // Lets the keyboard's done action work together with btnNext.
            inputEmailView?.setImeActionDoneAndRelatedButton(btnNext)
            // Choosing a remembered account skips the server check and moves straight to the next
            // page through setSelectedUserInfo.
            inputEmailView?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener {
                override fun onEmailSelected(item: UserListInfo) {
                    closeInput()
                    setSelectedUserInfo(item)
                }
            }
            )
            inputEmailView?.setEditTextFocusChangeListener(onLastEditTextFocusChangeListener)
            inputPasswordView = loginSwitchEmailFragment.passwordInputView
            showLoginInputPasswordView(inputPasswordView, false)
            // Each password change calls onAutofill, so a filled email and password can move the
            // flow on without pressing next.
            inputPasswordView?.setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
                override fun onAfterTextChanged(text: String?) {
                    onAutofill()
                }
            })
            // Restarts input only when the borrowed email field already has focus, so the keyboard
            // is not opened for a field the user is not in.
            if (inputEmailView?.editText?.isFocused == true) {
                restartInput(inputEmailView?.editText)
            }
        }
        // The button starts enabled only for a non-empty email. A null view or null email compares
        // false, so the button is disabled.
        btnNext?.isEnabled = inputEmailView?.email?.isNotEmpty() == true
        btnNext?.addRelatedEditText(inputEmailView?.editText)
        btnNext?.setOnClickListener {
            checkEmail()
        }
        tvLoginForPhone?.visibility = if (!canChange) View.GONE else View.VISIBLE
        tvLoginForPhone?.setOnClickListener {
            closeInput()
            // Hides the keyboard before posting option 2, which switches the flow to the phone
            // page.
            emailViewModel.loginSwitchPageChangeLiveData.value = LoginSwitchPageChangeOptions(2)
        }
        emailViewModel.accountCheckLiveData.observe(this, Observer { result ->
            onEmailCheckResult(result)
        })
        emailViewModel.emailOperationResultLiveData.observe(this, emailOperationObserver)
        setLastVisibleViewOpenedKeyboard(tvLoginForPhone)
        setLastEditText(inputEmailView?.editText)

        // Applies only when this fragment is nested two levels deep. The outer fragment's root
        // view is passed with the phone link to the scroll setup.
        parentFragment?.parentFragment?.run {
            inputEmailView?.setAutoScrollConfig(
                    requireView(),
                    tvLoginForPhone
            )
        }
    }

    /**
     * Checks run in order, and the first failure stops the method: network, privacy consent, the
     * email rule, then a match with the logged-in account. Only an email that passes every check
     * reaches the view model.
     */
    private fun checkEmail() {
        if (!isNetworkConnected()) {
            return
        }
        // 上报埋点
        reportViewModel.reportPageBtnClick(
                StringFog.decrypt("", ""),
                pageNameForPV
        )
        // A missing consent view means there is no consent gate. A consent view that is present
        // but not accepted returns without any message here.
        if (loginPrivacyTerms != null && !(loginPrivacyTerms?.isAcceptPrivacyTerms() ?: false)) {
            return
        }
        val email = inputEmailView?.email
        if (!emailViewModel.checkEmailRule(requireActivity(), email)) {
            inputEmailView?.setTextRuleError()
            return
        }
        val account = AccountManager.getInstance()
            .getLoginedAccount()
        if (!isLaunchLogin && TextUtils.equals(email, account?.name)) {
            ToastUtil.showToastLong(
                requireActivity(),
                com.ixriza.sdk.resources.docs.R.string.sdk_email_is_logged_in_tooltip
            )
            return
        }
        emailViewModel.checkEmail(requireActivity(), email)
    }

    private fun onEmailOperationResult(operation: Int) {
        if (operation == 1) {
            tvLoginForPhone?.isEnabled = false
            btnNext?.start()
        } else {
            tvLoginForPhone?.isEnabled = true
            btnNext?.stop()
        }
    }

    /**
     * A user with a null name is ignored, so currentSelectedUser keeps its previous value.
     */
    override fun setSelectedUserInfo(userInfo: UserListInfo?) {
        if (userInfo?.name != null) {
            currentSelectedUser = userInfo
            emailViewModel.loginSwitchEmailPageChangeLiveData.value =
                LoginSwitchPageChangeOptions(4, selectedUser = currentSelectedUser)
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputes scrolling only while the email field still has focus after the fragment
        // resumes.
        if (inputEmailView?.editText?.isFocused == true) {
            delayComputeScrollY()
        }
    }

    /**
     * Re-enables the phone link that onEmailOperationResult disabled, even when a later operation
     * update would also do so.
     */
    private fun onEmailCheckResult(emailCheckResult: PassportAccountCheckResult) {
        tvLoginForPhone?.isEnabled = true
        val lastTarget = inputEmailView?.tag as? String
        val currentEmail = inputEmailView?.email
        val isChangeValue = !TextUtils.equals(lastTarget, currentEmail)
        inputEmailView?.tag = currentEmail
        // Either branch reports a change only when the email differs from the last check. An
        // existing passport leads to option 4, and otherwise focus is cleared and option 5 is
        // posted.
        if (emailCheckResult.isPassportCreated) {
            if (isChangeValue) {
                // 上报埋点
                reportViewModel.reportAccountModify(
                        accountType = StringFog.decrypt("", ""),
                        optSource = StringFog.decrypt("", ""),
                        email = lastTarget,
                        newEmail = currentEmail
                )
            }
            emailViewModel.loginSwitchEmailPageChangeLiveData.value = LoginSwitchPageChangeOptions(
                4,
                emailCheckResult
            )
        } else {
            inputEmailView?.editText?.clearFocus()
            if (isChangeValue) {
                // 上报埋点
                reportViewModel.reportAccountModify(
                        accountType = StringFog.decrypt("", ""),
                        optSource = StringFog.decrypt("", ""),
                        email = lastTarget,
                        newEmail = currentEmail
                )
            }

            emailViewModel.loginSwitchEmailPageChangeLiveData.value = LoginSwitchPageChangeOptions(
                5,
                emailCheckResult
            )
        }
    }

    private fun onAutofill() {
        val email = inputEmailView?.email
        val password = inputPasswordView?.password
        // Does nothing until both fields are non-empty, so a partly filled form waits for more
        // input.
        if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
            return
        }
        if (!emailViewModel.checkEmailRule(requireActivity(), email)) {
            inputEmailView?.setTextRuleError()
            return
        }
        closeInput()
        inputEmailView?.clearFocus()
        // Passes the typed email and password straight on, bypassing the network, consent and
        // logged-in checks in checkEmail.
        emailViewModel.loginSwitchEmailPageChangeLiveData.value =
            LoginSwitchPageChangeOptions(4, email = email, password = password)
    }
}
