/*
 * Shows a dialog-style page that asks for the security password, checks it locally, and then asks
 * securityViewModel to verify it. Results come back through onVerifySecurityPwdSuccess. That
 * method ignores any result whose fragmentSource differs from the one this page read from its
 * arguments. Three flags coordinate the exits: verificationAccepted, cancellationReported and
 * isDisabled. Together they ensure that success, the disabled case, the close icon, a back press
 * and onDestroyView publish at most one cancelled result. Reporting of user actions happens only
 * when a report source was passed in.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

internal class VerifySecurityPwdFragment : BaseUCFragment() {
    companion object {
        /**
         * Argument keys: the back-stack tag to return to on cancel, and the report sources for
         * actions and for the verification request.
         */
        @JvmField
        val KEY_CANCEL_RETURN_TAG = StringFog.decrypt("", "")
        @JvmField
        val KEY_REPORT_OPT_SOURCE = StringFog.decrypt("", "")
        @JvmField
        val KEY_REPORT_RESULT_OPT_SOURCE = StringFog.decrypt("", "")
    }

    private var fragmentSource: String? = null
    private var reportOptSource: String? = null
    private var reportResultOptSource: String? = null
    /**
     * Set on success or in the disabled case; once it is true, neither cancelVerification nor
     * reportCancellation does anything.
     */
    private var verificationAccepted = false
    /**
     * Once true, every later verification result is dropped, so a late result cannot act on a page
     * that was already cancelled.
     */
    private var cancellationReported = false
    private var isDisabled = false // 密码是否失效

    // Views are looked up lazily, from the fragment or from its already created view
    private val llContent: View? by (if (view == null) FindViewLazy<View>(this, R.id.llContent)
    else FindViewLazy<View>(view!!, R.id.llContent))
    private val ivDialogClose: ImageView? by (if (view == null) FindViewLazy<ImageView>(this, R.id.ivDialogClose)
    else FindViewLazy<ImageView>(view!!, R.id.ivDialogClose))
    private val btnDone: SendButton? by (if (view == null) FindViewLazy<SendButton>(this, R.id.btnDone)
    else FindViewLazy<SendButton>(view!!, R.id.btnDone))
    private val llSecurityPwd: EmailPasswordView? by (if (view == null) FindViewLazy<EmailPasswordView>(this, R.id.llSecurityPwd)
    else FindViewLazy<EmailPasswordView>(view!!, R.id.llSecurityPwd))
    private val tvResetSecurityPwd: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvResetSecurityPwd)
    else FindViewLazy<TextView>(view!!, R.id.tvResetSecurityPwd))
    private val lrAction: View? by (if (view == null) FindViewLazy<View>(this, R.id.lrAction)
    else FindViewLazy<View>(view!!, R.id.lrAction))

    override fun layoutId(): Int = R.layout.uc_verify_security_pwd_fragment

    override fun onResume() {
        super.onResume()
        llSecurityPwd?.editText?.clearFocus()
    }

    override fun setup() {
        // This value tags both the request and the cancelled result, so listeners can match them
        // to this page.
        fragmentSource = arguments?.getString(StringFog.decrypt("", ""))
        reportOptSource = arguments?.getString(KEY_REPORT_OPT_SOURCE)
        // If no separate result source is given, the action source is used for the request too.
        reportResultOptSource = arguments?.getString(KEY_REPORT_RESULT_OPT_SOURCE) ?: reportOptSource
        mRootView?.setBackgroundColor(resources.getColor(R.color.uc_login_dialog_mask_bg_color))
        llContent?.setBackgroundResource(R.drawable.uc_login_dialog_bg)
        hideHeader()
        ivDialogClose?.setOnClickListener {
            reportAction(StringFog.decrypt("", ""))
            cancelVerification()
        }
        btnDone?.isEnabled = false
        btnDone?.addRelatedEditText(llSecurityPwd?.editText)
        btnDone?.setOnClickListener {
            verify()
        }
        llSecurityPwd?.apply {
            setTextHint(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_set_new_security_pwd_inputbox))
            setDefaultVisible(true)
            setImeActionDoneAndRelatedButton(btnDone)
            setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        }
        tvResetSecurityPwd?.setOnClickListener {
            reportAction(StringFog.decrypt("", ""))

            closeInput()
            // Clear the focus before opening the reset page
            llSecurityPwd?.clearFocus()
            // Without accountInfo, a click only reports the action and closes the keyboard; the
            // reset page does not open.
            accountInfo?.let {
                hide()
                val extra = Bundle().apply {
                    putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                }
                // Open the Reset Security Password page
                ResetPwdServiceManager.showResetSecurityPassword(this, it, StringFog.decrypt("", ""), extra)
            }
        }
        // The reset link is offered only when hasPassportAndBind() is true.
        if (!hasPassportAndBind()) {
            tvResetSecurityPwd?.visibility = View.GONE
        }
        mRootView?.let { rootView ->
            llSecurityPwd?.setAutoScrollConfig(rootView, lrAction)
        }
    }

    /**
     * The dialog width is a share of the screen width. For example, a 1080 px portrait screen
     * gives (1080*0.81).toInt() = 874, and a 2340 px landscape screen gives 959.
     */
    override fun resetDimension() {
        if (isLandscape()) {
            llContent?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            llContent?.layoutParams?.width = (getScreenWidth(requireActivity()) * 0.41).toInt()
        } else {
            llContent?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            llContent?.layoutParams?.width = (getScreenWidth(requireActivity()) * 0.81).toInt()
        }
    }

    override fun onVerifySecurityPwdSuccess(securityVerifyPasswordResult: SecurityVerifyPasswordResult) {
        if (securityVerifyPasswordResult.fragmentSource != fragmentSource) {
            return
        }
        if (cancellationReported) {
            return
        }
        when {
            securityVerifyPasswordResult.isStart -> { // 开始
                btnDone?.start()
                isDisabled = false
            }

            securityVerifyPasswordResult.isCompleted -> { // 结束
                // In the disabled case the button has already been stopped and locked, so a
                // completion event arriving afterwards leaves it alone.
                if (!isDisabled) {
                    btnDone?.stop()
                }
            }

            securityVerifyPasswordResult.isSuccess -> { // 校验成功
                verificationAccepted = true
                finish()
            }

            securityVerifyPasswordResult.isDisabled -> {
                isDisabled = true
                btnDone?.stop()
                btnDone?.isEnabled = false
                tvResetSecurityPwd?.isEnabled = false
                // After 800 ms, on runnableTaskHelper, the page marks itself accepted so that
                // onDestroyView does not publish a second cancellation. It then finishes and
                // publishes a cancelled result carrying this fragmentSource.
                postDelayed(800L, {
                    verificationAccepted = true
                    finish()
                    securityViewModel?.securityVerifyPwdLiveData?.value =
                        SecurityVerifyPasswordResult(fragmentSource = fragmentSource).apply { isCancelled = true }
                }, runnableTaskHelper)
            }
        }
    }

    /**
     * The password is checked against the rule locally first; if it fails, the field shows the
     * rule error and no request is sent.
     */
    private fun verify() {
        reportAction(StringFog.decrypt("", ""))

        closeInput()
        val password = llSecurityPwd?.password
        if (!securityViewModel.checkVerifySecurityPasswordRule(requireActivity(), password)) {
            llSecurityPwd?.setTextRuleError()
            return
        }
        securityViewModel.verifySecurityPwd(requireActivity(), password, fragmentSource, reportResultOptSource)
    }

    /**
     * Actions are reported only when reportOptSource is neither null nor empty.
     */
    private fun reportAction(optType: String) {
        (reportOptSource?.takeIf { it.isNotEmpty() })?.let { optSource ->
            UserEventReportManager.getInstance().reportSecurityCodeVerify(optSource, optType)
        }
    }

    /**
     * Publishes a cancelled result at most once, and only for a page that has a fragmentSource and
     * was not accepted. Because onDestroyView calls it too, any exit other than success or the
     * disabled case counts as a cancellation.
     */
    private fun reportCancellation() {
        if (verificationAccepted || cancellationReported || fragmentSource == null) {
            return
        }
        cancellationReported = true
        securityViewModel.securityVerifyPwdLiveData.value =
            SecurityVerifyPasswordResult(fragmentSource = fragmentSource).apply {
            isCancelled = true
        }
    }

    /**
     * Does nothing if the page is already accepted or finished. Otherwise it publishes the
     * cancellation, then tries to pop back to the tag from the arguments. It falls back to
     * finish() when the tag is null or empty, or when the pop fails.
     */
    private fun cancelVerification() {
        if (verificationAccepted || finished) {
            return
        }
        reportCancellation()
        val returnTag = arguments?.getString(KEY_CANCEL_RETURN_TAG)
        if (returnTag.isNullOrEmpty() || !popBackStackToTag(returnTag)) {
            finish()
        }
    }

    /**
     * A back press cancels the same way the close icon does, but reports no action.
     */
    override fun handleBackPressed() {
        cancelVerification()
    }

    override fun onDestroyView() {
        // Runs before super so the cancelled result is published while the view model is still
        // reachable from this page.
        reportCancellation()
        super.onDestroyView()
    }

    override fun isDialogStyle(): Boolean = true
}
