/*
 * Shows the SDK's consent flow as system AlertDialogs on the game activity: a consent notice, a
 * manager screen with two checkboxes, a second-confirmation screen and a data-collection info
 * screen. Each show method builds its view on the UI thread and passes the dialog to showDialog.
 * showDialog first closes the listed conflicting kinds, then records the dialog in openDialogs,
 * and a dismiss listener removes that record again. Button handlers report events through Report,
 * call dismissAll, and write the result into IxriZaConsentManager.consent. Links inside the text
 * either route to another dialog through DialogRouter or open an H5 page.
 */
package com.ixriza.sdk.cmp.ixriza.dialog.strategy

import android.app.AlertDialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.cmp.ixriza.IxriZaConsentManager
import com.ixriza.sdk.cmp.ixriza.Report
import com.ixriza.sdk.cmp.ixriza.dialog.ConsentState
import com.ixriza.sdk.cmp.ixriza.view.CusFontTextView
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.report.base.ReportManager
import com.ixriza.sdk.social.gamesupport.GameSupportManager
import com.ixriza.sdk.terms.R

/**
 * 系统弹窗样式策略
 *
 * 特点：
 * - 系统 AlertDialog 样式
 */
class SystemDialogStrategy : DialogStrategy {

    /** 弹窗种类 */
    internal enum class DialogKind { CONSENT, MANAGER, CONFIRM, COLLECT }

    /** 已打开的弹窗记录 */
    internal data class DialogRecord(val dialog: AlertDialog, val kind: DialogKind)

    /** 当前已打开的弹窗列表 */
    private val openDialogs = mutableListOf<DialogRecord>()

    /**
     * Holds the colour shared by every clickable span in this class.
     */
    companion object {
        /**
         * An opaque ARGB colour. The literal is a Long because it is larger than Int.MAX_VALUE,
         * and toInt keeps the same 32 bits for the paint colour.
         */
        private const val HYPERLINK_COLOR = 0xFF407CB9.toInt()
    }

    // region 工具方法

    /**
     * 关闭所有已打开的弹窗
     */
    private fun dismissAll() {
        // Iterates over a snapshot because every dismissed dialog's listener removes its own
        // record from openDialogs, so the live list must not be walked while it changes.
        openDialogs.toList().forEach { it.dialog.dismiss() }
    }

    /**
     * 关闭指定种类的弹窗
     */
    private fun dismissDialogs(kinds: Set<DialogKind>) {
        // With an empty set nothing is closed, so showDialog's default argument keeps every open
        // dialog.
        if (kinds.isEmpty()) return
        // Matching is by kind, so every open dialog of a listed kind is closed, not only the
        // newest one.
        val targets = openDialogs.toList().filter { kinds.contains(it.kind) }
        targets.forEach { it.dialog.dismiss() }
    }

    /**
     * 二次确认弹窗-取消
     */
    private fun onConfirmNegative(hasCmp: Boolean, confirmFrom: String) {
        // The user quits at the second confirmation. Consent becomes REJECTED with privacyState
        // false, and hasCmp does not change what is stored.
        Report.reportSecondConfirm("1", "exit", confirmFrom)
        Report.reportSecondOperation("privacy_secondary_exit")
        IxriZaConsentManager.run {
            updateConsent(consent.apply {
                authedState = ConsentState.REJECTED
                privacyState = false
                // collectState is assigned its own current value, so the collect choice made
                // before the rejection is kept.
                collectState = IxriZaConsentManager.consent.collectState
            })
        }
    }

    /**
     * 二次确认弹窗-确认
     */
    private fun onConfirmPositive(hasCmp: Boolean, confirmFrom: String) {
        // The user agrees at the second confirmation. The save report is sent before the confirm
        // reports in both branches.
        Report.reportManageTerms("1", "save","3")
        Report.reportSecondConfirm("1", "agree", confirmFrom)
        Report.reportSecondOperation("privacy_secondary_agree")
        // 存储同意结果
        if (hasCmp) {
            // With the CMP content present, agreeing also turns on data collection. Without it,
            // only authedState and privacyState change and collectState keeps its previous value.
            IxriZaConsentManager.run {
                updateConsent(consent.apply {
                    authedState = ConsentState.ACCEPTED_ALL
                    privacyState = true
                    collectState = true
                })
            }
        } else {
            IxriZaConsentManager.run {
                updateConsent(consent.apply {
                    authedState = ConsentState.ACCEPTED_ALL
                    privacyState = true
                })
            }
        }
    }

    /**
     * 告知弹窗-确定
     */
    private fun onConsentPositive(hasCmp: Boolean, confirmFrom: String){
        // The consent dialog's continue button lands here. The CMP branch reports through
        // reportCmp and sets collectState to true. The other branch reports through reportTerms
        // and leaves collectState alone.
        if (hasCmp) {
            Report.reportCmp(confirmFrom, "agree")
            Report.reportCMPOperation("privacy_popup_agree")
            IxriZaConsentManager.run {
                updateConsent(consent.apply {
                    authedState = ConsentState.ACCEPTED_ALL
                    privacyState = true
                    collectState = true
                })
            }
        } else {
            Report.reportTerms(confirmFrom, "agree")
            Report.reportCMPOperation("privacy_popup_agree")
            IxriZaConsentManager.run {
                updateConsent(consent.apply {
                    authedState = ConsentState.ACCEPTED_ALL
                    privacyState = true
                })
            }
        }
    }

    /**
     * 同意弹窗-拒绝
     */
    private fun onConsentReject(hasCmp: Boolean, confirmFrom: String, isForce: Boolean) {
        // Reports the rejection, then opens the second confirmation instead of storing anything.
        // The stored consent changes only once a confirm button is pressed.
        if (hasCmp) {
            Report.reportCmp(confirmFrom, "reject")
            Report.reportCMPOperation("privacy_popup_reject")
        } else {
            Report.reportTerms(confirmFrom, "reject")
            Report.reportCMPOperation("privacy_popup_reject")
        }
        // 拒绝后显示二次确认
        val bundle = Bundle().apply {
            // These keys are the ones showConfirm reads. CMP_CONFIRM_FROM is "1" with CMP content
            // and "3" without it, and isForce is passed through unchanged.
            putBoolean("CMP_DIALOG_HAS_CMP", hasCmp)
            putString("CMP_CONFIRM_FROM", if (hasCmp) "1" else "3")
            putBoolean("CMP_DIALOG_IS_FORCE", isForce)
        }
        showConfirm(bundle)
    }

    /**
     * 管理设置弹窗-全部同意
     */
    private fun onManagerAgreeAll(confirmFrom: String) {
        // Agreeing to everything in the manager sets all three consent fields, the same as a
        // CMP-style agree on the consent dialog.
        Report.reportManageTerms(confirmFrom, "agreeall","3")
        Report.reportManagerOperation("agreeall")
        IxriZaConsentManager.run {
            updateConsent(consent.apply {
                authedState = ConsentState.ACCEPTED_ALL
                privacyState = true
                collectState = true
            })
        }
    }

    /**
     * 打开 H5 页面
     */
    private fun openH5(url: String?) {
        tryCatch {
            // A null or empty URL does nothing, so a missing terms or policy entry in the SDK
            // config opens no page.
            if (!url.isNullOrEmpty()) {
                // Ensures the query follows a slash. For example, "docs/terms" becomes
                // "docs/terms/" and the query is then added after it.
                val finalUrl = if (url.endsWith("/")) url else "$url/"
                // Appends the app package name, the game app id and the current game language code
                // as query parameters before handing the page to GameSupportManager.
                GameSupportManager.getInstance().showH5Page("${finalUrl}?packageName=${IxriZaCore.getApplication().packageName}&appId=${IxriZaCore.getGameAppId()}&lang=${IxriZaCore.getGameLanguage().lang}")
            }
        }
    }

    /**
     * 显示弹窗并跟踪（支持互斥策略）
     * @param dialog 要显示的弹窗
     * @param kind 弹窗种类
     * @param mutuallyExclusiveKinds 需要先关闭哪些种类的弹窗（默认不关闭）
     */
    private fun showDialog(dialog: AlertDialog, kind: DialogKind, mutuallyExclusiveKinds: Set<DialogKind> = emptySet()) {
        // The conflicting dialogs are closed before the new record is added. This lets a kind list
        // itself, as CONSENT does, without the new dialog closing itself.
        dismissDialogs(mutuallyExclusiveKinds)
        val record = DialogRecord(dialog, kind)
        openDialogs.add(record)
        // The record is removed by data-class equality, meaning the same dialog and kind,
        // whichever way the dialog closes.
        dialog.setOnDismissListener { openDialogs.remove(record) }
        // Every caller runs inside runOnUiThread, so openDialogs is changed only from the UI
        // thread, here and in the dismiss listeners.
        dialog.show()
    }

    // endregion

    // region 数据收集页面

    /**
     * 数据收集页面
     */
    override fun showCollect(bundle: Bundle?) {
        // Without a current game activity the method returns quietly and no dialog appears.
        val activity = IxriZaCore.getGameActivity() ?: return
        val currentLocale = IxriZaCore.getGameLanguage()
        // Writes the current game language back before any string resource is read for this
        // dialog. The other show methods do the same.
        IxriZaCore.setGameLanguage(currentLocale)
        activity.runOnUiThread {
            tryCatch {
                // Inflated with a null parent because the AlertDialog supplies the container
                // through setView.
                val contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_collect, null)

                contentView.findViewById<TextView?>(R.id.collectTv)?.apply {
                    val data = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_checkbox_collect)
                    val raw = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_checkbox_auth)
                    // documentReplace fills the collect phrase into the auth template to build the
                    // displayed sentence.
                    text = StringUtil.documentReplace(raw, data)
                }

                // The confirm button's listener is empty. The dialog closes through AlertDialog's
                // default button dismissal, and the dismiss listener then clears its record.
                val dialog = AlertDialog.Builder(activity, R.style.OmtSdkSystemDialogTheme)
                    .setView(contentView)
                    .setPositiveButton(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button) { dialogInterface, _ ->
                    }.setCancelable(false).create()
                // Replaces only an earlier collect dialog, so the manager that opened it stays
                // underneath.
                showDialog(dialog, DialogKind.COLLECT,
                    mutuallyExclusiveKinds = setOf(DialogKind.COLLECT))
            }
        }
    }

    // endregion

    // region 二次确认页面

    /**
     * 二次确认页面
     */
    override fun showConfirm(bundle: Bundle?) {
        // Bundle values are read before posting to the UI thread, so the button lambdas capture
        // fixed values.
        val activity = IxriZaCore.getGameActivity() ?: return
        // A missing bundle or key gives an empty confirmFrom and hasCmp false, which means the
        // non-CMP branch of onConfirmPositive.
        val confirmFrom = bundle?.getString("CMP_CONFIRM_FROM") ?: ""
        val hasCmp = bundle?.getBoolean("CMP_DIALOG_HAS_CMP", false) ?: false

        val currentLocale = IxriZaCore.getGameLanguage()
        IxriZaCore.setGameLanguage(currentLocale)
        activity.runOnUiThread {
            tryCatch {
                val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_system_confirm, null)
                // setCancelable(false) means back press or an outside tap cannot close the dialog,
                // so only its two buttons end it.
                val dialog = AlertDialog.Builder(activity, R.style.OmtSdkSystemDialogTheme)
                    .setView(contentView)
                    .setPositiveButton(com.ixriza.sdk.resources.docs.R.string.sdk_agree_button) { dialogInterface, _ ->
                        dismissAll()
                        // dismissAll runs first, closing this dialog and any consent or manager
                        // dialog beneath it, before the consent is written.
                        onConfirmPositive(hasCmp, confirmFrom)
                    }.setNegativeButton(com.ixriza.sdk.resources.docs.R.string.sdk_uc_restrict_quit) { dialogInterface, _ ->
                        dismissAll()
                        // Quitting also closes the whole stack before the rejection is stored.
                        onConfirmNegative(hasCmp, confirmFrom)
                    }.setCancelable(false).create()
                // Confirm closes only earlier confirm and collect dialogs. Consent and manager
                // dialogs stay open until a button calls dismissAll.
                showDialog(dialog, DialogKind.CONFIRM,
                    mutuallyExclusiveKinds = setOf(DialogKind.CONFIRM, DialogKind.COLLECT))
            }
        }
    }

    // endregion

    // region 告知页面

    /**
     * 告知页面
     */
    override fun showConsent(bundle: Bundle?) {
        // CMP_DIALOG_HAS_CMP controls both the visible CMP block and which report calls are used.
        // Both flags default to false when absent.
        val activity = IxriZaCore.getGameActivity() ?: return
        val hasCmp = bundle?.getBoolean("CMP_DIALOG_HAS_CMP", false) ?: false
        val isForce = bundle?.getBoolean("CMP_DIALOG_IS_FORCE", false) ?: false
        // The forced and non-forced flows are told apart in every report by this value: "2" when
        // forced, otherwise "1".
        val confirmFrom = if (isForce) "2" else "1"

        val currentLocale = IxriZaCore.getGameLanguage()
        IxriZaCore.setGameLanguage(currentLocale)
        activity.runOnUiThread {
            tryCatch {
                // 页面曝光
                Report.reportApplyAuth(hasCmp, confirmFrom)
                // The extra exposure event is sent only for non-forced shows, and its id depends
                // on hasCmp.
                if (!isForce) {
                    ReportManager.getInstance().reportEvent(
                        if (hasCmp) "1000102" else "1000107",
                        HashMap()
                    )
                }

                val contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_consent, null)

                // 控制CMP相关内容显示
                contentView.findViewById<LinearLayout?>(R.id.consentCmpLl)?.apply {
                    // GONE rather than INVISIBLE, so the hidden CMP block takes no space in the
                    // layout.
                    visibility = if (hasCmp) View.VISIBLE else View.GONE
                }

                contentView.findViewById<CusFontTextView?>(R.id.cmpConfirmContentTx)?.apply {
                    val data = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_statement_confirm_modern)
                    text = data
                }

                contentView.findViewById<CusFontTextView?>(R.id.cmpCollectContentTx)?.apply {
                    val data = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_statement_auth_collect_android_modern)
                    text = data
                }

                contentView.findViewById<CusFontTextView?>(R.id.cmpSettingTx)?.apply {
                    val highlight = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_info_custom_settings)
                    val raw = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_statement_custom_settings_modern)
                    // The highlight phrase is filled into the template, and its position is then
                    // searched so that only that phrase becomes clickable.
                    val builder = SpannableString(StringUtil.documentReplace(raw, highlight))
                    // setSpan needs the phrase to be found. If indexOf returns -1, the span range
                    // is invalid.
                    val startIndex = builder.indexOf(highlight)
                    builder.setSpan(
                        object : ClickableSpan() {
                            // Held per span instance, so the 500 ms window covers only repeated
                            // taps on this one link.
                            private var lastClickTime: Long = 0

                            override fun onClick(widget: View) {
                                val currentTime = System.currentTimeMillis()
                                // 防止快速连续点击
                                if (currentTime - lastClickTime < 500) return
                                lastClickTime = currentTime
                                // 页面点击
                                Report.reportCmp(confirmFrom, "customsettings")
                                Report.reportCMPOperation("privacy_personal_click")
                                // Only the force flag is forwarded, so the manager derives its own
                                // confirmFrom the same way as this dialog.
                                val bundle = Bundle().apply {
                                    putBoolean("CMP_DIALOG_IS_FORCE", isForce)
                                }
                                // The manager's exclusion set leaves CONSENT out, so this dialog
                                // stays open below it until a manager button calls dismissAll.
                                DialogRouter.showManager(bundle)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                // Removes the default link underline and applies the shared link
                                // colour.
                                ds.isUnderlineText = false
                                ds.color = HYPERLINK_COLOR
                            }
                        }, startIndex, startIndex + highlight.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text = builder
                    movementMethod = LinkMovementMethod.getInstance()
                }

                // 用户协议点击
                contentView.findViewById<CusFontTextView?>(R.id.agreementTx)?.setOnClickListener {
                    // The report call follows hasCmp in the same way as the continue button, and
                    // the operation event is the same in both cases.
                    if (hasCmp) {
                        Report.reportCmp(confirmFrom, "useragreement")
                    } else {
                        Report.reportTerms(confirmFrom, "useragreement")
                    }
                    Report.reportCMPOperation("user_agreement_click")
                    // Opens the terms URL from the SDK config through openH5, which skips an empty
                    // value.
                    openH5(SDKConfigManager.getSDKConfig().appInfo.terms)
                }

                // 隐私政策点击
                contentView.findViewById<CusFontTextView?>(R.id.privacyTx)?.setOnClickListener {
                    if (hasCmp) {
                        Report.reportCmp(confirmFrom, "privacypolicy")
                    } else {
                        Report.reportTerms(confirmFrom, "privacypolicy")
                    }
                    Report.reportCMPOperation("privacy_policy_click")
                    // Opens the policy URL in the same way as the agreement link.
                    openH5(SDKConfigManager.getSDKConfig().appInfo.policy)
                }

                // The only button is continue. There is no reject button here, so declining goes
                // through the manager instead.
                val dialog = AlertDialog.Builder(activity, R.style.OmtSdkSystemDialogTheme)
                    .setView(contentView)
                    .setPositiveButton(com.ixriza.sdk.resources.docs.R.string.sdk_continue_game_button) { dialogInterface, _ ->
                        dismissAll()
                        onConsentPositive(hasCmp, confirmFrom)
                    }.setCancelable(false).create()
                // Lists every kind, so any open consent, manager, confirm or collect dialog is
                // closed before the notice appears.
                showDialog(dialog, DialogKind.CONSENT,
                    mutuallyExclusiveKinds = DialogKind.values().toSet())
            }
        }
    }

    // endregion

    // region 管理设置页面

    /**
     * 管理设置页面
     */
    override fun showManager(bundle: Bundle?) {
        // The manager takes only the force flag. Its save path always treats the flow as having
        // CMP content.
        val activity = IxriZaCore.getGameActivity() ?: return
        val isForce = bundle?.getBoolean("CMP_DIALOG_IS_FORCE", false) ?: false
        // The same force-to-"2"/"1" mapping as in showConsent, used in every manager report.
        val confirmFrom = if (isForce) "2" else "1"

        val currentLocale = IxriZaCore.getGameLanguage()
        IxriZaCore.setGameLanguage(currentLocale)
        activity.runOnUiThread {
            tryCatch {
                val contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_consent_manager, null)

                val privacyCbTerms = contentView.findViewById<CheckBox?>(R.id.privacyCb)
                val privacyCbCollect = contentView.findViewById<CheckBox?>(R.id.collectCb)

                // 获取已保存的状态，执行回显
                val saved = IxriZaConsentManager.consent
                // Pre-checks both boxes from the stored consent, so reopening the manager shows
                // the last saved choice.
                privacyCbTerms?.isChecked = saved.privacyState
                privacyCbCollect?.isChecked = saved.collectState

                // 扩大点击范围
                contentView.findViewById<View?>(R.id.privacyFl)?.setOnClickListener {
                    // Tapping the surrounding row flips the checkbox, giving a larger touch target
                    // than the box itself.
                    privacyCbTerms?.let { cb -> cb.isChecked = !cb.isChecked }
                }

                contentView.findViewById<View?>(R.id.collectFl)?.setOnClickListener {
                    privacyCbCollect?.let { cb -> cb.isChecked = !cb.isChecked }
                }

                // 隐私协议
                contentView.findViewById<TextView?>(R.id.privacyTv)?.apply {
                    val agreement = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_info_user_agreement)
                    val privacy = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_info_privacy_policy)
                    val raw = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_checkbox_terms)
                    // Both phrases are filled into one template, and each gets its own span at the
                    // position where indexOf finds it.
                    val documentRaw = SpannableString(StringUtil.documentReplace(raw, agreement, privacy))
                    // 用户协议
                    val startIndex = documentRaw.indexOf(agreement)
                    // The span covers exactly the agreement phrase. A template that lacks the
                    // phrase gives an index of -1.
                    documentRaw.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            Report.reportManageTerms(confirmFrom, "useragreement")
                            Report.reportManagerOperation("useragreement")
                            openH5(SDKConfigManager.getSDKConfig().appInfo.terms)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                            ds.color = HYPERLINK_COLOR
                        }
                    }, startIndex, startIndex + agreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // 隐私政策
                    val privacyStart = documentRaw.indexOf(privacy)
                    // Found independently of the agreement span. If both phrases had the same
                    // text, both spans would start at the first match.
                    documentRaw.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            Report.reportManageTerms(confirmFrom, "privacypolicy")
                            Report.reportManagerOperation("privacypolicy")
                            openH5(SDKConfigManager.getSDKConfig().appInfo.policy)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                            ds.color = HYPERLINK_COLOR
                        }
                    }, privacyStart, privacyStart + privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = documentRaw
                    movementMethod = LinkMovementMethod.getInstance()
                }

                // 数据收集
                contentView.findViewById<TextView?>(R.id.collectTv)?.apply {
                    val data = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_checkbox_collect)
                    val raw = activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_checkbox_auth)
                    // The same template and phrase as showCollect, but here the phrase is a link.
                    val documentRaw = SpannableString(StringUtil.documentReplace(raw, data))
                    val startIndex = documentRaw.indexOf(data)
                    documentRaw.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            Report.reportManageTerms(confirmFrom, "personaldata")
                            Report.reportManagerOperation("personaldata")
                            // Opens the collect dialog on top of this one. The collect dialog
                            // replaces only an earlier collect dialog, so the manager stays.
                            DialogRouter.showCollect()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                            ds.color = HYPERLINK_COLOR
                        }
                    }, startIndex, startIndex + data.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = documentRaw
                    movementMethod = LinkMovementMethod.getInstance()
                }

                // Create the AlertDialog
                val dialog = AlertDialog.Builder(activity, R.style.OmtSdkSystemDialogTheme)
                    .setView(contentView)
                    .setPositiveButton(com.ixriza.sdk.resources.docs.R.string.sdk_agree_all_button) { dialogInterface, _ ->
                        dismissAll()
                        // 更新复选框状态为全选
                        privacyCbTerms?.isChecked = true
                        // The boxes are updated after dismissAll, so the change is only visible
                        // state on a closing view. The consent is stored by onManagerAgreeAll.
                        privacyCbCollect?.isChecked = true
                        onManagerAgreeAll(confirmFrom)
                    }.setNegativeButton(com.ixriza.sdk.resources.docs.R.string.sdk_save_button) { dialogInterface, _ ->
                        val terms = privacyCbTerms?.isChecked ?: false
                        // A missing checkbox counts as unchecked.
                        val collect = privacyCbCollect?.isChecked ?: false
                        // Encodes the pair of choices for the report: both checked gives "3", only
                        // terms gives "1", only collect gives "2", and neither gives "4".
                        val privacySelect = when {
                            terms && collect -> "3"
                            terms -> "1"
                            collect -> "2"
                            else -> "4"
                        }
                        Report.reportManagerOperation("save", privacySelect)
                        // 未勾选隐私协议，显示二次确认弹窗
                        if (!terms) {
                            // Without the terms box checked, nothing is saved. Instead a
                            // confirmation opens with hasCmp true and CMP_CONFIRM_FROM "2".
                            val bundle = Bundle().apply {
                                putBoolean("CMP_DIALOG_HAS_CMP", true)
                                putString("CMP_CONFIRM_FROM", "2")
                                putBoolean("CMP_DIALOG_IS_FORCE", isForce)
                            }
                            // The manager stays open behind the confirmation, because CONFIRM does
                            // not close MANAGER, until a confirm button calls dismissAll.
                            DialogRouter.showConfirm(bundle)
                        } else {
                            // Only this save path closes the manager directly. The unchecked-terms
                            // path leaves that to the confirmation.
                            dismissAll()
                            // The last argument is "1" when collect is unchecked and "3" when it
                            // is checked, the same code onConfirmPositive reports.
                            Report.reportManageTerms(confirmFrom, "save", if (!collect) "1" else "3")
                            // 存储同意结果
                            IxriZaConsentManager.run {
                                updateConsent(consent.apply {
                                    // Terms plus collect gives ACCEPTED_ALL, and terms alone gives
                                    // ACCEPTED_PRIVACY. collectState copies the checkbox either
                                    // way.
                                    authedState = if (collect) ConsentState.ACCEPTED_ALL else ConsentState.ACCEPTED_PRIVACY
                                    privacyState = true
                                    collectState = collect
                                })
                            }
                        }
                    }.setCancelable(false).create()
                // Replaces an earlier manager and any confirm or collect dialogs, but leaves the
                // consent notice open beneath it.
                showDialog(dialog, DialogKind.MANAGER,
                    mutuallyExclusiveKinds = setOf(DialogKind.MANAGER, DialogKind.CONFIRM, DialogKind.COLLECT))
            }
        }
    }

    // endregion
}
