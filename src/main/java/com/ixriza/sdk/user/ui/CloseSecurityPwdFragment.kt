/*
 * Screen for turning off the security password by typing the current one. A confirm tap checks the
 * input against the view model's rule, then asks the view model to close the password. Results
 * come back through securityClosePwdLiveData and drive the button's progress state. On success the
 * screen announces the switch change and returns to an earlier screen. Reset, email and mobile
 * buttons open other routes, and the email and mobile buttons appear only when the account
 * qualifies.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.SecurityClosePasswordResult
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

class CloseSecurityPwdFragment: BaseUCFragment() {
    private val tvContentTitle: TextView? by findViewLazy(R.id.tvContentTitle)
    private val btnConfirmBtn: SendButton? by findViewLazy(R.id.btnConfirmBtn)
    private val llSecurityPwd: EmailPasswordView? by findViewLazy(R.id.llSecurityPwd)
    private val tvResetSecurityPwd: TextView? by findViewLazy(R.id.tvResetSecurityPwd)
    private val btnEmail: View? by findViewLazy(R.id.btnEmail)
    private val btnMobile: View? by findViewLazy(R.id.btnMobile)

    private val rlOperation: View? by findViewLazy(R.id.rlOperation)

    private val llOther: View? by findViewLazy(R.id.llOther)

    private val rl_background: View? by findViewLazy(R.id.rl_background)

    /**
     * Read once from the fragment arguments on first use. If there are no arguments or no value,
     * it falls back to an empty string. The back button hands it to showPreviousFromBackStack.
     */
    private val showPreviousFragmentTag: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    // Resolves the view lazily, from the fragment or from its current view if already created
    private fun <T> findViewLazy(id: Int): Lazy<T> {
        // The fields above call this from their initializers, which run when the fragment is
        // constructed and before any view exists, so they take the fragment-based branch.
        val root = view
        return if (root == null) FindViewLazy(this, id) else FindViewLazy(root, id)
    }

    override fun layoutId(): Int {
        return R.layout.uc_close_security_pwd_fragment
    }

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(this, com.ixriza.sdk.resources.docs.R.string.sdk_close_security_pwd_title)
        showRightButton()
        llBack?.setOnClickListener {
            showPreviousFromBackStack(showPreviousFragmentTag)
            finish()
        }
        ivRight?.setImageResource(R.drawable.uc_header_service)
        llRight?.setOnClickListener {
            FAQServiceManager.showFAQForCloseSecurityPwd(requireActivity(), StringFog.decrypt("", "") )
        }
        setLastVisibleViewOpenedKeyboard(btnConfirmBtn)
        btnConfirmBtn?.isEnabled = false
        btnConfirmBtn?.addRelatedEditText(llSecurityPwd?.editText)
        btnConfirmBtn?.setOnClickListener { closeSecurityPwd() }
        llSecurityPwd?.setTextHint(getStringById(this, com.ixriza.sdk.resources.docs.R.string.sdk_set_new_security_pwd_inputbox))
        llSecurityPwd?.setDefaultVisible(true)
        llSecurityPwd?.setImeActionDoneAndRelatedButton(btnConfirmBtn)
        llSecurityPwd?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        setLastEditText(llSecurityPwd?.editText)
        tvResetSecurityPwd?.setOnClickListener { closeInput(); accountInfo?.let { ResetPwdServiceManager.showResetSecurityPassword(this, it, StringFog.decrypt("", "")) } }
        btnEmail?.setOnClickListener {
            closeInput()
            openFragment(
              StringFog.decrypt("", "")
            )
        }
        btnMobile?.setOnClickListener {
            closeInput()
            openFragment(
              StringFog.decrypt("", "")
            )
        }
        // The fragment is the lifecycle owner of this observer. The non-null assertion means a
        // null value posted to this LiveData would throw here.
        securityViewModel.securityClosePwdLiveData.observe(this) {
            onCloseSecurityPwdResult(it!!)
        }
        // When hasPassportAndBind() is false, the whole rlOperation row is hidden, whatever
        // refreshOtherCloseMethods decides for the buttons inside it.
        if (!hasPassportAndBind()) {
            rlOperation?.visibility = View.GONE
        }
        refreshOtherCloseMethods()
        llSecurityPwd?.setAutoScrollConfig(rl_background, tvResetSecurityPwd)
    }

    /**
     * Each option needs both the login type to be integrated and the account to qualify. For
     * example, if email is integrated and verified but mobile is not integrated, llOther and
     * btnEmail are shown and btnMobile is hidden. With no account info, all three are hidden.
     */
    private fun refreshOtherCloseMethods() {
        val accountInfo = accountViewModel.accountInfo
        val isEmailIntegrated = LoginTypeMananger.hasEmailIntegrated()
        val hasEmailVerified = isEmailIntegrated && accountInfo != null && accountInfo.hasEmailVerified()
        val isMobileIntegrated = LoginTypeMananger.hasMobileIntegrated()
        val hasMobileBound = isMobileIntegrated && accountInfo != null && accountInfo.hasBoundMobile()
        llOther?.visibility = if (hasEmailVerified || hasMobileBound) View.VISIBLE else View.GONE
        btnEmail?.visibility = if (hasEmailVerified) View.VISIBLE else View.GONE
        btnMobile?.visibility = if (hasMobileBound) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume, so button visibility follows the account info at that
        // moment rather than the state captured in setup.
        refreshOtherCloseMethods()
        closeInput()
    }

    private fun closeSecurityPwd() {
        closeInput()
        val newSecurityPwd = llSecurityPwd?.password
        // If the input fails the rule check, the field shows a rule error and no close request is
        // sent.
        if (!securityViewModel.checkCloseVerifySecurityPasswordRule(requireActivity(), newSecurityPwd)) {
            llSecurityPwd?.setTextRuleError()
            return
        }
        securityViewModel.closeSecurityPwd(requireActivity(), newSecurityPwd)
    }

    fun onCloseSecurityPwdResult(securityClosePasswordResult: SecurityClosePasswordResult) {
        // Checked in order: start, then completed, then success. A result that reports start or
        // completed never reaches the success branch. A result matching none of the three changes
        // nothing here.
        if (securityClosePasswordResult.isStart()) {
            btnConfirmBtn?.start()
        } else if (securityClosePasswordResult.isCompleted()) {
            btnConfirmBtn?.stop()
        } else if (securityClosePasswordResult.isSuccess) {
            ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_close_security_pwd_success_message)
            // Back is disabled so the screen cannot be left by that button during the delayed
            // return below.
            llBack?.isEnabled = false
            // After 800 ms, scheduled through runnableTaskHelper, the switch-changed result is
            // published with true before navigating away.
            postDelayed(800, {
                securityViewModel?.securityPwdSwitchChangeLiveData?.setValue(
                    SecurityPwdSwitchChangedResult(
                        true
                    )
                )
                returnToSecuritySettings()
            }, runnableTaskHelper)
        }
    }

    private fun returnToSecuritySettings() {
        // popBackStackToTag returns false when it cannot pop to that tag, and in that case the
        // screen finishes instead.
        if(!popBackStackToTag(StringFog.decrypt("", ""))){
            finish()
        }
    }
}
