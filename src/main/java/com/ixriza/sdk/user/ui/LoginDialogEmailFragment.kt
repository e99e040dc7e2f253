/*
 * Runs the email step of a login dialog, which ends by closing the parent dialog and opening
 * another route with a Bundle built from the entered or chosen account. Three paths lead there: a
 * password autofilled into a hidden field, a saved account picked from the email popup, or the
 * next button, whose email check result comes back through the activity-scoped EmailViewModel's
 * LiveData. setup() wires all listeners and observers, and every path hides the parent fragment
 * before calling RouteUtil.open.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.widget.EmailInputEnableAutofillView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel

class LoginDialogEmailFragment : BaseFragment() {

    /**
     * Written only by setSelectedUserInfo, just before it routes with this user's userid.
     */
    protected var currentSelectedUser: UserListInfo? = null
    /**
     * Which FindViewLazy constructor is used is decided once, when the property is initialized
     * with the fragment instance.
     */
    private val llEmailName: EmailInputEnableAutofillView? by if (view == null) {
        FindViewLazy<EmailInputEnableAutofillView>(this, R.id.llEmailName)
    } else {
        FindViewLazy<EmailInputEnableAutofillView>(view!!, R.id.llEmailName)
    }

    /**
     * Activity-scoped, so any fragment of the same activity that asks for this type gets this
     * instance.
     */
    protected val reportViewModel: AnalyticsReportViewModel by viewModels(ownerProducer = { requireActivity() })

    private val btnNext: SendButton? by if (view == null) {
        FindViewLazy<SendButton>(this, R.id.btnNext)
    } else {
        FindViewLazy<SendButton>(view!!, R.id.btnNext)
    }

    private val etAutofillPassword: EditText? by if (view == null) {
        FindViewLazy<EditText>(this, R.id.etAutofillPassword)
    } else {
        FindViewLazy<EditText>(view!!, R.id.etAutofillPassword)
    }

    /**
     * Activity-scoped, so its LiveData can outlive this fragment's view and is shared with sibling
     * fragments.
     */
    private val emailViewModel: EmailViewModel by viewModels(ownerProducer = { requireActivity() })
    override fun layoutId(): Int {
        return R.layout.uc_login_dialog_email
    }

    /**
     * Order matters: btnNext's enabled state is read from llEmailName after the email field is
     * configured, and observers are registered with this fragment as lifecycle owner.
     */
    override fun setup() {
        llEmailName?.toggleExpand(true)
        llEmailName?.setImeActionDoneAndRelatedButton(btnNext)
        llEmailName?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener {
            override fun onEmailSelected(userListInfo: UserListInfo) {
                closeInput()
                setSelectedUserInfo(userListInfo)
            }
        })
        llEmailName?.setShowPopupListMaxCount(3.5f)
        // 选择填充邮箱后需要输入密码，密码框变化时，密码填充成功后跳转
        etAutofillPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs after each edit of the hidden password field and does nothing until both email
            // and password are non-empty. The next step is the same rule check as the button uses.
            override fun afterTextChanged(s: Editable) {
                val email = llEmailName?.email
                val password = etAutofillPassword?.text?.toString()
                if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
                    return
                }
                if (!emailViewModel.checkEmailRule(requireActivity(), email)) {
                    llEmailName?.setTextRuleError()
                    return
                }
                // On success, the keyboard and parent dialog are closed before routing, with the
                // password carried in the Bundle along with the email and the ints 1 and 4.
                closeInput()
                parentFragment?.hide()
                val data = Bundle()
                data.putString(StringFog.decrypt("", ""), email)
                data.putString(StringFog.decrypt("", ""), password)
                data.putInt(StringFog.decrypt("", ""), 1)
                data.putInt(StringFog.decrypt("", ""), 4)
                data.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), data, false)
            }
        })

        // With an empty or null email the button starts disabled.
        btnNext?.isEnabled = llEmailName?.email.isNullOrEmpty().not()
        btnNext?.addRelatedEditText(llEmailName?.editText)
        btnNext?.setOnClickListener {
            closeInput()
            // A rule failure marks the field and stops. Only a passing email triggers checkEmail,
            // whose answer arrives later via accountCheckLiveData rather than as a return value.
            if (!emailViewModel.checkEmailRule(requireActivity(), llEmailName?.email)) {
                llEmailName?.setTextRuleError()
                return@setOnClickListener
            }
            emailViewModel.checkEmail(requireActivity(), llEmailName?.email)
            // The click is reported only when this fragment sits inside a LoginDialogFragment.
            if (parentFragment is LoginDialogFragment) {
                reportViewModel.reportPageBtnClick(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            }
        }

        emailViewModel.accountCheckLiveData.observe(this, Observer { emailCheckResult: PassportAccountCheckResult ->
            onEmailCheckResult(emailCheckResult)
        })
        emailViewModel.emailOperationResultLiveData.observe(this, emailOperationObserver)

        parentFragment?.let {
            val fragmentRoot = it.requireView()
            llEmailName?.setAutoScrollConfig(fragmentRoot)
        }
    }

    /**
     * Initialized as a property when the fragment is constructed, so it already exists when
     * setup() registers it.
     */
    private val emailOperationObserver = Observer { result: Int ->
        onEmailOperationResult(result)
    }

    /**
     * A result of 1 starts the button's progress state. Any other value stops it.
     */
    private fun onEmailOperationResult(result: Int) {
        if (result == 1) {
            btnNext?.start()
        } else {
            btnNext?.stop()
        }
    }

    private fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        userListInfo?.let {
            // Ignores entries with no name and entries whose name equals the current email text.
            // For example, picking the account already typed in the field does nothing.
            if (it.name == null || TextUtils.equals(it.name, llEmailName?.email)) {
                return
            }
            currentSelectedUser = userListInfo
            parentFragment?.hide()
            val data = Bundle()
            // Unlike the other two paths, this Bundle carries the saved user's userid instead of
            // an email.
            data.putString(StringFog.decrypt("", ""), currentSelectedUser?.userid)
            data.putInt(StringFog.decrypt("", ""), 1)
            data.putInt(StringFog.decrypt("", ""), 4)
            data.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), data, false)
        }
    }

    private fun onEmailCheckResult(emailCheckResult: PassportAccountCheckResult) {
        val data = Bundle()
        data.putString(StringFog.decrypt("", ""), llEmailName?.email)
        data.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
        data.putInt(StringFog.decrypt("", ""), 1)
        // A created passport adds the int 4. Otherwise the int 5 and the check's valid flag are
        // added, so the opened route gets different Bundle contents for the two cases.
        if (emailCheckResult.isPassportCreated) {
            data.putInt(StringFog.decrypt("", ""), 4)
        } else {
            data.putInt(StringFog.decrypt("", ""), 5)
            data.putBoolean(StringFog.decrypt("", ""), emailCheckResult.isValidFlag)
        }
        parentFragment?.hide()
        RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), data, false)
    }
}
