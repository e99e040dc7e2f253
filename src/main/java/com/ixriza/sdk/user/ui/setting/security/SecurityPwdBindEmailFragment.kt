/*
 * Lets the user enter an email and either bind it to the account or, in verify mode, pass it on to
 * a verification page. In bind mode, a confirm tap validates the text, records it in
 * pendingBindEmail and asks emailCheckViewModel to check it. The check result comes back through
 * LiveData and goes to openBindOperation only if the field still holds the same text. That method
 * either shows a toast or opens the next page. The checkingEmail flag is set by the
 * operation-status LiveData and locks the input, clear icon and confirm button while a check runs.
 */
package com.ixriza.sdk.user.ui.setting.security

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.ui.BaseUCFragment
import com.ixriza.sdk.user.ui.setting.constants.appendTextWatcher
import com.ixriza.sdk.user.viewmodels.EmailViewModel

class SecurityPwdBindEmailFragment : BaseUCFragment() {

    companion object {
        /**
         * Opens the bind page for [email] unless the check result shows the email is already taken.
         * Returns false when a hint toast was shown instead.
         */
        internal fun openBindOperation(
            fragment: BaseUCFragment,
            email: String,
            checkResult: IdentifyIdBindCheckResult
        ): Boolean {
            // The email may be rejected only when a passport already exists. In that case the next
            // page opens only for a guest (no logged-in account, or a guest account) and only when
            // projectExisted is false. Example: a logged-in non-guest with passportcreated=true
            // gets the "email has been used" toast. A guest with projectExisted=true gets the
            // "registered" hint. When passportcreated is false, the page always opens.
            val passportCreated = checkResult.passportcreated
            if (passportCreated) {
                val loginedAccount = AccountManager.getInstance().loginedAccount
                val isGuestMode = loginedAccount == null || loginedAccount.isGuest
                if (!isGuestMode || checkResult.projectExisted) {
                    ToastUtil.showToastLong(
                        fragment.requireActivity(),
                        if (isGuestMode) com.ixriza.sdk.resources.docs.R.string.sdk_uc_hint_reg_email_registered else com.ixriza.sdk.resources.docs.R.string.sdk_email_has_been_used_message
                    )
                    return false
                }
            }
            // Several flags carry passportCreated or its inverse, so the opened page receives
            // whether a passport already exists for this email.
            val args = Bundle()
            args.putString(StringFog.decrypt("", ""), email)
            args.putBoolean(StringFog.decrypt("", ""), !passportCreated)
            args.putBoolean(StringFog.decrypt("", ""), true)
            args.putBoolean(StringFog.decrypt("", ""), passportCreated)
            args.putBoolean(StringFog.decrypt("", ""), true)
            args.putBoolean(StringFog.decrypt("", ""), passportCreated)
            args.putBoolean(StringFog.decrypt("", ""), false)
            args.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            fragment.openFragment(
                StringFog.decrypt("", ""),
                args
            )
            return true
        }

        @JvmField
        val KEY_BIND_EMAIL: String = StringFog.decrypt("", "")
    }

    override fun layoutId(): Int = R.layout.uc_security_pwd_bind_email_fragment

    /**
     * The delegate is picked once, when the property is initialized. The actual lookup is deferred
     * to FindViewLazy, and the result is nullable, so every use goes through a safe call.
     */
    private val tvContentTitle: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvContentTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    }

    private val tvHint: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvHint)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvHint)
    }

    private val etBindEmail: EditText? by if (view == null) {
        FindViewLazy<EditText>(this, R.id.etBindEmail)
    } else {
        FindViewLazy<EditText>(view!!, R.id.etBindEmail)
    }

    private val flBindEmailInput: View? by if (view == null) {
        FindViewLazy<View>(this, R.id.flBindEmailInput)
    } else {
        FindViewLazy<View>(view!!, R.id.flBindEmailInput)
    }

    private val ivClearEmail: ImageView? by if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivClearEmail)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivClearEmail)
    }

    private val tvBindEmailConfirm: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvBindEmailConfirm)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvBindEmailConfirm)
    }

    /**
     * Scoped to this fragment. It is separate from the inherited emailViewModel, which is used
     * only for the format rule check on confirm.
     */
    private val emailCheckViewModel: EmailViewModel by viewModels()
    private val checkDialogHelper by lazy { SimpleProgressDialogHelper() }
    /**
     * Set just before a bind check is requested and cleared when a result or a failure arrives.
     * While it is null, an incoming check result is dropped.
     */
    private var pendingBindEmail: String? = null
    private var checkingEmail = false
    /**
     * Read from the arguments once, on first access. Missing arguments make it false, which
     * selects bind mode.
     */
    private val isVerifyMode: Boolean by lazy {
        arguments?.getString(StringFog.decrypt("", "")) == StringFog.decrypt("", "")
    }

    override fun setup() {
        hideTitle()
        if (isVerifyMode) {
            tvContentTitle?.setText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_email_verification_title))
            tvHint?.setText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_verify_email_input_hint))
            // Prefill with the account email, falling back to the account name
            etBindEmail?.setText(
                (accountViewModel.accountInfo ?: accountInfo).let { info ->
                    info?.email?.takeIf { it.isNotBlank() }
                        ?: info?.name
                        ?: ""
                }
            )
            tvBindEmailConfirm?.setText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_send_button))
        } else {
            tvContentTitle?.setText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_email_title))
        }
        if (isVerifyMode) {
            (mRootView as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
            requestRootViewFocus()
            closeInput()
            refreshEmailInputFocus(etBindEmail?.hasFocus() == true)
            etBindEmail?.setOnFocusChangeListener { _, hasFocus ->
                refreshEmailInputFocus(hasFocus)
            }
        }
        // Any text change re-evaluates the button, clear icon and enabled states.
        etBindEmail?.appendTextWatcher {
            refreshConfirmBtnState()
        }
        ivClearEmail?.setOnClickListener {
            etBindEmail?.setText("")
            etBindEmail?.requestFocus()
        }
        tvBindEmailConfirm?.setOnClickListener {
            onConfirmClicked()
        }
        llBack?.setOnClickListener {
            // The reset-password flow may handle back itself. Otherwise the stack is popped to a
            // tagged entry, and the activity finishes if no such entry exists.
            if (ResetPwdServiceManager.returnAfterResetEmailVerify(this)) {
                return@setOnClickListener
            }
            if (!popBackStackToTag(StringFog.decrypt("", ""))) {
                finish()
            }
        }
        emailCheckViewModel.emailCheckLiveData.observe(this) {
            // Consuming pendingBindEmail here means one check request yields at most one page
            // open.
            val bindEmail = pendingBindEmail ?: return@observe
            pendingBindEmail = null
            // Ignore the result if the input changed while checking
            if (bindEmail == etBindEmail?.text?.toString()?.trim()) {
                openBindOperation(
                    this,
                    bindEmail,
                    it!!
                )
            }
        }
        emailCheckViewModel.emailOperationResultLiveData.observe(this) {
            when (it) {
                // check started
                1 -> {
                    checkingEmail = true
                    refreshConfirmBtnState()
                    checkDialogHelper.show(requireActivity())
                }

                // check failed
                3 -> {
                    // Failure unlocks the input and drops the pending email, so a late result
                    // cannot open a page.
                    checkingEmail = false
                    pendingBindEmail = null
                    refreshConfirmBtnState()
                    checkDialogHelper.dismiss()
                }
            }
        }
        refreshConfirmBtnState()
    }

    /**
     * In verify mode the base class's animation-end handling is skipped.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (!isVerifyMode) {
            super.onAnimationEnd(animation)
        }
    }

    private fun refreshEmailInputFocus(hasFocus: Boolean) {
        flBindEmailInput?.setBackgroundResource(
            if (hasFocus) {
                R.drawable.uc_common_input_underline_orange
            } else {
                R.drawable.uc_common_input_underline_grey
            }
        )
    }

    private fun refreshConfirmBtnState() {
        // Confirm needs non-blank text, but the clear icon shows for any non-empty text. For
        // example, "  " shows the clear icon while confirm stays disabled.
        val emailText = !etBindEmail?.text.isNullOrBlank()
        // While a check runs, the field and clear icon are disabled, so the text cannot change
        // under a pending request.
        etBindEmail?.isEnabled = !checkingEmail
        tvBindEmailConfirm?.isEnabled = emailText && !checkingEmail
        ivClearEmail?.visibility = if (etBindEmail?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        ivClearEmail?.isEnabled = !checkingEmail
    }

    private fun onConfirmClicked() {
        // Blocks re-entry during a check and drops rapid repeated taps, throttled under a fixed
        // key.
        if (checkingEmail || !ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) return
        val bindEmail = etBindEmail?.text?.toString()?.trim().orEmpty()
        if (bindEmail.isEmpty()) return
        // Stops here when the email fails the format rule. No check or page open happens then.
        if (!emailViewModel.checkEmailRule(requireActivity(), bindEmail)) return
        if (isVerifyMode) {
            openVerifyOperation(bindEmail)
        } else {
            pendingBindEmail = bindEmail
            emailCheckViewModel.checkEmailForBind(
                requireActivity(),
                bindEmail,
                StringFog.decrypt("", "")
            )
        }
    }

    private fun openVerifyOperation(email: String) {
        // Copies the incoming arguments, so the extras the fragment received pass through to the
        // next page and the fragment's own Bundle is not modified. The keys written below
        // overwrite any copied values.
        val args = Bundle(arguments ?: Bundle())
        args.putString(StringFog.decrypt("", ""), email)
        args.putBoolean(StringFog.decrypt("", ""), true)
        args.putBoolean(StringFog.decrypt("", ""), false)
        args.putBoolean(StringFog.decrypt("", ""), true)
        args.putBoolean(StringFog.decrypt("", ""), false)
        args.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
        // The presence of this argument key routes the email into the reset-password verification
        // flow instead of a plain fragment open.
        if (arguments?.containsKey(StringFog.decrypt("", "")) == true) {
            ResetPwdServiceManager.openResetEmailVerifyPage(
                this,
                StringFog.decrypt("", ""),
                args
            )
        } else {
            openFragment(StringFog.decrypt("", ""), args)
        }
    }

    override fun onDestroyView() {
        // Dismisses the progress dialog before the view goes away, so it does not stay on screen
        // after the view is destroyed.
        checkDialogHelper.dismiss()
        super.onDestroyView()
    }

}
