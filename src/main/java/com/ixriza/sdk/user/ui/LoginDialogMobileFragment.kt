/*
 * Shows the mobile-number step of a login dialog and routes the user onward based on what they
 * enter. setup wires the area and mobile input, the next button and a hidden autofill password
 * field, then observes three LiveData streams of the activity-scoped MobileViewModel. Pressing
 * next runs a local rule check first, and then an account check. The result of that check arrives
 * in onMobileCheckResult, which builds a Bundle and opens the next route. Every path that opens a
 * route also hides the parent fragment first.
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
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel

class LoginDialogMobileFragment : BaseFragment() {
    /**
     * The view models are scoped to the activity, so this fragment shares their state with any
     * other fragment of the same activity that uses them.
     */
    private val emailViewModel: EmailViewModel by viewModels({ requireActivity() })
    private val mobileViewModel: MobileViewModel by viewModels({ requireActivity() })
    private var country: CountryMobileAreaCodeInfo? = null
    protected val reportViewModel: AnalyticsReportViewModel by viewModels({
        requireActivity()
    })
    /**
     * Records whether the mobile field had focus when the country picker was opened, so focus can
     * be restored only in that case once a country comes back.
     */
    private var isInputFocused = false
    private val mobileOperationObserver = Observer<Int> { result ->
        onMobileOperationResult(result)
    }

    protected var currentSelectedUser: UserListInfo? = null
    /**
     * The `view == null` test runs once, while the property is being initialized. A fragment has
     * no view before onCreateView, so the fragment-based lookup is the branch normally taken.
     */
    private val llArea: AreaMobileInputView? by if (view == null) {
        FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
    } else {
        FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)
    }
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

    override fun layoutId(): Int {
        return R.layout.uc_login_dialog_mobile
    }

    override fun setup() {
        llArea?.toggleExpand(true)
        llArea?.setImeActionDoneAndRelatedButton(btnNext)
        llArea?.setSelectedListener(object : EmailInputView.EmailSelectedListener {
            override fun onEmailSelected(user: UserListInfo) {
                this@LoginDialogMobileFragment.closeInput()
                setSelectedUserInfo(user)
            }
        })

        llArea?.setCountryClickListener {
            // This must be read before the parent is hidden and the picker opens. After that the
            // field may already have lost focus.
            isInputFocused = llArea?.getEditText()?.isFocused ?: false
            parentFragment?.let {
                it.hide()
            }
            var extra = Bundle()
            extra.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), extra)
        }
        llArea?.setShowPopupListMaxCount(3.5f)
        // The button starts enabled only if the input already holds a mobile number, for example
        // one restored into the field.
        btnNext?.isEnabled = !llArea?.getMobile().isNullOrEmpty()
        btnNext?.addRelatedEditText(llArea?.getEditText())
        btnNext?.setOnClickListener {
            closeInput()
            // The button only starts the check here. Navigation happens later, when
            // accountCheckLiveData delivers a result.
            checkMobile()
        }

        // Autofill of the password field logs in directly with the filled mobile and password
        etAutofillPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                var mobile = llArea?.getMobile()
                var password = etAutofillPassword?.text?.toString()
                // The watcher fires on every edit, so nothing happens until both the mobile and
                // the password are non-empty.
                if (mobile.isNullOrEmpty() || password.isNullOrEmpty()) {
                    return
                }
                // A mobile that CheckUtil.isNumber rejects stops the login here. It shows a toast
                // and marks the input with a rule error.
                if (!CheckUtil.isNumber(mobile)) {
                    ToastUtil.showToastShort(
                        context,
                        com.ixriza.sdk.resources.docs.R.string.sdk_mobile_format_invalid_message
                    )
                    llArea?.setTextRuleError()
                    return
                }
                this@LoginDialogMobileFragment.closeInput()
                parentFragment?.let {
                    it.hide()
                }
                val extra = Bundle()
                extra.putString(StringFog.decrypt("", ""), llArea?.getMobile())
                extra.putString(StringFog.decrypt("", ""), password)
                extra.putInt(StringFog.decrypt("", ""), 2)
                extra.putInt(StringFog.decrypt("", ""), 7)
                extra.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), extra, false)
            }
        })

        // Because of the `!!`, a null value posted to this LiveData throws an exception. Observing
        // with the fragment as owner keeps the observer until the fragment itself is destroyed.
        mobileViewModel.accountCheckLiveData.observe(this) { result ->
            onMobileCheckResult(result!!)
        }

        mobileViewModel.pickerCountryLiveData.observe(this) { country ->
            if (country != null) {
                this@LoginDialogMobileFragment.country = country
                llArea?.setCountry(country)
            }
            if (isInputFocused) {
                // The delay comes from the picker's transition animation time, so focus returns
                // only after the picker has finished animating away.
                val delayMillis =
                    resources.getInteger(R.integer.uc_country_picker_transitAnimTime)
                        .toLong()
                this@LoginDialogMobileFragment.postDelayed(delayMillis, { mobileInputFocus() })
            }
        }
        mobileViewModel.mobileOperationResultLiveData.observe(this, mobileOperationObserver)
        // The default country is set after the observers are registered. A later picker result
        // replaces it.
        country = CountryManager.getInstance().getDefaultCountry()
        llArea?.setCountry(country)

        parentFragment?.let {
            val parent = it.requireView()
            llArea?.setAutoScrollConfig(parent)
        }
    }

    private fun checkMobile() {
        val country = llArea?.country
        val areaCode = llArea?.areaCode
        var mobile = llArea?.mobile
        // If the local rule check fails, the method returns before any account check is issued, so
        // onMobileCheckResult is never reached.
        if (!mobileViewModel.checkMobileRule(
                requireActivity(), areaCode, mobile, country?.regionCode, country?.regex
            )
        ) {
            llArea?.setTextRuleError()
            return
        }
        mobileViewModel.checkMobile(
            requireActivity(), areaCode, mobile,
            country?.regionCode, country?.regex
        )
        // The click is reported right after the account check is issued, whatever its result, and
        // only when the parent is a LoginDialogFragment.
        if (parentFragment is LoginDialogFragment) {
            reportViewModel.reportPageBtnClick(
                StringFog.decrypt("", ""),
                StringFog.decrypt("", "")
            )
        }
    }

    private fun onMobileOperationResult(result: Int) {
        // Value 1 starts the button, 3 or 4 stop it, and any other value leaves the button
        // unchanged.
        when (result) {
            1 -> {
                btnNext?.start()
            }

            3, 4 -> {
                btnNext?.stop()
            }
        }
    }

    private fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        userListInfo?.name?.let {
            // 选中的是之前登录过的用户，直接执行登录，不需要走账号检查接口
            if (!TextUtils.equals(it, llArea?.getMobile())) {
                currentSelectedUser = userListInfo
                parentFragment?.let {
                    it.hide()
                }
                var extra = Bundle()
                extra.putString(StringFog.decrypt("", ""), currentSelectedUser?.userid)
                extra.putInt(StringFog.decrypt("", ""), 2)
                extra.putInt(StringFog.decrypt("", ""), 7)
                extra.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), extra, false)
            }
        }
    }

    private fun onMobileCheckResult(mobileCheckResult: PassportAccountCheckResult) {
        var extra = Bundle()
        extra.putString(StringFog.decrypt("", ""), llArea?.getMobile())
        extra.putString(StringFog.decrypt("", ""), llArea?.country?.regionCode)
        extra.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
        extra.putInt(StringFog.decrypt("", ""), 2)
        // Example: when isPassportCreated is true, the Bundle gets the int 7 and no boolean. When
        // it is false, it gets 8 plus isValidFlag as a boolean.
        if (mobileCheckResult.isPassportCreated) {
            extra.putInt(StringFog.decrypt("", ""), 7)
        } else {
            extra.putInt(StringFog.decrypt("", ""), 8)
            extra.putBoolean(
                StringFog.decrypt("", ""),
                mobileCheckResult.isValidFlag
            )
        }
        parentFragment?.let {
            it.hide()
        }
        RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), extra, false)
    }

    private fun mobileInputFocus() {
        // Focus and the keyboard come back only when the field is empty, so a number that is
        // already typed is left alone.
        if (TextUtils.isEmpty(llArea?.getMobile())) {
            llArea?.getEditText()?.requestFocus()
            openInput(llArea?.getEditText())
        }
    }
}
