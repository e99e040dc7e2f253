/*
 * Drives the mobile-number check step of the login switch flow, reusing the mobile and password
 * input views owned by the parent LoginSwitchMobileFragment. inflateStub connects those views, the
 * next button and the email link, and starts observing the view model's LiveData. A click on next
 * runs local checks and then calls mobileViewModel.checkMobile; the answer comes back through
 * accountCheckLiveData and becomes a page-change option. Choosing a saved user or having both
 * fields filled posts page changes directly, without that round trip. Until inflateStub has run,
 * the input views are null and every safe call on them does nothing.
 */
package com.ixriza.sdk.user.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.util.encrypt
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.util.restartInput
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.PrivacyAgreementAcceptView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName("mobileinputview")
internal class LoginSwitchMobileCheckFragment : BaseLoginSwitchCheckFragment() {

    /**
     * Shared with the parent fragment, not inflated here; it stays null when the parent is not a
     * LoginSwitchMobileFragment.
     */
    private var inputMobileView: AreaMobileInputView? = null
    /**
     * Also shared from the parent; each text change in it triggers onAutofill.
     */
    private var inputPasswordView: EmailPasswordView? = null

    // Views are looked up lazily and cached after the first access
    private val btnNext: SendButton? by (if (view == null) FindViewLazy<SendButton>(this, R.id.btnNext)
    else FindViewLazy<SendButton>(view!!, R.id.btnNext))

    /**
     * Hidden unless canChange; disabled while a mobile operation reports state 1, and enabled
     * again on state 3, 4 or any check result.
     */
    private val tvLoginForEmail: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvLoginForEmail)
    else FindViewLazy<TextView>(view!!, R.id.tvLoginForEmail))

    /**
     * checkMobile stops only when this view exists and reports terms not accepted; a missing view
     * does not block the check.
     */
    private val loginPrivacyTerms: PrivacyAgreementAcceptView? by (if (view == null) FindViewLazy<PrivacyAgreementAcceptView>(this, R.id.loginPrivacyTerms)
    else FindViewLazy<PrivacyAgreementAcceptView>(view!!, R.id.loginPrivacyTerms))


    override fun inflateStub() {
        vsPhone?.inflate()
        // Everything that fills the two input fields sits inside this branch, so with any other
        // parent the later code sees null inputs.
        if (parentFragment is LoginSwitchMobileFragment) {
            (parentFragment as LoginSwitchMobileFragment).also {
                inputMobileView = it.mobileInputView
                inputMobileView?.apply {
                    setImeActionDoneAndRelatedButton(btnNext)
                    setSelectedListener(object : EmailInputView.EmailSelectedListener {
                        override fun onEmailSelected(userListInfo: UserListInfo) {
                            closeInput(this@LoginSwitchMobileCheckFragment)
                            this@LoginSwitchMobileCheckFragment.setSelectedUserInfo(userListInfo)
                        }

                    })
                    setEditTextFocusChangeListener(onLastEditTextFocusChangeListener)
                }

                inputPasswordView = it.passwordInputView
                showLoginInputPasswordView(inputPasswordView, false)
                inputPasswordView?.setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
                    override fun onAfterTextChanged(text: String?) {
                        onAutofill()
                    }
                })

                if (inputMobileView?.editText?.isFocused == true) {
                    restartInput(this, inputMobileView?.editText)
                }
            }
        }

        btnNext?.apply {
            // Enabled at once only if the shared view already holds a number; addRelatedEditText
            // ties later edits to the button.
            isEnabled = !inputMobileView?.mobile.isNullOrEmpty()
            addRelatedEditText(inputMobileView?.editText)
            setOnClickListener {
                checkMobile()
            }
        }
        tvLoginForEmail?.apply {
            visibility = if (canChange) View.VISIBLE else View.GONE
            setOnClickListener {
                closeInput(this@LoginSwitchMobileCheckFragment)
                // The keyboard is closed before option 1 is posted, so it is gone before the page
                // changes.
                mobileViewModel.loginSwitchPageChangeLiveData.value = LoginSwitchPageChangeOptions(
                    1
                )
            }
        }
        // Observed with the fragment as lifecycle owner, so results stop arriving once the
        // fragment is no longer active.
        mobileViewModel.accountCheckLiveData.observe(this) {
            onMobileCheckResult(it)
        }
        mobileViewModel.mobileOperationResultLiveData.observe(this, mobileOperationObserver)
        setLastVisibleViewOpenedKeyboard(tvLoginForEmail)
        setLastEditText(inputMobileView?.editText)
        // The grandparent fragment's view is passed as the scroll reference, along with
        // tvLoginForEmail.
        val parentView = parentFragment?.parentFragment?.requireView()
        if (parentView != null) {
            inputMobileView?.setAutoScrollConfig(parentView, tvLoginForEmail)
        }
    }

    /**
     * The checks run in a fixed order: network, click report, privacy consent, number format,
     * same-account guard; any failure returns before the view model request.
     */
    private fun checkMobile() {
        if (!isNetworkConnected(this)) return
        reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), pageNameForPV)
        if (loginPrivacyTerms?.isAcceptPrivacyTerms() == false) return
        val country = inputMobileView?.country
        val areaCode = inputMobileView?.areaCode
        val mobile = inputMobileView?.mobile
        // A failed format check marks the input with an error and sends no request.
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

        val account = AccountManager.getInstance().loginedAccount
        // Outside launch login, a number that matches the signed-in account is refused. It is
        // compared both as plain text and as its encrypted form, so either stored form is caught.
        if (!isLaunchLogin) {
            val isLoggedIn = TextUtils.equals(mobile, account?.mobile)
                    || TextUtils.equals(encryptMobile(mobile), account?.encryptMobile)
            if (isLoggedIn) {
                ToastUtil.showToastLong(
                    requireActivity(),
                    com.ixriza.sdk.resources.docs.R.string.sdk_mobile_is_logged_in_tooltip
                )
                return
            }
        }

        mobileViewModel.checkMobile(
            requireActivity(),
            areaCode,
            mobile,
            country?.regionCode,
            country?.regex
        )
    }

    /**
     * Kept in a field so that one and the same observer instance is registered.
     */
    private val mobileOperationObserver: Observer<Int> = Observer { canOperate ->
        onMobileOperationResult(canOperate)
    }

    /**
     * State 1 starts the button's progress and locks the email link; 3 and 4 undo both; any other
     * value leaves the views unchanged.
     */
    private fun onMobileOperationResult(canOperate: Int) {
        when (canOperate) {
            1 -> {
                tvLoginForEmail?.isEnabled = false
                btnNext?.start()
            }
            3,
            4 -> {
                tvLoginForEmail?.isEnabled = true
                btnNext?.stop()
            }
        }
    }

    /**
     * Users with a null mobile are ignored, so no page change is posted for them.
     */
    override fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        if (userListInfo?.mobile != null) {
            currentSelectedUser = userListInfo
            mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(
                7,
                currentSelectedUser = currentSelectedUser
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Scroll position is computed again only when the mobile field still has focus on resume.
        if (inputMobileView?.editText?.isFocused == true) {
            delayComputeScrollY()
        }
    }

    private fun onMobileCheckResult(mobileCheckResult: PassportAccountCheckResult) {
        tvLoginForEmail?.isEnabled = true
        // The tag holds the encrypted number from the previous check. For example, on the first
        // check the tag is null and any encrypted value differs from it, so the change is
        // reported.
        val oldEncryptMobile = inputMobileView?.tag as? String

        // When encryption throws, the stored value becomes "" instead of failing the result
        // handling.
        var newEncryptMobile : String? = try {
            inputMobileView?.mobile?.let { encrypt(it) }
        } catch (e: Exception) {
            ""
        }
        val mobileChanged  = oldEncryptMobile != newEncryptMobile
        inputMobileView?.tag = newEncryptMobile

        /*** account created ***/
        if (mobileCheckResult.isPassportCreated == true) {
            if (mobileChanged) {
                reportViewModel.reportAccountModify(StringFog.decrypt("", ""), StringFog.decrypt("", ""), oldEncryptMobile, newEncryptMobile)
            }
            mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(
                7,
                mobileCheckResult = mobileCheckResult
            )
        } else {
            // Focus is cleared only in the not-created branch.
            inputMobileView?.editText?.clearFocus()
            if (mobileChanged) {
                reportViewModel.reportAccountModify(StringFog.decrypt("", ""), StringFog.decrypt("", ""), oldEncryptMobile, newEncryptMobile)
            }
            mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(
                8,
                mobileCheckResult = mobileCheckResult
            )
        }
    }

    /**
     * Runs on every password edit but acts only when both fields are non-empty. A username that is
     * not all digits shows a toast and an error, and no page change is posted.
     */
    private fun onAutofill() {
        val username = inputMobileView?.mobile
        val password = inputPasswordView?.password
        if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
            if (!CheckUtil.isNumber(username)) {
                ToastUtil.showToastShort(context, com.ixriza.sdk.resources.docs.R.string.sdk_mobile_format_invalid_message)
                inputMobileView?.setTextRuleError()
                return
            }
            closeInput(this)
            inputMobileView?.clearFocus()
            mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(
                7,
                mobileNumber = username,
                mobilePassword = password
            )
        }
    }

}
