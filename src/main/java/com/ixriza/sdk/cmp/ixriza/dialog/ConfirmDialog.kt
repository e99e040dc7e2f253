/*
 * Shows the second confirmation step and reads from its arguments where it came from and whether
 * CMP is involved. Its card has fixed ratios and wraps its content height. The theme's withRefuse
 * flag picks between a two-button row and a single full-width confirm shown with the close button.
 * Agree and exit each send a startup event, a manage-terms, a second-confirm and a
 * second-operation report, then update the shared ConsentViewModel and close.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

import android.view.View
import com.ixriza.sdk.cmp.ixriza.Report
import com.ixriza.sdk.cmp.theme.ThemeResourceHelper
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.resources.docs.R

/**
 * 二次确认弹窗
 */
internal open class ConfirmDialog : BaseConsentDialog() {

    /**
     * Passed to reportSecondConfirm as the source; empty when the argument is missing.
     */
    private val from: String by lazy {
        arguments?.getString("CMP_CONFIRM_FROM") ?: ""
    }

    /**
     * Selects the startup event ids and whether updateConsent gets a third argument.
     */
    private val hasCmp: Boolean by lazy {
        arguments?.getBoolean("CMP_DIALOG_HAS_CMP", false) ?: false
    }

    /**
     * 弹窗宽高比例
     */
    override val dialogRatio: Float
        get() = 0.5730519f

    /**
     * Landscape uses 0.47066668 of the short edge and portrait 0.82133335. In landscape at 1080 px
     * the height is 508 and the width 886 (508 / 0.5730519); in portrait the width is 887 and the
     * height wraps.
     */
    override val edgeRatio: Float
        get() = if (requireContext().let { ScreenUtil.isLandscape(it) }) 0.47066668f else 0.82133335f


    override fun layoutId(): Int {
        return com.ixriza.sdk.terms.R.layout.fragment_confirm
    }

    /**
     * True only when a theme config exists and says withRefuse is false, so the close button
     * stands in for the hidden refuse button.
     */
    override fun withCloseBt(): Boolean {
        return getThemeConfig()?.withRefuse == false
    }

    override fun withAdjustHeight(): Boolean {
        return true
    }

    private fun updateRefuseVisibility() {
        // Without refuse, this hides it and the spacer, sizes the button row from the theme and
        // uses the full-width confirm drawable. Otherwise it shows both again and uses the normal
        // confirm drawable.
        if (getThemeConfig()?.withRefuse == false) {
            spacer?.visibility = View.GONE
            refuseTx?.visibility = View.GONE
            btLl?.layoutParams?.width =
                if (requireContext().let { ScreenUtil.isLandscape(it) }) {
                    requireContext().let {
                        ThemeResourceHelper.getDimensionDp(it, "bt_ll_width_landscape", -1f)
                    }
                } else {
                    requireContext().let {
                        ThemeResourceHelper.getDimensionDp(it, "bt_ll_width_portrait", -1f)
                    }
                }
            ThemeResourceHelper.getDrawable(requireContext(), "btn_confirm_full")?.let {
                confirmTx?.background = it.mutate()
            }
        } else {
            refuseTx?.visibility = View.VISIBLE
            spacer?.visibility = View.VISIBLE
            ThemeResourceHelper.getDrawable(requireContext(), "btn_confirm")?.let {
                confirmTx?.background = it.mutate()
            }
        }
    }

    override fun applyThemeBackground() {
        context?.let { context ->
            ThemeResourceHelper.getDrawable(context, "confirm_bg")?.let {
                dialogLl?.background = it.mutate()
            }
        }
    }

    override fun applyThemeButtons() {
        super.applyThemeButtons()
        // Runs after the base button theming, so the confirm drawable chosen here is the one that
        // stays.
        updateRefuseVisibility()
    }

    override fun doBusiness() {
        // 12 dp horizontal padding on the row and a 10 dp spacer between the buttons.
        btLl?.setPadding(
            ScreenUtil.dp2px(requireContext(), 12f),
            0,
            ScreenUtil.dp2px(requireContext(), 12f),
            0
        )
        spacer?.layoutParams?.width = ScreenUtil.dp2px(requireContext(), 10f)

        refuseTx?.text = refuseTx?.resources?.getString(R.string.sdk_uc_restrict_quit)
        confirmTx?.text = confirmTx?.resources?.getString(R.string.sdk_agree_button)
    }

    override fun onClose() {
        Report.reportSecondOperation("privacy_secondary_close")
        super.onClose()
    }

    override fun onNegativeClick() {
        reportStartupEvent(if (hasCmp) "1000105" else "1000109", "secondconfirm")
        // termsselect is "2" when collection was allowed and "4" when not; collectState is also
        // passed unchanged to updateConsent.
        if (consentViewModel.consent.collectState) {
            Report.reportManageTerms(optTime, "save", "2")
        } else {
            Report.reportManageTerms(optTime, "save", "4")
        }
        Report.reportSecondConfirm(optTime, "exit", from)
        Report.reportSecondOperation("privacy_secondary_exit")
        consentViewModel.updateConsent(
            ConsentState.REJECTED,
            false,
            consentViewModel.consent.collectState
        )
        super.onNegativeClick()
    }

    override fun onPositiveClick() {
        reportStartupEvent(if (hasCmp) "1000103" else "1000108", "secondconfirm")
        Report.reportManageTerms(optTime, "save", "3")
        Report.reportSecondConfirm(optTime, "agree", from)
        Report.reportSecondOperation("privacy_secondary_agree")

        // With CMP, hasCmp (true) is passed explicitly; otherwise updateConsent's own default
        // applies.
        if (hasCmp) {
            consentViewModel.updateConsent(ConsentState.ACCEPTED_ALL, true, hasCmp)
        } else {
            consentViewModel.updateConsent(ConsentState.ACCEPTED_ALL, true)
        }

        super.onPositiveClick()
    }
}
