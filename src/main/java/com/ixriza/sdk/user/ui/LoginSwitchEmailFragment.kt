/*
 * Hosts an email login screen whose lower area swaps between child fragments, chosen by a page
 * number of 3, 4 or 5. The fragment arguments pick the first page and prefill the email field,
 * either from a selected user or from a passed-in address, and also carry a verification flag and
 * an autofill password. After setup, page changes arrive through live data on the activity-scoped
 * EmailViewModel. Each change rebuilds a bundle, resets the email input, replaces the child in
 * subContainer and posts the page number as a hint. A second live data stream shows or cancels the
 * save-autofill dialog.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.showSaveAutofillDialog
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.EmailInputEnableAutofillView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.viewmodels.EmailViewModel

open class LoginSwitchEmailFragment : BaseFragment() {

    private var currFragment: Fragment? = null
    /**
     * Scoped to the host activity, so other fragments in that activity share this EmailViewModel
     * instance and its live data.
     */
    private val emailViewModel by viewModels<EmailViewModel>({ requireActivity() })

    protected val hasPassportIntegrated = LoginTypeMananger.hasPassportIntegrated()

    private val canChange by lazy { arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false }//登录入口是否能切换
    private val firstFragment by lazy { arguments?.getInt(StringFog.decrypt("", ""), 3) ?: 3 }//初次进入时切换到的界面
    private val inputEmail by lazy { arguments?.getString(StringFog.decrypt("", "")) ?: "" }//初次进入时带过来的邮箱
    private val selectedUserId by lazy { arguments?.getString(StringFog.decrypt("", "")) ?: "" }//初次进入时选中的用户id
    /**
     * Defaults to false when the arguments or the key are absent, and becomes the isValidFlag of
     * the first check result built in setup.
     */
    private val needVerify by lazy { arguments?.getBoolean(StringFog.decrypt("", "")) ?: false }
    protected val isLaunchLogin by lazy { arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false }//是否是首次启动登录
    private val autofillPassword by lazy { arguments?.getString(StringFog.decrypt("", "")) ?: "" }//自动填充密码

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_email
    }

    override fun setup() {
        // Observed with the fragment as lifecycle owner, so delivery stops once it is destroyed.
        emailViewModel.loginSwitchEmailPageChangeLiveData.observe(this) {
            changePage(it!!)
        }
        emailViewModel.saveAutofillDialogToggleLiveData.observe(this, autofillDialogToggleObserver)
        llEmailName?.toggleExpand(true)
        var info: UserListInfo? = null
        // A selected user takes precedence over inputEmail. If the id matches no user, info stays
        // null and setEmail receives null. If both values are empty, the field is left as it is.
        if (selectedUserId.isNotEmpty()) {
            info = llEmailName?.findUserInfoById(selectedUserId)
            llEmailName?.setEmail(info?.name)
        } else if (inputEmail.isNotEmpty()) {
            llEmailName?.setEmail(inputEmail)
        }
        val result = PassportAccountCheckResult()
        result.isValidFlag = needVerify
        // The first page goes through the same changePage path as later live data updates. With no
        // arguments, page 3 is used.
        changePage(LoginSwitchPageChangeOptions(firstFragment, result, info, password = autofillPassword))
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    /**
     * Kept as a field so that the same observer instance is passed to observe. When isCommit is
     * true the dialog is shown, otherwise it is cancelled.
     */
    private val autofillDialogToggleObserver = Observer<SaveAutofillDialogToggle> {
        if (it.isCommit) {
            showSaveAutofillDialog(this)
        } else {
            cancelSaveAutofillDialog(this)
        }
    }

    /**
     * Builds a fresh bundle on each call. canChange and isLaunchLogin are always added, the user
     * id only when a user is selected, the validity flag only for a non-null checkResult, and the
     * password only when it is non-empty.
     */
    private fun changePage(option: LoginSwitchPageChangeOptions) {
        val page = option.page
        val checkResult = option.checkResult
        val selectedUser = option.selectedUser
        val bundle = Bundle()
        bundle.putBoolean(StringFog.decrypt("", ""), canChange)
        bundle.putBoolean(StringFog.decrypt("", ""), isLaunchLogin)
        selectedUser?.apply { bundle.putString(StringFog.decrypt("", ""), userid) }
        checkResult?.apply { bundle.putBoolean(StringFog.decrypt("", ""), checkResult.isValidFlag) }
        if (!option.password.isNullOrEmpty()) bundle.putString(StringFog.decrypt("", ""), option.password)
        llEmailName?.reSet()
        // IME_FLAG_NO_EXTRACT_UI stops the soft keyboard from switching to fullscreen extract
        // editing, for example in landscape.
        llEmailName?.editText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        // Any page other than 3, 4 or 5 leaves both the container and currFragment unchanged.
        when (page) {
            3 -> {
                currFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt("", ""), R.id.subContainer, bundle)
            }
            4 -> {
                currFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt("", ""), R.id.subContainer, bundle)
            }
            5 -> {
                currFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt("", ""), R.id.subContainer, bundle)
            }
        }
        // Posted for every page value, including unmatched ones. postValue defers delivery to the
        // main thread.
        emailViewModel.commonHintLiveData.postValue(page)
    }

    /**
     * Only forwards the call when the current child is a BaseLoginSwitchFragment; otherwise it
     * does nothing.
     */
    internal fun delayComputeScrollY() {
        (currFragment as? BaseLoginSwitchFragment)?.delayComputeScrollY()
    }

    /**
     * The delegate is chosen once, when this initializer runs during construction. If a view
     * already exists, the lookup is bound to it; otherwise it is bound to the fragment.
     */
    private val llEmailName: EmailInputEnableAutofillView? by if (view == null) {
        FindViewLazy<EmailInputEnableAutofillView>(this, R.id.llEmailName)
    } else {
        FindViewLazy<EmailInputEnableAutofillView>(view!!, R.id.llEmailName)
    }

    internal fun getEmailInputView(): EmailInputView? = llEmailName

    /**
     * The JvmName keeps this getter from clashing on the JVM with getEmailInputView, which returns
     * the same view.
     */
    internal val emailInputView: EmailInputView?
        @JvmName("emailInputViewValue") get() = llEmailName

    /**
     * Uses the same delegate choice as llEmailName, applied to the autofill password field.
     */
    private val etAutofillPassword: EmailPasswordView? by if (view == null) {
        FindViewLazy<EmailPasswordView>(this, R.id.etAutofillPassword)
    } else {
        FindViewLazy<EmailPasswordView>(view!!, R.id.etAutofillPassword)
    }

    internal fun getPasswordInputView(): EmailPasswordView? = etAutofillPassword

    /**
     * Renamed on the JVM to avoid clashing with getPasswordInputView, which returns the same view.
     */
    internal val passwordInputView: EmailPasswordView?
        @JvmName("passwordInputViewValue") get() = etAutofillPassword
}
