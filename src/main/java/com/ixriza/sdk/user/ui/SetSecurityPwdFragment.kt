/*
 * Collects a new security password twice, checks it through the shared security view model and
 * submits it. On success it leaves the flow. setup wires the two inputs so that the first moves
 * focus to the second, the second's done key acts for the confirm button, and focus in either
 * input shows the shared hint. The view model's result live data drives the button's progress
 * state and the success path. A tap on confirm closes the keyboard and validates before any
 * request is sent.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.model.SecuritySetPasswordResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

class SetSecurityPwdFragment : BaseUCFragment() {
    private val tvContentTitle: TextView? by findViewLazy<TextView>(R.id.tvContentTitle)
    private val llNewPwd: EmailPasswordView? by findViewLazy<EmailPasswordView>(R.id.llNewPwd)
    private val llReNewPwd: EmailPasswordView? by findViewLazy<EmailPasswordView>(R.id.llReNewPwd)
    private val llSetSecurity: View? by findViewLazy<View>(R.id.llSetSecurity)
    private val tvPwdHint: TextView? by findViewLazy<TextView>(R.id.tvPwdHint)
    private val btnConfirm: SendButton? by findViewLazy<SendButton>(R.id.btnConfirm)

    // Binds to the fragment until its view exists, otherwise to the view itself
    private fun <T : View> findViewLazy(id: Int): FindViewLazy<T> =
        if (view == null) FindViewLazy(this, id) else FindViewLazy(view!!, id)

    override fun layoutId(): Int = R.layout.uc_set_security_pwd_fragment

    override fun setup() {
        setLastVisibleViewOpenedKeyboard(btnConfirm)
        //初始化界面
        hideTitle()
        tvContentTitle?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_security_pwd_set_title)
        llBack?.setOnClickListener { returnFromSecurityPwdFlow() }
        btnConfirm?.setOnClickListener { setSecurityPwd() }

        llNewPwd?.setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_set_new_security_pwd_inputbox))
        llReNewPwd?.setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_security_pwd_confirm_input_hint))

        //设置焦点层级
        llNewPwd?.setNextFocusEditText(llReNewPwd?.getEditText())

        //初始化输入框状态
        listOfNotNull(llNewPwd, llReNewPwd).forEach {
            it?.setDefaultVisible(false)
            //设置IME动作键为 完成键 和 相关按钮
            if (it == llReNewPwd) {
                it.setImeActionDoneAndRelatedButton(btnConfirm)
                setLastEditText(it.getEditText())
            } else {
                it.setImeActionNext()
            }
            //动态显示提示文本
            it.setEditTextFocusChangeListener(onFocusChangeListener)
            //关联 联动按钮
            btnConfirm?.addRelatedEditText(it.getEditText())
        }
        // The button starts disabled here, after both inputs have been linked to it.
        btnConfirm?.isEnabled = false

        //观察 设置密码结果
        securityViewModel.securitySetPwdLiveData.observe(this, Observer { onSecurityPwdResult(it) })

        // Both inputs get the same container and hint view for auto-scrolling.
        llSetSecurity?.apply {
            llReNewPwd?.setAutoScrollConfig(this, tvPwdHint)
            llNewPwd?.setAutoScrollConfig(this, tvPwdHint)
        }
    }

    /**
     * Both inputs share this one listener. The hint appears whenever either input gains focus and
     * hides whenever either one loses it, then the common focus handling runs.
     */
    private val onFocusChangeListener =
        object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                pwdHintVisibility(hasFocus)
                commonEditTextFocusChangeListener.onFocusChange(v, hasFocus)
            }
        }

    private fun pwdHintVisibility(hasFocus: Boolean) {
        tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }

    private fun onSecurityPwdResult(result: SecuritySetPasswordResult) {
        // The branches are checked in order, so a result that reports start or completed never
        // reaches the success branch in the same call.
        when {
            result.isStart() -> {
                btnConfirm?.start()
            }
            result.isCompleted() -> {
                btnConfirm?.stop()
            }
            result.isSuccess() -> {
                ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_set_security_pwd_success_message)
                // Back is disabled for the 800 ms delay, so it cannot start a second return while
                // the success toast shows.
                llBack?.isEnabled = false
                this.postDelayed(800L, {
                    // This publishes the switch as turned on to other observers of the shared view
                    // model before leaving.
                    securityViewModel?.securityPwdSwitchChangeLiveData?.value =
                        SecurityPwdSwitchChangedResult(true)
                    returnFromSecurityPwdFlow()
                }, runnableTaskHelper)
            }
        }
    }

    /**
     * The checks run in order: the rule for the new password, the rule for the confirmation, then
     * equality. The first failure marks its field and stops, so only one error shows per tap, and
     * setSecurityPwd is called only when all three pass.
     */
    private fun setSecurityPwd() {
        closeInput()
        val newPwd = llNewPwd?.getPassword()
        val reNewPwd = llReNewPwd?.getPassword()
        if (!securityViewModel.checkPasswordRule(requireActivity(), newPwd)) {
            llNewPwd?.setTextRuleError()
            return
        }
        if (!securityViewModel.checkPasswordRule(requireActivity(), reNewPwd)) {
            llReNewPwd?.setTextRuleError()
            return
        }
        if (!securityViewModel.checkPasswordEqualsRule(requireActivity(), newPwd, reNewPwd)) {
            llReNewPwd?.setTextRuleError()
            return
        }
        securityViewModel.setSecurityPwd(requireActivity(), newPwd, reNewPwd)
    }

    /**
     * This pops back to a tagged back-stack entry. When the pop reports false, it falls back to
     * finish().
     */
    private fun returnFromSecurityPwdFlow() {
        if (!popBackStackToTag(StringFog.decrypt("", ""))) {
            finish()
        }
    }
}
