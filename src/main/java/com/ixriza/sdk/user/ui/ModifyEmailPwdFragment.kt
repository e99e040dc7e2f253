/*
 * Provides the change-password screen for an email account. Three password fields feed a done
 * button, and modify() validates them in order before asking emailViewModel to change the
 * password. setup() wires hints, focus chaining, IME actions and LiveData observers. On a result,
 * start and completed toggle the button's progress state, while success shows a toast and closes
 * the screen after a delay. The forgot-password link opens a reset flow chosen from the integrated
 * login types and what the account has bound.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.EmailModifyPasswordResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton
import kotlin.collections.listOfNotNull
import com.ixriza.sdk.resources.docs.R as ResR

internal class ModifyEmailPwdFragment : BaseEmailFragment() {

    /**
     * These initializers run while the fragment is being constructed, when view is still null, so
     * bindView takes the FindViewLazy(this, id) path and the lookup waits until first access.
     */
    private val btnDone: SendButton? by bindView(R.id.btnDone)
    private val llReNewPwd: EmailPasswordView? by bindView(R.id.llReNewPwd)
    private val tvContentTitle: TextView? by bindView(R.id.tvContentTitle)
    private val llOldPwd: EmailPasswordView? by bindView(R.id.llOldPwd)
    private val llNewPwd: EmailPasswordView? by bindView(R.id.llNewPwd)
    private val tvForgetPassword: TextView? by bindView(R.id.tvForgetPassword)
    private val rl_background: View? by bindView(R.id.rl_background)
    private val tvPwdHint: TextView? by bindView(R.id.tvPwdHint)

    // Looks the view up in the fragment's root view if it already exists, otherwise lazily via the fragment
    private fun <T : View> bindView(id: Int): Lazy<T?> {
        val rootView = view
        return if (rootView == null) FindViewLazy(this, id) else FindViewLazy(rootView, id)
    }

    @LayoutRes
    override fun layoutId(): Int {
        return R.layout.uc_email_change_password_fragment
    }

    override fun setup() {
        setLastVisibleViewOpenedKeyboard(btnDone)
        setLastEditText(llReNewPwd?.editText)
        hideTitle()

        tvContentTitle?.text = getStringById(ResR.string.sdk_change_password_title)
        llOldPwd?.setTextHint(getStringById(ResR.string.sdk_current_password_inputbox))
        llNewPwd?.setTextHint(getStringById(ResR.string.sdk_new_password_inputbox))
        llReNewPwd?.setTextHint(getStringById(ResR.string.sdk_reenter_password_inputbox))

        // Focus moves from old to new to re-entered password; the re-entered field has no next
        // target because its IME action is tied to btnDone instead.
        llOldPwd?.setNextFocusEditText(llNewPwd?.editText)
        llNewPwd?.setNextFocusEditText(llReNewPwd?.editText)

        // The old-password field gets only the common listener, so the hint and forgot-link swap
        // happens only for the new and re-entered fields.
        llOldPwd?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        llNewPwd?.setEditTextFocusChangeListener(onFocusChangeListener)
        llReNewPwd?.setEditTextFocusChangeListener(onFocusChangeListener)

        // listOfNotNull drops unbound fields, so the loop needs no null checks; every bound field
        // is registered as an edit text related to btnDone.
        val views = listOfNotNull(llOldPwd, llNewPwd, llReNewPwd)
        for (view in views) {
            view.setDefaultVisible(false)
            if ((view == llReNewPwd)) {
                view.setImeActionDoneAndRelatedButton(btnDone)
            } else {
                view.setImeActionNext()
            }
            btnDone?.addRelatedEditText(view.editText)
        }
        btnDone?.isEnabled = false

        tvForgetPassword?.setOnClickListener {
            closeInput()
            // Without accountInfo the generic reset screen opens with an empty Bundle; otherwise
            // showResetSelector picks a route from the account's bound email and mobile.
            if (accountInfo == null) {
                ResetPwdServiceManager.showResetPassword(
                    this,
                    Bundle()
                )
            } else {
                showResetSelector(accountInfo!!)
            }
        }
        btnDone?.setOnClickListener { modify() }

        // All observers are tied to this fragment's lifecycle; a successful reset from either the
        // email or the mobile view model closes this screen through resetPasswordObserver.
        emailViewModel.emailModifyPasswordLiveData.observe(this) {
            onEmailModifyPasswordResult(it)
        }
        emailViewModel.resetPasswordLiveData.observe(this, resetPasswordObserver)
        emailViewModel.emailBindVerifyLiveData.observe(this) {
            if (it) {
                finish()
            }
        }
        mobileViewModel.resetPasswordLiveData.observe(this, resetPasswordObserver)

        // The !! calls assume the three password fields are bound whenever rl_background is; the
        // old-password field scrolls to itself, and both new-password fields scroll to tvPwdHint.
        rl_background?.let {
            llReNewPwd!!.setAutoScrollConfig(it, tvPwdHint)
            llOldPwd!!.setAutoScrollConfig(it, llOldPwd)
            llNewPwd!!.setAutoScrollConfig(it, tvPwdHint)
        }
    }

    private fun onEmailModifyPasswordResult(emailModifyPasswordResult: EmailModifyPasswordResult) {
        // This is an else-if chain, so a result that reports start is never treated as completed
        // or success, and a completed result never shows the success toast.
        if (emailModifyPasswordResult.isStart()) {
            btnDone?.start()
        } else if (emailModifyPasswordResult.isCompleted()) {
            btnDone?.stop()
        } else if (emailModifyPasswordResult.isSuccess()) {
            ToastUtil.showToastShort(activity, ResR.string.sdk_password_changed_successfully_message)
            // finish runs 800 ms after the toast, scheduled through runnableTaskHelper.
            postDelayed(800L, {
                finish()
            }, runnableTaskHelper)
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: the failing field shows a rule
     * error and the other two have their frames reset with changeBoxFrameResource(false). For
     * example, if the old and new passwords pass but the re-entered one differs from the new one,
     * only the equality check fails and llReNewPwd is marked.
     */
    private fun modify() {
        closeInput()
        val oldPwd = llOldPwd?.password
        val newPwd = llNewPwd?.password
        val reNewPwd = llReNewPwd?.password
        if (!emailViewModel.checkOldPasswordRule(
                requireActivity(),
                oldPwd
            )
        ) {
            llOldPwd?.setTextRuleError()
            llNewPwd?.changeBoxFrameResource(false)
            llReNewPwd?.changeBoxFrameResource(false)
            return
        }
        if (!emailViewModel.checkNewPasswordRule(
                requireActivity(),
                newPwd
            )
        ) {
            llNewPwd?.setTextRuleError()
            llOldPwd?.changeBoxFrameResource(false)
            llReNewPwd?.changeBoxFrameResource(false)
            return
        }
        // The re-entered password must pass the new-password rule on its own before it is compared
        // with the new password.
        if (!emailViewModel.checkNewPasswordRule(
                requireActivity(),
                reNewPwd
            )
        ) {
            llReNewPwd?.setTextRuleError()
            llOldPwd?.changeBoxFrameResource(false)
            llNewPwd?.changeBoxFrameResource(false)
            return
        }
        if (!emailViewModel.checkPasswordEqualsRule(
                requireActivity(),
                newPwd,
                reNewPwd
            )
        ) {
            llReNewPwd?.setTextRuleError()
            llOldPwd?.changeBoxFrameResource(false)
            llNewPwd?.changeBoxFrameResource(false)
            return
        }
        // This point is reached only when all four checks pass, and all three values are sent,
        // including the re-entered one.
        emailViewModel.modifyEmailPassword(
            requireActivity(),
            oldPwd, newPwd, reNewPwd
        )
    }

    /**
     * Routing order: if email and mobile are both integrated and set on the account, a selector is
     * shown. If only one of them is usable, that type's reset fragment opens directly. If neither
     * is usable, a reset dialog is shown whose content depends on hasBoundEmail.
     */
    private fun showResetSelector(accountInfo: AccountInfo) {
        val bundle = Bundle()
        bundle.putBoolean(StringFog.decrypt("", ""), false)
        bundle.putString(
            StringFog.decrypt("", ""), StringFog.decrypt("", "")
        )
        if (LoginTypeMananger.hasEmailIntegrated() && !accountInfo.email.isNullOrEmpty() &&
            LoginTypeMananger.hasMobileIntegrated() && !accountInfo.mobile.isNullOrEmpty()
        ) {
            ResetPwdServiceManager.showResetPwdSelector(this, bundle)
        } else if (LoginTypeMananger.hasEmailIntegrated() &&
            !accountInfo.email.isNullOrEmpty()
        ) {
            openFragment(
                StringFog.decrypt("", ""),
                bundle
            )
        } else if (LoginTypeMananger.hasMobileIntegrated() &&
            !accountInfo.mobile.isNullOrEmpty()
        ) {
            openFragment(
                StringFog.decrypt("", ""),
                bundle
            )
        } else {
            if (accountInfo.hasBoundEmail()) {
                val emailBundle = Bundle()
                emailBundle.putString(StringFog.decrypt("", ""), accountInfo.name)
                ResetPwdServiceManager.showResetPwdDialog(
                    this,
                    emailBundle,
                    StringFog.decrypt("", ""),
                    true,
                    ResR.string.sdk_uc_dialog_faq_message,
                    accountInfo.name
                )
            } else {
                // If mobile login is not integrated, the plain unverified-email hint is shown;
                // otherwise the hint that also mentions the unbound mobile is shown.
                val tipRes =
                    if (!LoginTypeMananger.hasMobileIntegrated()) ResR.string.sdk_uc_unverifyemail_hint
                    else ResR.string.sdk_uc_unverifyemail_unboundmobile_hint
                ResetPwdServiceManager.showResetPwdDialog(
                    this, Bundle(),
                    StringFog.decrypt("", ""), false,
                    tipRes, accountInfo.name
                )
            }
        }
    }

    /**
     * The password hint and the forgot-password link are never both visible: the hint shows while
     * a field has focus, and the link shows otherwise.
     */
    private fun pwdHintVisibility(hasFocus: Boolean) {
        tvPwdHint?.setVisibility(
            if (hasFocus) View.VISIBLE else View.GONE
        )
        tvForgetPassword?.setVisibility(
            if (hasFocus) View.GONE else View.VISIBLE
        )
    }

    /**
     * One observer instance is shared by the email and mobile reset LiveData, so either success
     * closes the screen.
     */
    private val resetPasswordObserver: Observer<PassportResetPasswordResult> =
        Observer {
            if (it.isSuccess) {
                finish()
            }
        }

    private val onFocusChangeListener: BaseInputView.EditTextFocusChangeListener =
        object : BaseInputView.EditTextFocusChangeListener {
            // The hint visibility is updated first, and then the common listener runs, so the
            // new-password fields keep the shared focus behavior of the old-password field.
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                pwdHintVisibility(hasFocus)
                commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
            }
        }
}
