/*
 * Android dialog fragment that asks the user to accept the user agreement and privacy policy, and,
 * when the CMP_DIALOG_HAS_CMP argument is true, shows an extra CMP section whose custom-settings
 * link opens the manager dialog. doBusiness fills the texts and wires the links and buttons. One
 * rule controls the refuse button, the confirm background, onClose and withCloseBt: refuse is
 * hidden when the theme sets withRefuse to false, or when the dialog is not forced and the stored
 * consent is REJECTED. Agreeing stores ACCEPTED_ALL before the base handling runs. Rejecting opens
 * the confirm dialog.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ixriza.sdk.cmp.ixriza.Report
import com.ixriza.sdk.cmp.ixriza.dialog.strategy.DialogRouter
import com.ixriza.sdk.cmp.theme.ThemeResourceHelper
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.setDebouncedOnClickListener
import com.ixriza.sdk.terms.R
import com.ixriza.sdk.resources.docs.R as DocsR

/**
 * Consent dialog.
 *
 * Displays privacy policy, terms of service, and CMP settings if applicable.
 * Handles user acceptance/rejection and reports the related events.
 * Supports both CMP (Consent Management Platform) and non-CMP flows.
 */
open class ConsentDialog : BaseConsentDialog() {

    /**
     * Captured when the instance is constructed; report() subtracts it, so the logged duration
     * runs from construction to the first onResume.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Set by report() so that pageRendered is logged once per instance, even though onResume can
     * run many times.
     */
    private var reported = false

    /**
     * These delegates are created during construction, while view is still null, so each one takes
     * the fragment-based branch of findViewLazy.
     */
    private val agreementTx: TextView? by findViewLazy(R.id.agreementTx)
    private val privacyTx: TextView? by findViewLazy(R.id.privacyTx)
    private val consentCmpLl: LinearLayout? by findViewLazy(R.id.consentCmpLl)
    private val cmpSettingTx: TextView? by findViewLazy(R.id.cmpSettingTx)
    private val cmpConfirmContentTx: TextView? by findViewLazy(R.id.cmpConfirmContentTx)
    private val cmpCollectContentTx: TextView? by findViewLazy(R.id.cmpCollectContentTx)
    private val consentScroller: ScrollView? by findViewLazy(R.id.consentScroller)

    /**
     * Read lazily so the arguments are in place first; missing arguments or a missing key give
     * false, which selects the non-CMP flow everywhere.
     */
    private val hasCmp: Boolean by lazy {
        arguments?.getBoolean("CMP_DIALOG_HAS_CMP", false) ?: false
    }

    // Looks the view up through the fragment, or through its root view when one already exists.
    private fun <T : View> findViewLazy(id: Int): Lazy<T?> {
        val root = view
        return if (root == null) FindViewLazy(this, id) else FindViewLazy(root, id)
    }

    /**
     * Runs the base styling, then may replace the confirm background with a full-width variant.
     */
    override fun applyThemeButtons() {
        super.applyThemeButtons()
        val ctx = context ?: return
        // The full-width background applies only when the refuse button is hidden.
        val hiding = getThemeConfig()?.withRefuse == false ||
                (!isForce && consentViewModel.consent.authedState == ConsentState.REJECTED)
        if (!hiding) return
        // mutate() gives the confirm button its own drawable state, so changes to it do not alter
        // other users of the same themed resource.
        ThemeResourceHelper.getDrawable(ctx, "btn_confirm_full")?.let { drawable ->
            confirmTx?.background = drawable.mutate()
        }
    }

    override fun applyThemeResources() {
        super.applyThemeResources()
        consentScroller?.let { applyThemeScrollbar(it) }
    }

    override fun doBusiness() {
        // The CMP flow sends startup event 1000102 and the non-CMP flow sends 1000107.
        reportStartupEvent(if (hasCmp) "1000102" else "1000107")
        consentCmpLl?.visibility = if (hasCmp) {
            View.VISIBLE
        } else {
            View.GONE
        }
        cmpConfirmContentTx?.let { textview ->
            val stringId = getStringResIdByTheme(
                DocsR.string.sdk_cmp_statement_confirm,
                DocsR.string.sdk_cmp_statement_confirm_modern
            )
            textview.text = textview.resources.getString(stringId)
        }
        cmpCollectContentTx?.let { textview ->
            val stringId = getStringResIdByTheme(
                DocsR.string.sdk_cmp_statement_auth_collect_android,
                DocsR.string.sdk_cmp_statement_auth_collect_android_modern
            )
            textview.text = textview.resources.getString(stringId)
        }
        cmpSettingTx?.let { textview ->
            textview.highlightColor = Color.TRANSPARENT
            val str = textview.resources.getString(DocsR.string.sdk_cmp_info_custom_settings)
            val stringId = getStringResIdByTheme(
                DocsR.string.sdk_cmp_statement_custom_settings,
                DocsR.string.sdk_cmp_statement_custom_settings_modern
            )
            val rawContent = textview.resources.getString(stringId)
            val fullText = SpannableString(StringUtil.documentReplace(rawContent, str))
            // The clickable span covers the first occurrence of str, from index to index +
            // str.length.
            val index = fullText.indexOf(str, 0)
            fullText.setSpan(
                generateClickSpan {
                    Report.reportCmp(optTime, "customsettings")
                    Report.reportCMPOperation("privacy_personal_click")
                    // The manager dialog receives only the force flag.
                    DialogRouter.showManager(Bundle().apply {
                        putBoolean("CMP_DIALOG_IS_FORCE", isForce)
                    })
                },
                index,
                index + str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textview.text = fullText
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            textview.movementMethod = LinkMovementMethod.getInstance()
        }
        // Clicks are debounced. The source event goes to the CMP or the terms channel, depending
        // on the flow, and every click also reports an operation event.
        agreementTx?.setDebouncedOnClickListener {
            if (hasCmp) {
                Report.reportCmp(optTime, "useragreement")
            } else {
                Report.reportTerms(optTime, "useragreement")
            }
            Report.reportCMPOperation("user_agreement_click")
            openTerms()
        }
        privacyTx?.setDebouncedOnClickListener {
            if (hasCmp) {
                Report.reportCmp(optTime, "privacypolicy")
            } else {
                Report.reportTerms(optTime, "privacypolicy")
            }
            Report.reportCMPOperation("privacy_policy_click")
            openPolicy()
        }
        refuseTx?.text = resources.getString(DocsR.string.sdk_refuse_button)
        // Called after the refuse label is set, so a hidden refuse button already carries its text
        // if it is shown again later.
        updateRefuseVisibility()
        confirmTx?.text = resources.getString(
            getStringResIdByTheme(
                DocsR.string.sdk_agree_button,
                DocsR.string.sdk_continue_game_button
            )
        )
        consentScroller?.let { applyThemeScrollbar(it) }
        // Reported last, after every view has been set up.
        Report.reportApplyAuth(hasCmp, optTime)
    }

    /**
     * The CMP flow reads an orientation-specific theme ratio and falls back to the base ratio; the
     * non-CMP flow falls back to 0.6268657f. requireContext throws if the fragment is detached.
     */
    override val dialogRatio: Float get() {
        val ctx = requireContext()
        return if (hasCmp) {
            val key =
                if (ScreenUtil.isLandscape(ctx)) "dialog_ratio_landscape" else "dialog_ratio_portrait"
            ThemeResourceHelper.getDimension(ctx, key, super.dialogRatio)
        } else {
            ThemeResourceHelper.getDimension(ctx, "dialog_ratio_non_cmp", 0.6268657f)
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_consent
    }

    /**
     * With withRefuse false the dialog closes normally. When it is not forced and consent is
     * REJECTED, closing counts as a rejection and opens the confirm dialog. In every other case it
     * closes normally.
     */
    override fun onClose() {
        if (getThemeConfig()?.withRefuse == false) {
            super.onClose()
        } else if (!isForce && consentViewModel.consent.authedState == ConsentState.REJECTED) {
            Report.reportCMPOperation("privacy_popup_close")
            onReject()
        } else {
            super.onClose()
        }
    }

    override fun onNegativeClick() {
        Report.reportCMPOperation("privacy_popup_reject")
        onReject()
    }

    /**
     * Events are reported before the consent is updated. Only the CMP flow passes the third true
     * argument, and the base handling runs last.
     */
    override fun onPositiveClick() {
        if (hasCmp) {
            reportStartupEvent("1000103", "onemtcmp")
            Report.reportCmp(optTime, "agree")
        } else {
            reportStartupEvent("1000108", "onemtcmp")
            Report.reportTerms(optTime, "agree")
        }
        Report.reportCMPOperation("privacy_popup_agree")
        if (hasCmp) {
            consentViewModel.updateConsent(ConsentState.ACCEPTED_ALL, true, true)
        } else {
            consentViewModel.updateConsent(ConsentState.ACCEPTED_ALL, true)
        }
        super.onPositiveClick()
    }

    /**
     * Calls report() before the base onResume.
     */
    override fun onResume() {
        report()
        super.onResume()
    }

    override fun refreshThemeUI() {
        super.refreshThemeUI()
        updateRefuseVisibility()
    }

    override fun reportClose() {
        Report.reportCmp(optTime, "close")
        Report.reportCMPOperation("privacy_popup_close")
    }

    /**
     * Height adjustment applies only to the non-CMP flow.
     */
    override fun withAdjustHeight(): Boolean {
        return !hasCmp
    }

    override fun withCloseBt(): Boolean {
        // Example: with no theme config, withRefuse == true is false, so a REJECTED state hides
        // the close button, while any other state shows it.
        return getThemeConfig()?.withRefuse == true || consentViewModel.consent.authedState != ConsentState.REJECTED
    }

    /**
     * Colors the scrollbar thumb from the theme's scrollerBg, with #DADADA as the fallback color.
     */
    private fun applyThemeScrollbar(scrollView: ScrollView) {
        val ctx: Context = context ?: return
        val default = Color.parseColor("#DADADA")
        val color = ThemeResourceHelper.getColor(ctx, "scrollerBg", default)
        val drawable = ColorDrawable(color)
        // API 29 and later offer a public setter; older versions write the View field through
        // reflection, and any failure is ignored, which leaves the default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scrollView.verticalScrollbarThumbDrawable = drawable
        } else {
            try {
                val field = View::class.java.getDeclaredField("mVerticalScrollbarThumbDrawable")
                field.isAccessible = true
                field.set(scrollView, drawable)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Reports the rejection on the channel for the current flow, then routes to the confirm dialog
     * without updating consent here.
     */
    private fun onReject() {
        if (hasCmp) {
            Report.reportCmp(optTime, "reject")
        } else {
            Report.reportTerms(optTime, "reject")
        }
        DialogRouter.showConfirm(Bundle().apply {
            putBoolean("CMP_DIALOG_HAS_CMP", hasCmp)
            // The source code is "1" for the CMP flow and "3" for the non-CMP flow.
            putString("CMP_CONFIRM_FROM", if (hasCmp) "1" else "3")
            putBoolean("CMP_DIALOG_IS_FORCE", isForce)
        })
    }

    private fun report() {
        if (!reported) {
            val params = mapOf(
                "opttime" to optTime,
                "area" to if (hasCmp) "1" else "2",
                "duration" to (System.currentTimeMillis() - startTime)
            )
            IxriZaLogger.logInfo(
                "common",
                "pageRendered",
                params,
                null
            )
            reported = true
        }
    }

    private fun updateRefuseVisibility() {
        // Does nothing when the refuse view is absent.
        refuseTx?.let { refuseTx ->
            val hiding = getThemeConfig()?.withRefuse == false ||
                    (!isForce && consentViewModel.consent.authedState == ConsentState.REJECTED)
            if (hiding) {
                spacer?.visibility = View.GONE
                refuseTx.visibility = View.GONE
                // When refuse is hidden, the button row width comes from an orientation-specific
                // theme dimension, and -1f is the fallback passed when the key is missing.
                btLl?.layoutParams?.let { lp ->
                    lp.width = if (ScreenUtil.isLandscape(requireContext())) {
                        ThemeResourceHelper.getDimensionDp(requireContext(), "bt_ll_width_landscape", -1f)
                    } else {
                        ThemeResourceHelper.getDimensionDp(requireContext(), "bt_ll_width_portrait", -1f)
                    }
                }
            } else {
                // When refuse is shown, only the two views' visibility changes; the row width is
                // left as it is.
                refuseTx.visibility = View.VISIBLE
                spacer?.visibility = View.VISIBLE
            }
        }
    }

}
