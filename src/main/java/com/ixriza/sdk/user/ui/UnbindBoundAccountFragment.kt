/*
 * Shows a bound email or mobile account and lets the user start changing it or unbinding it.
 * setup() fills the label, account text, preview eye and buttons from lazily read arguments. Both
 * buttons report a click and call checkBindOperation, which asks the bind-operation view model to
 * check the action behind a loading overlay. On success, one action goes straight to
 * continueAfterSecurityCheck, and the other first shows a confirm dialog whose confirm result does
 * the same. continueAfterSecurityCheck stores pendingAction and then either opens the security
 * password page, resuming later in onVerifySecurityPwdSuccess, or calls continuePendingAction at
 * once to open the next fragment with the same account arguments.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.BidiFormatter
import androidx.core.text.TextDirectionHeuristicsCompat
import androidx.fragment.app.setFragmentResultListener
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.user.base.AccountUnbindPolicy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.SendButton

/**
 * 已绑定邮箱 / 手机号详情页。
 *
 * 展示已绑定的手机号或邮箱，提供：
 * - 已绑定账号（手机号显示区号，可点击预览眼睛图标切换明文/密文）；
 * - **修改/更换**按钮：上报后校验改绑操作，通过后进入改绑旧账号页；
 * - **解绑**按钮：上报后校验解绑操作，成功后弹出确认框，点击「确认」后进入解绑验证码页。
 * 开启安全密码时，进入下一页前先校验安全密码。
 *
 * Arguments:
 * - [KEY_ACCOUNT_TYPE] 账号类型，取值 [AccountType]
 * - [KEY_ACCOUNT_VALUE] 绑定账号值：邮箱明文；手机号密文（脱敏展示用）
 * - [KEY_DECRYPT_MOBILE] 手机号明文（仅 [AccountType.TYPE_MOBILE] 时有意义）
 * - [KEY_ACCOUNT_AREA_CODE] 手机号区号（如 +86；邮箱无需区号）
 * - [KEY_ACCOUNT_REGION_CODE] 手机号所属地区编码
 * - [KEY_OPERATION_TYPE] 账号绑定操作类型，取值 [OperationType]
 */
class UnbindBoundAccountFragment : BaseUCFragment() {

    /**
     * Each view property picks its lookup when the property is initialised: through the fragment
     * if view is still null, otherwise through the existing view. They are nullable, so every use
     * goes through a safe call.
     */
    private val tvAccountLabel: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvAccountLabel)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvAccountLabel)
    }
    private val tvAccount: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvAccount)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvAccount)
    }
    private val ivPreview: ImageView? by if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivPreview)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivPreview)
    }
    private val btnOperation: SendButton? by if (view == null) {
        FindViewLazy<SendButton>(this, R.id.btnOperation)
    } else {
        FindViewLazy<SendButton>(view!!, R.id.btnOperation)
    }
    private val btnUnbind: SendButton? by if (view == null) {
        FindViewLazy<SendButton>(this, R.id.btnUnbind)
    } else {
        FindViewLazy<SendButton>(view!!, R.id.btnUnbind)
    }

    /** loading 容器：验证中时显示，遮罩整个内容区 */
    private val llLoading: View? by if (view == null) {
        FindViewLazy<View>(this, R.id.llLoading)
    } else {
        FindViewLazy<View>(view!!, R.id.llLoading)
    }

    /** loading 下的旋转动画图标，每次发起校验时开启 */
    private val ivOperationLoading: ImageView? by if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivOperationLoading)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivOperationLoading)
    }

    /** 预览图标左侧与账号文本右侧的间距（8dp 换算为 px） */
    private val previewGapPx by lazy {
        // Converts PREVIEW_GAP_DP with the current density. For example, at density 2.0 the 8dp
        // gap becomes 16f px.
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PREVIEW_GAP_DP, resources.displayMetrics)
    }

    private val accountType: String by lazy {
        // When the arguments or this key are missing, this falls back to a StringFog constant
        // rather than to an empty string as the fields below do.
        arguments?.getString(KEY_ACCOUNT_TYPE) ?: StringFog.decrypt("", "")
    }
    private val accountValue: String by lazy {
        arguments?.getString(KEY_ACCOUNT_VALUE).orEmpty()
    }
    /**
     * An empty value hides the preview icon in setup. It also makes updateAccountText keep showing
     * accountValue even when accountVisible is true.
     */
    private val decryptMobile: String by lazy {
        arguments?.getString(KEY_DECRYPT_MOBILE).orEmpty()
    }
    private val areaCode: String by lazy {
        arguments?.getString(KEY_ACCOUNT_AREA_CODE).orEmpty()
    }
    private val regionCode: String by lazy {
        arguments?.getString(KEY_ACCOUNT_REGION_CODE).orEmpty()
    }
    private val operationType: String by lazy {
        // A missing operation type means ACTION_REBIND, so the unbind button stays hidden unless
        // the caller passes ACTION_UNBIND.
        arguments?.getString(KEY_OPERATION_TYPE) ?: ACTION_REBIND
    }

    /** 当前是否展示明文账号（预览切换） */
    private var accountVisible = false

    private val reportManager: UserEventReportManager = UserEventReportManager.getInstance()
    /**
     * Set to true just before the view model call and cleared by onComplete or showOperationError.
     * While it is true, checkBindOperation, the back arrow and handleBackPressed all return early.
     */
    private var checkingOperation = false

    override fun layoutId(): Int = R.layout.uc_unbind_bound_account_fragment

    override fun setup() {
        hideTitle()
        // The back arrow is ignored during a check. Otherwise it reports the selection, and
        // cancelOperation clears pending state before leaving the page.
        llBack?.setOnClickListener {
            if (checkingOperation) return@setOnClickListener
            reportManager.reportUcMainAccountSelect(mainAccountSource, StringFog.decrypt("", ""))
            cancelOperation()
        }
        hideRightButton()

        // isEmail drives the label, both button texts and the preview visibility. Any account type
        // that fails this comparison is treated as a mobile number.
        val isEmail = accountType == StringFog.decrypt("", "")
        tvAccountLabel?.setText(
            getStringById(
                if (isEmail) {
                    com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_bound_email_label
                } else {
                    com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_bound_mobile_label
                }
            )
        )
        // Both this call and the later alignPreviewToAccount post the icon alignment to tvAccount,
        // so the offset is computed from laid-out bounds.
        updateAccountText()
        updatePreviewIcon()
        ivPreview?.let { preview ->
            // 仅手机号且有明文时展示预览
            preview.visibility = if (isEmail || decryptMobile.isEmpty()) View.GONE else View.VISIBLE
            // A tap flips accountVisible and reports the new state. It then rebuilds the text,
            // which realigns the icon because the text width changes, and swaps the eye drawable.
            preview.setOnClickListener {
                accountVisible = !accountVisible
                reportManager.reportUcMainAccountSelect(
                    mainAccountSource,
                    StringFog.decrypt(if (accountVisible) "" else "", "")
                )
                updateAccountText()
                updatePreviewIcon()
            }
        }
        alignPreviewToAccount()

        btnOperation?.setText(
            getStringById(
                if (isEmail) R.string.sdk_uc_unbind_change_email_btn
                else com.ixriza.sdk.resources.docs.R.string.sdk_uc_info_change_mobile
            )
        )
        btnOperation?.setOnClickListener { onChangeClicked() }

        // Only ACTION_UNBIND shows this button. checkBindOperation can still hide it later if
        // AccountUnbindPolicy refuses.
        val canUnbind = operationType == ACTION_UNBIND
        btnUnbind?.visibility = if (canUnbind) View.VISIBLE else View.GONE
        btnUnbind?.setText(
            getStringById(
                if (isEmail) R.string.sdk_uc_unbind_confirm_email_title
                else com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_confirm_mobile_title
            )
        )
        btnUnbind?.setOnClickListener { onUnbindClicked() }

        // Starts with the overlay hidden and no rotation running.
        showContent()
    }

    private fun updatePreviewIcon() {
        ivPreview?.setImageResource(
            if (accountVisible) R.drawable.uc_login_dialog_input_pwd_show
            else R.drawable.uc_login_dialog_input_pwd_hide
        )
    }

    /**
     * 刷新账号展示：
     * - 手机号：区号 + 空格 + 号码（明文/密文由 [accountVisible] 决定，密文走传入的 [accountValue]）；
     * - 邮箱：直接展示账号。
     */
    private fun updateAccountText() {
        val isEmail = accountType == StringFog.decrypt("", "")
        tvAccount?.text = if (isEmail) {
            accountValue
        } else {
            // With accountVisible false, or with no plain number, the masked accountValue is
            // shown. The area code is joined with one space, so an empty areaCode still leaves a
            // leading space.
            val number = if (accountVisible && decryptMobile.isNotEmpty()) decryptMobile else accountValue
            "$areaCode $number"
        }
        alignPreviewToAccount()
    }

    /** 布局完成后，将预览图标平移到账号文本右侧，间距为 [previewGapPx]。 */
    private fun alignPreviewToAccount() {
        val tvAccount = tvAccount ?: return
        val ivPreview = ivPreview ?: return
        // post defers the work until after the pending layout pass, so tvAccount.right matches the
        // new text. For example, a right edge of 300px plus a 16px gap sets translationX to 316f.
        tvAccount.post {
            ivPreview.translationX = tvAccount.right + previewGapPx
        }
    }

    /** 发起校验时：展示 loading 容器（遮罩 + 图标），并开启旋转动画。 */
    private fun showLoading() {
        llLoading?.visibility = View.VISIBLE
        // A fresh animation is loaded on each call. showContent and onDestroyView clear it.
        ivOperationLoading?.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), R.anim.uc_loading_rotate)
        )
    }

    /** 校验结束后：停止动画、隐藏 loading 容器，回到正常内容区。 */
    private fun showContent() {
        ivOperationLoading?.clearAnimation()
        llLoading?.visibility = View.GONE
    }

    /**
     * Resets the checking flag and hides the overlay before AccountBindOperationError shows the
     * error, so the buttons respond again afterwards.
     */
    private fun showOperationError(message: String?, code: String? = null) {
        checkingOperation = false
        showContent()
        AccountBindOperationError.show(this, code, message)
    }

    companion object {
        /**
         * Read only by previewGapPx.
         */
        private const val PREVIEW_GAP_DP = 8f

        /**
         * openRebindOldAccount and openUnbindVerifyCode forward the account type, value, area
         * code, region code and plain mobile under these same keys. KEY_OPERATION_TYPE is not
         * forwarded.
         */
        @JvmField
        val KEY_ACCOUNT_TYPE: String = StringFog.decrypt("", "")
        @JvmField
        val KEY_ACCOUNT_VALUE: String = StringFog.decrypt("", "")
        @JvmField
        val KEY_ACCOUNT_AREA_CODE: String = StringFog.decrypt("", "")
        @JvmField
        val KEY_ACCOUNT_REGION_CODE: String = StringFog.decrypt("", "")
        @JvmField
        val KEY_OPERATION_TYPE: String = StringFog.decrypt("", "")
        @JvmField
        val KEY_DECRYPT_MOBILE: String = StringFog.decrypt("", "")

        /**
         * Sent to the security password page and compared in onVerifySecurityPwdSuccess, so
         * verification results carrying another source are ignored.
         */
        private val SECURITY_VERIFY_SOURCE: String = StringFog.decrypt("", "")

        /**
         * These are the action values used by checkBindOperation, pendingAction,
         * continuePendingAction and operationSource.
         */
        private val ACTION_UNBIND: String = StringFog.decrypt("", "")
        private val ACTION_REBIND: String = StringFog.decrypt("", "")
    }

    /**
     * Public values for KEY_ACCOUNT_TYPE, as listed in the class documentation.
     */
    object AccountType {
        @JvmField
        val TYPE_EMAIL: String = StringFog.decrypt("", "")
        @JvmField
        val TYPE_MOBILE: String = StringFog.decrypt("", "")
    }

    /**
     * Public values for KEY_OPERATION_TYPE. Note that setup compares operationType with
     * ACTION_UNBIND, not with these fields.
     */
    object OperationType {
        @JvmField
        val UNBIND: String = StringFog.decrypt("", "")
        @JvmField
        val REBIND: String = StringFog.decrypt("", "")
    }

    /**
     * Report source for main-account selection events. It is recomputed on each read and picks one
     * of two constants by accountType.
     */
    private val mainAccountSource: String
        get() = if (accountType == StringFog.decrypt("", "")) {
            StringFog.decrypt("", "")
        } else {
            StringFog.decrypt("", "")
        }

    /**
     * Maps the account type and action to one of four report sources. Any action other than
     * ACTION_UNBIND takes the second branch. The result is also passed as extras to the security
     * page.
     */
    private fun operationSource(action: String): String {
        return if (accountType == StringFog.decrypt("", "")) {
            if (action == ACTION_UNBIND) StringFog.decrypt("", "") else StringFog.decrypt("", "")
        } else {
            if (action == ACTION_UNBIND) StringFog.decrypt("", "") else StringFog.decrypt("", "")
        }
    }

    private fun checkResultSource(action: String): String = operationSource(action)

    private fun checkBindOperation(action: String) {
        if (checkingOperation) return
        // The policy check runs before any request. When it refuses, the button is hidden and
        // nothing is reported beyond the click that onUnbindClicked already reported.
        if (action == ACTION_UNBIND && !AccountUnbindPolicy.canUnbind(getAccountViewModel().getAccountInfo(), accountType)) {
            btnUnbind?.visibility = View.GONE
            return
        }
        // A null capture aborts with a generic error while checkingOperation is still false, so
        // the user can tap again.
        val accountParams = getAccountBindOperationViewModel().captureAccount()
        if (accountParams == null) {
            showOperationError(null)
            return
        }
        // Set before the request, so repeated taps during it are ignored.
        checkingOperation = true
        getAccountBindOperationViewModel().checkBindOperation(
            requireActivity(),
            accountType,
            action,
            accountParams,
            object : UserApiActionCallback() {
                // handedOffToNextPage stops onComplete from hiding the overlay when navigation
                // takes over that job. serverErrorReported stops onFailed from reporting a failure
                // that onServerError already reported.
                private var handedOffToNextPage = false
                private var serverErrorReported = false

                override fun onStart() {
                    if (isAdded) {
                        showLoading()
                    }
                }

                override fun onSuccess() {
                    // The result is reported before the isAdded check, so it is recorded even if
                    // the page has gone.
                    reportManager.reportUcAccountCheckResult(checkResultSource(action), true, null, null)
                    if (!isAdded) return
                    // One action value hides the overlay and shows the confirm dialog. The other
                    // marks the hand-off and continues to the security check. Any other value does
                    // neither.
                    if (action == StringFog.decrypt("", "")) {
                        showContent()
                        showUnbindConfirmDialog()
                    } else if (action == StringFog.decrypt("", "")) {
                        handedOffToNextPage = true
                        continueAfterSecurityCheck(StringFog.decrypt("", ""))
                    }
                }

                override fun onFailed() {
                    if (!serverErrorReported) {
                        reportManager.reportUcAccountCheckResult(
                            checkResultSource(action),
                            false,
                            failureCode,
                            failureMessage
                        )
                    }
                    if (isAdded) showOperationError(null)
                }

                override fun onComplete() {
                    checkingOperation = false
                    if (isAdded && !handedOffToNextPage) showContent()
                }

                // Reports the server's code and message, then shows them through
                // showOperationError. The flag set here prevents a second report from onFailed.
                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    serverErrorReported = true
                    reportManager.reportUcAccountCheckResult(checkResultSource(action), false, rtnCode, rtnMessage)
                    if (isAdded) showOperationError(rtnMessage, rtnCode)
                    return true
                }
            }
        )
    }

    /**
     * Reports the click before starting the check, so the click is recorded even when the check is
     * skipped.
     */
    private fun onChangeClicked() {
        val action = ACTION_REBIND
        reportManager.reportUcMainAccountSelect(mainAccountSource, operationSource(action))
        checkBindOperation(action)
    }

    /** 打开改绑旧账号页，随后恢复当前页内容区，返回时不残留 loading。 */
    private fun openRebindOldAccount() {
        // Opens the next page by route name with the current account arguments.
        // restoreContentAfterNavigation then posts showContent, so no overlay remains when the
        // user returns.
        openFragment(
            StringFog.decrypt("", ""),
            Bundle().apply {
                putString(KEY_ACCOUNT_TYPE, accountType)
                putString(KEY_ACCOUNT_VALUE, accountValue)
                putString(KEY_ACCOUNT_AREA_CODE, areaCode)
                putString(KEY_ACCOUNT_REGION_CODE, regionCode)
                putString(KEY_DECRYPT_MOBILE, decryptMobile)
            }
        )
        restoreContentAfterNavigation()
    }

    private fun onUnbindClicked() {
        val action = ACTION_UNBIND
        reportManager.reportUcMainAccountSelect(mainAccountSource, operationSource(action))
        checkBindOperation(action)
    }

    /**
     * 展示解绑确认弹框。
     *
     * 手机号场景下：区号与号码按布局方向排列，并整体按 LTR 包裹，避免 RTL 下显示错位。
     */
    private fun showUnbindConfirmDialog() {
        val isEmail = accountType == StringFog.decrypt("", "")
        val title = getStringById(
            if (isEmail) R.string.sdk_uc_unbind_confirm_email_title
            else com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_confirm_mobile_title
        )
        val hintTemplate = getStringById(
            if (isEmail) com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_confirm_email_hint
            else com.ixriza.sdk.resources.docs.R.string.sdk_uc_unbind_confirm_mobile_hint
        )
        // 手机号且有区号：区号 + 空格 + 号码（RTL 时顺序互换）；否则直接展示账号原文。
        val account = if (!isEmail && areaCode.isNotBlank()) {
            // The area code is trimmed, a StringFog prefix is removed, and a single plus sign is
            // prepended.
            val codeText = "+" + areaCode.trim().removePrefix(StringFog.decrypt("", ""))
            // The order flips with isRtl(). The LTR unicode wrap below keeps the pair from being
            // reordered inside the surrounding hint text.
            if (isRtl()) "$accountValue $codeText" else "$codeText $accountValue"
        } else {
            accountValue
        }
        val wrappedAccount = if (isEmail) account
        else BidiFormatter.getInstance(isRtl()).unicodeWrap(
            account,
            TextDirectionHeuristicsCompat.LTR
        )
        // 用 documentReplace 填充占位符
        val hint = StringUtil.documentReplace(hintTemplate, wrappedAccount)
        val dialog = UnbindConfirmDialog.newInstance(
            title,
            hint,
            getStringById(R.string.sdk_uc_unbind_confirm_btn),
            account
        )
        dialog.show(requireActivity())
        // 监听弹框结果：确认则继续解绑流程，其余结果上报后清理待执行操作
        dialog.setFragmentResultListener(StringFog.decrypt("", "")) { _, bundle ->
            val source = operationSource(ACTION_UNBIND)
            when (bundle.getString(StringFog.decrypt("", ""))) {
                StringFog.decrypt("", "") -> {
                    reportManager.reportUnbindReconfirm(source, ACTION_UNBIND)
                    continueAfterSecurityCheck(ACTION_UNBIND)
                }
                StringFog.decrypt("", "") -> {
                    reportManager.reportUnbindReconfirm(source, StringFog.decrypt("", ""))
                    clearPendingOperation()
                }
                else -> {
                    reportManager.reportUnbindReconfirm(source, StringFog.decrypt("", ""))
                    clearPendingOperation()
                }
            }
        }
    }

    private fun continueAfterSecurityCheck(action: String) {
        // pendingAction is stored first, so either path, immediate or after password verification,
        // knows what to open.
        pendingAction = action
        // With the security password switch on, this opens the verification page tagged with
        // SECURITY_VERIFY_SOURCE and the report source, then restores the content area.
        if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
            RouteUtil.open(
                requireActivity(),
                StringFog.decrypt("", ""),
                Bundle().apply {
                    putString(StringFog.decrypt("", ""), SECURITY_VERIFY_SOURCE)
                    putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                    putString(StringFog.decrypt("", ""), operationSource(action))
                    putString(StringFog.decrypt("", ""), operationSource(action))
                }
            )
            restoreContentAfterNavigation()
        } else {
            continuePendingAction()
        }
    }

    /**
     * Holds ACTION_UNBIND or ACTION_REBIND between a successful check and the security result.
     * null means there is nothing to resume.
     */
    private var pendingAction: String? = null

    private fun clearPendingOperation() {
        pendingAction = null
        getAccountBindOperationViewModel().clearRebindContext()
    }

    private fun cancelOperation() {
        clearPendingOperation()
        // Returns to the tagged back stack entry. If that pop fails, the page finishes instead.
        if (!popBackStackToTag(StringFog.decrypt("", ""))) {
            finish()
        }
    }

    private fun restoreContentAfterNavigation() {
        // The work runs after the current navigation step. It does nothing if there is no view,
        // and the isAdded guard skips it once the fragment is detached.
        view?.post {
            if (isAdded) {
                showContent()
            }
        }
    }

    override fun onVerifySecurityPwdSuccess(event: SecurityVerifyPasswordResult) {
        // Results from other sources are ignored. A cancel clears the pending state and a success
        // resumes it. A result that is neither keeps pendingAction, so a later success can still
        // resume.
        if (event.fragmentSource != SECURITY_VERIFY_SOURCE) return
        when {
            event.isCancelled -> clearPendingOperation()
            event.verifySuccess -> continuePendingAction()
        }
    }

    private fun continuePendingAction() {
        // A null or unknown pendingAction opens nothing, and pendingAction is cleared in every
        // case.
        when (pendingAction) {
            ACTION_UNBIND -> openUnbindVerifyCode()
            ACTION_REBIND -> openRebindOldAccount()
        }
        pendingAction = null
    }

    private fun openUnbindVerifyCode() {
        // This does not call restoreContentAfterNavigation. On the dialog path, onSuccess already
        // called showContent, and the security path restores the content itself.
        openFragment(
            StringFog.decrypt("", ""),
            Bundle().apply {
                putString(KEY_ACCOUNT_TYPE, accountType)
                putString(KEY_ACCOUNT_VALUE, accountValue)
                putString(KEY_ACCOUNT_AREA_CODE, areaCode)
                putString(KEY_ACCOUNT_REGION_CODE, regionCode)
                putString(KEY_DECRYPT_MOBILE, decryptMobile)
            }
        )
    }

    /** Fragment 视图销毁时停止 [ivOperationLoading] 的旋转动画。 */
    override fun onDestroyView() {
        // The animation is cleared before super tears down the view.
        ivOperationLoading?.clearAnimation()
        super.onDestroyView()
    }

    override fun handleBackPressed() {
        // System back does nothing during a check, like the back arrow. Otherwise it reports the
        // selection and defers to base handling, which unlike the back arrow does not clear
        // pendingAction or the rebind context.
        if (checkingOperation) return
        reportManager.reportUcMainAccountSelect(mainAccountSource, StringFog.decrypt("", ""))
        super.handleBackPressed()
    }
}
