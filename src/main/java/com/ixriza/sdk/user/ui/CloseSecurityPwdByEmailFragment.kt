/*
 * Drives a screen that turns off the security password for the logged-in account using an email
 * verification code. setup wires the views, shows the account email read-only, and one second
 * later asks the shared securityViewModel to send a code. Send results arrive through
 * verifyCodeSendLiveData and start the resend countdown. The confirm button checks the entered
 * code locally before calling closeBySafePassVc. On a successful close, a delayed
 * SecurityPwdSwitchChangedResult posted to securityPwdSwitchChangeLiveData is what finally closes
 * the screen, through that LiveData's own observer.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.util.forceLTRInRTLLanguage
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.SecurityClosePasswordByEmailResult
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

class CloseSecurityPwdByEmailFragment : BaseUCFragment() {

    /**
     * Views are nullable and resolved lazily by findViewLazy, and every use goes through ?., so a
     * view that cannot be found is simply skipped.
     */
    private val tvContentTitle: TextView? by findViewLazy(R.id.tvContentTitle)
    private val btnConfirm: SendButton? by findViewLazy(R.id.btnConfirm)
    private val llEmailVerifyCode: EmailVerifyCodeView? by findViewLazy(R.id.llEmailVerifyCode)
    private val tvCloseSecurityPwdHint: TextView? by findViewLazy(R.id.tvCloseSecurityPwdHint)
    private val llEmail: EmailInputView? by findViewLazy(R.id.llEmail)
    private val llRoot: View? by findViewLazy(R.id.llRoot)

    // Looks the view up through the fragment until its root view exists
    private fun <T> findViewLazy(id: Int): FindViewLazy<T> {
        val rootView = view
        return if (rootView == null) FindViewLazy(this, id) else FindViewLazy(rootView, id)
    }

    override fun layoutId(): Int {
        return R.layout.uc_close_security_pwd_by_email_fragment
    }

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_close_security_pwd_title)
        llBack?.setOnClickListener {
            finish()
        }
        setLastVisibleViewOpenedKeyboard(btnConfirm)
        // Starts disabled and is tied to the verify-code field through addRelatedEditText; the
        // field's keyboard done action is linked to this same button further down.
        btnConfirm?.isEnabled = false
        btnConfirm?.addRelatedEditText(llEmailVerifyCode?.getEditText())
        btnConfirm?.setOnClickListener {
            closeSecurityPwd()
        }

        val loginedAccount = AccountManager.getInstance().loginedAccount
        val email = loginedAccount?.email ?: ""
        tvCloseSecurityPwdHint?.text = StringUtil.documentReplace(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_close_security_pwd_by_email_hint), email.forceLTRInRTLLanguage())
        llEmail?.setEmail(email)
        llEmail?.setCanEditable(false)

        // Only configures the countdown; it runs when onSendVerifyCodeResult calls start, both for
        // the automatic first send and for each send triggered from the field.
        llEmailVerifyCode?.setCountDownSec(60)
        llEmailVerifyCode?.setSendVerifyAction(action = {
            closeInput()
            sendVerifyCode()
        })
        llEmailVerifyCode?.setImeActionDoneAndRelatedButton(btnConfirm)
        llEmailVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        setLastEditText(llEmailVerifyCode?.getEditText())

        securityViewModel.securityClosePwdByPassportLiveData.observe(this, Observer {
            onCloseSecurityPwd(it)
        })
        securityViewModel.verifyCodeSendLiveData.observe(this, Observer {
           onSendVerifyCodeResult(it)
        })

        // The screen finishes here rather than in onCloseSecurityPwd, so the true result posted
        // there after 800 ms is what closes it, while a false result leaves it open.
        securityViewModel.securityPwdSwitchChangeLiveData.observe(this, Observer {
            if (it.isSuccess) {
                finish()
            }
        })

        postDelayed(1000, {
            sendVerifyCode()
        }, runnableTaskHelper)
        llEmailVerifyCode?.setAutoScrollConfig(llRoot)
    }

    private fun onSendVerifyCodeResult(result: Int) {
        // Only results 2 and 5 start the countdown; any other value leaves it unstarted.
        if (result == 2 || result == 5) {
            llEmailVerifyCode?.start()
        }
    }

    private fun sendVerifyCode() {
        securityViewModel.getSafePassVc(requireActivity(), StringFog.decrypt("", ""), StringFog.decrypt("", ""))
    }

    private fun closeSecurityPwd() {
        closeInput()
        val code = llEmailVerifyCode?.getVerifyCode()
        // The code is checked locally first; if it breaks the rule, the field shows an error and
        // no close request is sent.
        if (!securityViewModel.checkSecurityPwdVerifyCodeRule(requireActivity(), code)) {
            llEmailVerifyCode?.setTextRuleError()
            return
        }
        securityViewModel.closeBySafePassVc(requireActivity(), StringFog.decrypt("", ""), code)
    }

    private fun onCloseSecurityPwd(securityClosePasswordByEmailResult: SecurityClosePasswordByEmailResult) {
        // The branches are checked in this order, so a result that reports start or completed
        // never reaches the success branch in the same call; those two states only toggle the
        // button's progress.
        if (securityClosePasswordByEmailResult.isStart()) {
            btnConfirm?.start()
        } else if (securityClosePasswordByEmailResult.isCompleted()) {
            btnConfirm?.stop()
        } else if (securityClosePasswordByEmailResult.isSuccess) {
            ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_close_security_pwd_success_message)
            // Disabling back stops llBack from finishing the screen early during the 800 ms before
            // the switch result is posted.
            llBack?.isEnabled = false
            postDelayed(800, {
                securityViewModel?.securityPwdSwitchChangeLiveData?.value = SecurityPwdSwitchChangedResult(true)
            }, runnableTaskHelper)
        }
    }

}
