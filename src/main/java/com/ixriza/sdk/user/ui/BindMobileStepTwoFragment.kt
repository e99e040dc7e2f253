/*
 * Second step of binding a mobile number: the number, area code and region arrive fixed in the
 * fragment arguments, a verification code is requested one second after setup, and the user enters
 * that code plus, when needPassword is set, a new password. The bind button checks both against
 * the view model's rules before calling bindWithMobile, and mobileOperationResultLiveData then
 * drives the button state and the outcome. In the security-password flow a successful bind
 * triggers a security password status refresh, and onSecurityPwdStatusRefreshResult decides
 * whether to leave or open another page. Outside that flow a toast is shown and mobileBindLiveData
 * is set 800 ms later.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.SecurityPasswordViewModel
import com.ixriza.sdk.resources.docs.R as DocsR

@AnalyticsPVName(pvName = "mobilebindview")
class BindMobileStepTwoFragment : BaseEmailFragment() {
    private val tvContentTitle: TextView? by findViewLazy<TextView>(R.id.tvContentTitle)

    private val btnBind: SendButton? by findViewLazy<SendButton>(R.id.btnBind)
    private val llArea: AreaMobileInputView? by findViewLazy<AreaMobileInputView>(R.id.llArea)
    private val llPwd: EmailPasswordView? by findViewLazy<EmailPasswordView>(R.id.llPwd)
    private val tvPwdHint: TextView? by findViewLazy<TextView>(R.id.tvPwdHint)
    private val llVerifyCode: EmailVerifyCodeView? by findViewLazy<EmailVerifyCodeView>(R.id.llVerifyCode)

    private val rl_background: View? by findViewLazy<View>(R.id.rl_background)
    private val tvBindPwdHint: TextView? by findViewLazy<TextView>(R.id.tvBindPwdHint)

    /**
     * Each argument-backed value below is read once, on first access, from the fragment arguments;
     * null arguments fall back to the shown default.
     */
    private val isSecurityPwdUiFlow: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    private val returnToSecuritySettings: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    private val mobileNumber: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }
    private val areaCode: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }
    /**
     * Bundle.getBoolean without a default returns false for a missing key, so the true fallback
     * applies only when arguments itself is null.
     */
    private val needPassword: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", "")) ?: true
    }
    private val regionCode: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    private val regionRegex: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    /**
     * Set when the bind succeeds in the security-password flow; from then on the back button goes
     * through returnFromSecurityPwdFlow instead of a plain finish.
     */
    private var bindingCompleted = false
    /**
     * Gates onSecurityPwdStatusRefreshResult so refresh results are handled only after this
     * fragment asked for one; cleared on success or failure.
     */
    private var waitingSecurityPwdStatus = false

    // Looks the view up through the fragment until its view has been created.
    private fun <T : View> findViewLazy(id: Int): FindViewLazy<T> =
        if (view == null) FindViewLazy(this, id) else FindViewLazy(requireView(), id)

    override fun layoutId(): Int {
        return R.layout.uc_bind_mobile_step_two_view
    }

    override fun setup() {
        super.setup()
        hideTitle()
        // The security-password flow widens only the horizontal padding, keeping the current top
        // and bottom padding, and swaps the title and hint texts.
        if (isSecurityPwdUiFlow) {
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.uc_security_pwd_bind_page_padding_horizontal)
            rl_background?.setPadding(
                horizontalPadding,
                rl_background?.paddingTop ?: 0,
                horizontalPadding,
                rl_background?.paddingBottom ?: 0
            )
            tvContentTitle?.text = getStringById(DocsR.string.sdk_uc_bind_mobile_title)
            tvBindPwdHint?.text = getStringById(DocsR.string.sdk_uc_security_pwd_bind_mobile_hint)
        } else {
            tvContentTitle?.text = getStringById(DocsR.string.sdk_bind_account_for_email_title)
        }

        // Before a successful bind in the security-password flow, back just finishes; in every
        // other case it may first try popping back to the security settings tag.
        llBack?.setOnClickListener {
            if (isSecurityPwdUiFlow && !bindingCompleted) {
                finish()
            } else {
                returnFromSecurityPwdFlow()
            }
        }

        setLastVisibleViewOpenedKeyboard(btnBind)

        llArea?.apply {
            setCanEditable(false)
            toggleExpand(false)
            setMobile(mobileNumber)
            setAreaCode(areaCode)
            setCountry(countryViewModel.getCountryByRegionCode(regionCode))
        }
        llPwd?.run {
            setDefaultVisible(true)
        }
        if (isSecurityPwdUiFlow) {
            llPwd?.setTextHint(getStringById(DocsR.string.sdk_password_reg_inputbox))
        }
        llPwd?.run {
            setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    tvPwdHint?.visibility = if (hasFocus) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    commonEditTextFocusChangeListener.onFocusChange(v, hasFocus)
                }
            })
        }

        llVerifyCode?.run {
            setSendText(getStringById(DocsR.string.sdk_send_button))
        }
        llVerifyCode?.editText?.run {
            hint = getStringById(DocsR.string.sdk_uc_mobileCode_inputbox)
        }
        llVerifyCode?.setSendVerifyAction {
            closeInput()
            sendMobileVerifyCode()
        }
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)

        // The keyboard chain depends on needPassword: with a password, Next on the code field
        // moves focus to the password field and Done on the password is tied to the bind button;
        // without one, Done on the code field is.
        if (needPassword) {
            llPwd?.visibility = View.VISIBLE
            llPwd?.setImeActionDoneAndRelatedButton(btnBind)

            llVerifyCode?.setImeActionNext()
            llVerifyCode?.setNextFocusEditText(llPwd?.editText)

            btnBind?.addRelatedEditText(llPwd?.editText)

            setLastEditText(llPwd?.editText)
        } else {
            llPwd?.visibility = View.GONE
            llVerifyCode?.setImeActionDoneAndRelatedButton(btnBind)

            setLastEditText(llVerifyCode?.editText)
        }

        // The button starts disabled; addRelatedEditText registers the code field with it,
        // alongside the password field already added above when a password is needed.
        btnBind?.run {
            isEnabled = false
            addRelatedEditText(llVerifyCode?.editText)
            setOnClickListener {
                closeInput()
                bindWithMobile()
            }
        }

        // Observers use this fragment as lifecycle owner, so results only arrive while it is
        // active.
        mobileViewModel.mobileOperationResultLiveData.observe(this, mobileOperationObserver)

        mobileViewModel.mobileSendVerifyCodeLiveData.observe(this, Observer<Int> {
            onVerifyCodeSent(it)
        })
        securityViewModel.securityPwdStatusRefreshLiveData.observe(this, Observer<SecurityPasswordViewModel.SecurityPwdStatusRefreshResult> {
            onSecurityPwdStatusRefreshResult(it)
        })
        // The first code is requested automatically one second after setup, scheduled through
        // runnableTaskHelper.
        postDelayed(1000L, {
            sendMobileVerifyCode()
        }, runnableTaskHelper)
        llPwd?.setAutoScrollConfig(rl_background, tvPwdHint)
    }

    private fun bindWithMobile() {
        reportViewModel.reportPageBtnClick(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", "")
        )
        // Missing views yield empty strings, which still go through the same rule checks below.
        val pwd = llPwd?.password ?: ""
        val code = llVerifyCode?.verifyCode ?: ""
        // The password is checked first and only when needed; the first failing check marks its
        // field and returns, so at most one field shows an error per tap.
        if (needPassword && !mobileViewModel.checkNewPasswordRule(requireActivity(), pwd)) {
            llPwd?.setTextRuleError()
            return
        }
        if (!mobileViewModel.checkVerifyCodeRule(requireActivity(), code)) {
            llVerifyCode?.setTextRuleError()
            return
        }
        mobileViewModel.bindWithMobile(requireActivity(), areaCode, mobileNumber, regionCode, pwd, code, needPassword, pageNameForPV)
    }

    private val mobileOperationObserver = Observer<Int> {
        onMobileOperationResult(it)
    }

    /**
     * Value 1 calls start on the bind button, and any value other than 1 or 2 calls stop. Value 2
     * is the success path: in the security-password flow it marks the bind done and waits for a
     * status refresh, leaving the button untouched; otherwise it toasts the number and sets
     * mobileBindLiveData to true 800 ms later.
     */
    private fun onMobileOperationResult(type: Int) {
        when (type) {
            1 -> {
                btnBind?.start()
            }
            2 -> {
                if (isSecurityPwdUiFlow) {
                    bindingCompleted = true
                    waitingSecurityPwdStatus = true
                    securityViewModel.refreshSecurityPwdStatus()
                } else {
                    ToastUtil.showToastShort(
                        activity,
                        StringUtil.documentReplace(
                            getStringById(DocsR.string.sdk_uc_bind_email_suc),
                            mobileNumber
                        )
                    )
                    postDelayed(800L, {
                        mobileViewModel?.mobileBindLiveData?.value = true
                    }, runnableTaskHelper)
                }
            }
            else -> {
                btnBind?.stop()
            }
        }
    }

    /**
     * Values 2 and 5 both start the verify-code view; every other value is ignored.
     */
    override fun onVerifyCodeSent(result: Int) {
        when (result) {
            2 -> {
                llVerifyCode?.start()
            }
            5 -> {
                llVerifyCode?.start()
            }
            else -> {
            }
        }
    }

    private fun sendMobileVerifyCode() {
        // The game player name is passed to the request as the character id.
        val characterId = IxriZaCore.getGamePlayerName()
        mobileViewModel.sendVerifyCodeForBind(requireActivity(), mobileNumber, areaCode, regionCode, characterId, regionRegex)
    }

    /**
     * Start calls start on the button. Success stops it, then either toasts and leaves when
     * isEnabled() is true, or opens the next page carrying the returnToSecuritySettings flag.
     * Failure stops the button and leaves. Any other state is ignored.
     */
    private fun onSecurityPwdStatusRefreshResult(result: SecurityPasswordViewModel.SecurityPwdStatusRefreshResult) {
        if (!waitingSecurityPwdStatus) {
            return
        }
        when {
            result.isStart() -> {
                btnBind?.start()
            }
            result.isSuccess() -> {
                waitingSecurityPwdStatus = false
                btnBind?.stop()
                if (result.isEnabled()) {
                    ToastUtil.showToastShort(
                        activity,
                        StringUtil.documentReplace(
                            getStringById(DocsR.string.sdk_uc_bind_email_suc),
                            mobileNumber
                        )
                    )
                    returnFromSecurityPwdFlow()
                } else {
                    val bundle = Bundle().apply {
                        putBoolean(StringFog.decrypt("", ""), returnToSecuritySettings)
                    }
                    openFragment(StringFog.decrypt("", ""), bundle)
                }
            }
            result.isFailed() -> {
                waitingSecurityPwdStatus = false
                btnBind?.stop()
                returnFromSecurityPwdFlow()
            }
            else -> {
            }
        }
    }

    private fun returnFromSecurityPwdFlow() {
        // Short-circuit: with returnToSecuritySettings false no pop is attempted; finish runs
        // whenever nothing was popped, for example a false flag or popBackStackToTag returning
        // false.
        val popped = returnToSecuritySettings && popBackStackToTag(StringFog.decrypt("", ""))
        if (!popped) {
            finish()
        }
    }
}
