/*
 * Runs the first step of binding an email: the user types an address, and the next button checks
 * its format locally before asking the activity-scoped EmailViewModel to check it for binding. The
 * ViewModel answers through two LiveData streams. The check result goes to onEmailCheckResult,
 * which picks flags for openBindStepTwo. Operation status goes to onEmailOperationResult, which
 * toggles the button's running state. The file also opens or closes the keyboard after the enter
 * animation or when the page is shown again, and posts a scroll offset so the form stays visible
 * above the keyboard.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel

class BindEmailStepOneFragment : BaseFragment() {
    /**
     * Scoped to the activity, so fragments of the same activity that ask for this ViewModel get
     * the same instance and its LiveData.
     */
    private val emailViewModel by viewModels<EmailViewModel>(
        ownerProducer = { requireActivity() },
    )
    private val reportViewModel by viewModels<AnalyticsReportViewModel>(
        ownerProducer = { requireActivity() },
    )

    /**
     * Kept as a field so one Observer instance is registered for the operation status stream.
     */
    private val emailOperationObserver = Observer<Int> {
        onEmailOperationResult(it)
    }

    /**
     * Read from the arguments once, on first use; it is false when the fragment has no arguments.
     */
    private val canChange by lazy {
        // true 时显示切换到手机的按钮
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }

    /**
     * Nullable, so every use below goes through ?. and does nothing when the lookup yields no
     * view.
     */
    private val llEmail: EmailInputView? by if (view == null) {
        FindViewLazy<EmailInputView>(this, R.id.llEmail)
    } else {
        FindViewLazy<EmailInputView>(view!!, R.id.llEmail)
    }
    private val btnNext: SendButton? by if (view == null) {
        FindViewLazy<SendButton>(this, R.id.btnNext)
    } else {
        FindViewLazy<SendButton>(view!!, R.id.btnNext)
    }
    private val btnMobile: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.btnMobile)
    } else {
        FindViewLazy<TextView>(view!!, R.id.btnMobile)
    }

    override fun layoutId(): Int {
        return R.layout.uc_bind_step_one_view
    }

    override fun setup() {
        llEmail?.toggleExpand(false)
        llEmail?.editText?.hint =
            getStringById(this, com.ixriza.sdk.resources.docs.R.string.sdk_uc_email_inputbox)
        llEmail?.setImeActionDoneAndRelatedButton(btnNext)
        btnNext?.isEnabled = false
        btnNext?.addRelatedEditText(llEmail?.editText)
        btnNext?.setOnClickListener {
            closeInput()
            reportViewModel.reportPageBtnClick(
                pageName = StringFog.decrypt("", ""),
                optType = StringFog.decrypt("", "")
            )
            // A malformed address is marked on the input and stops here, so checkEmailForBind is
            // never called with it.
            if (!emailViewModel.checkEmailRule(requireActivity(), llEmail?.email)) {
                llEmail?.setTextRuleError()
                return@setOnClickListener
            }
            // The answer comes back through emailCheckLiveData and is handled by
            // onEmailCheckResult.
            emailViewModel.checkEmailForBind(
                requireActivity(),
                llEmail?.email,
                pageName = StringFog.decrypt("", "")
            )
        }
        btnMobile?.isVisible = canChange
        btnMobile?.setOnClickListener {
            emailViewModel.emailMobilePageChangeLiveData.postValue(2)
        }
        emailViewModel.emailCheckLiveData.observe(this) {
            onEmailCheckResult(it)
        }
        emailViewModel.emailOperationResultLiveData.observe(this, emailOperationObserver)
        // The cast requires the root view to have a grandparent that is a View.
        mRootView?.let { rootView ->
            llEmail?.setAutoScrollConfig(rootView.parent.parent as View, btnMobile)
        }
    }

    /**
     * In landscape nothing is done; otherwise an empty field takes focus with the keyboard open,
     * and a filled field closes the keyboard.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (isLandscape()) {
            return
        }
        if (TextUtils.isEmpty(llEmail?.email)) {
            llEmail?.editText?.requestFocus()
            openInput(llEmail?.editText)
        } else {
            closeInput()
        }
    }

    /**
     * Only the shown transition in portrait re-runs the focus logic and then the scroll
     * computation.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isLandscape()) {
                return
            }
            onAnimationEnd(null)
            delayComputeScrollY()
        }
    }

    /**
     * Re-enables the mobile switch, then picks step-two flags. For example, passportcreated false,
     * validflag true and bindflag true give needPassword false. passportcreated true for a guest
     * with projectExisted false gives isOldVerifyPwd true.
     */
    private fun onEmailCheckResult(emailCheckResult: IdentifyIdBindCheckResult) {
        btnMobile?.isEnabled = true
        if (emailCheckResult.passportcreated) {
            // 邮箱已被绑定
            val account = AccountManager.getInstance().loginedAccount
            if (account == null || account.isGuest) {
                // 未登录或游客登录时，按 projectExisted 判断
                if (emailCheckResult.projectExisted) {
                    ToastUtil.showToast(
                        activity,
                        getStringById(this, com.ixriza.sdk.resources.docs.R.string.sdk_uc_hint_reg_email_registered),
                        1
                    )
                } else {
                    // 当前 PID 不存在 & 邮箱已被绑定
                    emailCheckResult.validflag = false
                    // validflag is cleared before the call because openBindStepTwo copies it into
                    // the bundle.
                    openBindStepTwo(emailCheckResult, isOldVerifyPwd = true)
                }
            } else {
                ToastUtil.showToast(
                    activity,
                    getStringById(this, com.ixriza.sdk.resources.docs.R.string.sdk_email_has_been_used_message),
                    1
                )
            }
        } else if (emailCheckResult.validflag) {
            // 邮箱已验证
            if (emailCheckResult.bindflag) {
                openBindStepTwo(emailCheckResult, needPassword = false)
            } else {
                // 对于已验证邮箱也需要填写并验证密码
                openBindStepTwo(emailCheckResult)
            }
        } else {
            // 邮箱未验证
            if (emailCheckResult.bindflag) {
                openBindStepTwo(emailCheckResult, isOldVerifyPwd = true, hasBindMobile = true)
            } else {
                openBindStepTwo(emailCheckResult)
            }
        }
    }

    /**
     * The defaults give needPassword true and false for the other two flags. The email is read
     * from the input at call time, not taken from the check result.
     */
    private fun openBindStepTwo(
        emailCheckResult: IdentifyIdBindCheckResult,
        needPassword: Boolean = true,
        isOldVerifyPwd: Boolean = false,
        hasBindMobile: Boolean = false
    ) {
        closeInput()
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt("", ""), llEmail?.email)
        bundle.putBoolean(StringFog.decrypt("", ""), emailCheckResult.validflag)
        bundle.putBoolean(StringFog.decrypt("", ""), needPassword)
        bundle.putBoolean(StringFog.decrypt("", ""), isOldVerifyPwd)
        bundle.putBoolean(StringFog.decrypt("", ""), hasBindMobile)
        openFragment(StringFog.decrypt("", ""), bundle)
    }

    private fun onEmailOperationResult(result: Int) {
        // Status 1 starts the button's running state and disables the mobile switch. Any other
        // value stops it and enables the switch again.
        if (result == 1) {
            btnMobile?.isEnabled = false
            btnNext?.start()
        } else {
            btnMobile?.isEnabled = true
            btnNext?.stop()
        }
    }

    // region 兼容键盘弹出逻辑
    internal fun delayComputeScrollY() {
        val currentFocus = llEmail?.editText
        // Nothing is scheduled unless the email field is the activity's current focus.
        if (currentFocus != activity?.currentFocus) {
            return
        }
        postDelayed(100, {
            val scrollY = ScrollerViewHelper.computeOpenedKeyboardScrollY(
                requireActivity(),
                mRootView,
                btnMobile
            )
            // Elvis binds tighter than !=. A null scrollY with the keyboard visible posts nothing.
            // A null scrollY with the keyboard hidden posts offset 0. Any nonzero value is always
            // posted.
            if (scrollY ?: 0 != 0 || !keyboardVisible) {
                emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, scrollY ?: 0)
            }
        })
    }
    // endregion

    override fun onDestroyView() {
        // The page view is reported only if the fragment is visible when its view is destroyed.
        if (!isHidden) {
            // 销毁当前页上报 PageView
            reportViewModel.reportPagePV(
                isEnter = true,
                pageName = StringFog.decrypt("", "")
            )
        }
        super.onDestroyView()
    }
}
