/*
 * Shows the consent manager screen, where the user ticks a privacy box and a data collection box,
 * opens the linked documents, and saves or agrees to all. doBusiness wires the taps, builds the
 * linked checkbox texts and loads both boxes from consentViewModel. The save and agree-all buttons
 * then read the boxes, send reports and write the result back to consentViewModel. Save closes
 * through the base class only when the privacy box is ticked; otherwise it stores the choice and
 * routes to a confirm dialog. Theme hooks restyle the box backgrounds and the top margin of the
 * privacy row.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.ixriza.sdk.cmp.ixriza.Report
import com.ixriza.sdk.cmp.ixriza.dialog.strategy.DialogRouter
import com.ixriza.sdk.cmp.theme.ThemeResourceHelper
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.terms.R
import com.ixriza.sdk.resources.docs.R as DocsR

/**
 * Open for subclassing; closing is left to the super calls in the two button handlers below.
 */
open class ConsentManagerDialog : BaseConsentDialog() {
    override fun layoutId(): Int {
        return R.layout.fragment_consent_manager
    }

    // Views are looked up from the fragment until its view exists, then from the view itself
    private val privacyCb by if (view == null) {
        FindViewLazy<CheckBox?>(this, R.id.privacyCb)
    } else {
        FindViewLazy<CheckBox?>(view!!, R.id.privacyCb)
    }
    private val privacyTv by if (view == null) {
        FindViewLazy<TextView?>(this, R.id.privacyTv)
    } else {
        FindViewLazy<TextView?>(view!!, R.id.privacyTv)
    }
    private val privacyFl by if (view == null) {
        FindViewLazy<FrameLayout?>(this, R.id.privacyFl)
    } else {
        FindViewLazy<FrameLayout?>(view!!, R.id.privacyFl)
    }
    private val collectCb by if (view == null) {
        FindViewLazy<CheckBox?>(this, R.id.collectCb)
    } else {
        FindViewLazy<CheckBox?>(view!!, R.id.collectCb)
    }
    private val collectTv by if (view == null) {
        FindViewLazy<TextView?>(this, R.id.collectTv)
    } else {
        FindViewLazy<TextView?>(view!!, R.id.collectTv)
    }
    private val collectFl by if (view == null) {
        FindViewLazy<FrameLayout?>(this, R.id.collectFl)
    } else {
        FindViewLazy<FrameLayout?>(view!!, R.id.collectFl)
    }

    /**
     * Only used to apply the theme's top margin in applyThemeDimens.
     */
    private val privacyLl by if (view == null) {
        FindViewLazy<LinearLayout?>(this, R.id.privacyLl)
    } else {
        FindViewLazy<LinearLayout?>(view!!, R.id.privacyLl)
    }

    /**
     * Sets up the toggles on both boxes and their frames, the tappable document links and the
     * button labels, then loads the stored consent.
     */
    override fun doBusiness() {
        // The box and its surrounding frame both flip the same box, so a tap on either toggles it.
        // The test isChecked != true turns false into true and true into false, and a null box
        // skips the assignment.
        privacyCb?.setOnClickListenerWithAnimation(
            scaleAnimator = R.animator.animation_icon_scale,
            restoreAnimator = R.animator.animation_icon_scale_restore
        ) {
            privacyCb?.isChecked = privacyCb?.isChecked != true
        }
        privacyFl?.setOnClickListenerWithAnimation(
            scaleAnimator = R.animator.animation_icon_scale,
            restoreAnimator = R.animator.animation_icon_scale_restore
        ) {
            privacyCb?.isChecked = privacyCb?.isChecked != true
        }
        // Turns the terms text into two tappable links, each sending both reports for the tap
        // before opening its document.
        privacyTv?.apply {
            highlightColor = Color.TRANSPARENT
            val userAgreement = resources.getString(DocsR.string.sdk_cmp_info_user_agreement)
            val privacyPolicy = resources.getString(DocsR.string.sdk_cmp_info_privacy_policy)
            val checkboxContent = resources.getString(DocsR.string.sdk_cmp_checkbox_terms)
            val finalCheckboxContent = StringUtil.documentReplace(checkboxContent, userAgreement, privacyPolicy)
            val spannableStr = SpannableString(finalCheckboxContent)
            // indexOf finds only the first match. If a word is missing it returns -1, and setSpan
            // throws for the negative start, so the resource text must contain both words. For
            // example, a 14-letter agreement name found at index 20 is linked over 20 to 34.
            val userAgreementStart = spannableStr.indexOf(userAgreement)
            val userAgreementEnd = userAgreementStart + userAgreement.length

            spannableStr.setSpan(generateClickSpan {
                Report.reportManageTerms(optTime, OptType.USER_AGREEMENT)
                Report.reportManagerOperation(OptType.USER_AGREEMENT)
                openTerms()
            }, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val privacyPolicyStart = spannableStr.indexOf(privacyPolicy)
            val privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length
            spannableStr.setSpan(generateClickSpan {
                Report.reportManageTerms(optTime, OptType.PRIVACY_POLICY)
                Report.reportManagerOperation(OptType.PRIVACY_POLICY)
                openPolicy()
            }, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            text = spannableStr
            // The link movement method lets the text view pass taps on to the spans set above, and
            // the transparent highlight hides the tap highlight on them.
            movementMethod = LinkMovementMethod.getInstance()
        }
        collectTv?.apply {
            highlightColor = Color.TRANSPARENT
            val collectWord = resources.getString(DocsR.string.sdk_cmp_checkbox_collect)
            val checkboxContent =
                resources.getString(DocsR.string.sdk_cmp_checkbox_auth)
            // Same pattern as the terms text, with one link that opens the data collection dialog
            // through DialogRouter.
            val finalCheckboxContent = StringUtil.documentReplace(checkboxContent, collectWord)
            val spannableStr = SpannableString(finalCheckboxContent)

            val start = spannableStr.indexOf(collectWord)
            val policyEnd = start + collectWord.length
            spannableStr.setSpan(generateClickSpan {
                Report.reportManageTerms(optTime, OptType.PERSONAL_DATA)
                Report.reportManagerOperation(OptType.PERSONAL_DATA)
                DialogRouter.showCollect()
            }, start, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            text = spannableStr
            movementMethod = LinkMovementMethod.getInstance()
        }
        collectCb?.setOnClickListenerWithAnimation(
            scaleAnimator = R.animator.animation_icon_scale,
            restoreAnimator = R.animator.animation_icon_scale_restore
        ) {
            collectCb?.isChecked = collectCb?.isChecked != true
        }
        collectFl?.setOnClickListenerWithAnimation(
            scaleAnimator = R.animator.animation_icon_scale,
            restoreAnimator = R.animator.animation_icon_scale_restore
        ) {
            collectCb?.isChecked = collectCb?.isChecked != true
        }
        // The negative button acts as save and the positive as agree all; see onNegativeClick and
        // onPositiveClick.
        refuseTx?.text = resources.getString(DocsR.string.sdk_save_button)
        confirmTx?.text = resources.getString(DocsR.string.sdk_agree_all_button)

        // Done last so the stored consent, not the layout default, sets the starting state of both
        // boxes.
        collectCb?.isChecked = consentViewModel.consent.collectState
        privacyCb?.isChecked = consentViewModel.consent.privacyState
    }

    /**
     * Both theme entry points restyle the boxes after the base styling, so a theme refresh also
     * redraws the box backgrounds.
     */
    override fun applyThemeResources() {
        super.applyThemeResources()
        applyThemeCheckBox()
    }

    override fun refreshThemeUI() {
        super.refreshThemeUI()
        applyThemeCheckBox()
    }

    /**
     * Sends the close to both report calls, the first with the current optTime.
     */
    override fun reportClose() {
        Report.reportManageTerms(optTime, OptType.CLOSE)
        Report.reportManagerOperation(OptType.CLOSE)
    }

    /**
     * Save maps the two boxes to one code for the operation report, then either confirms or
     * closes. With only privacy ticked, the report gets Terms.POLICY and the stored state is
     * ACCEPTED_PRIVACY with privacy true and collect false.
     */
    override fun onNegativeClick() {
        val privacyCheck = privacyCb?.isChecked == true
        val collectCheck = collectCb?.isChecked == true
        val check = if (privacyCheck && collectCheck) {
            OptSource.TERMS
        } else if (privacyCheck) {
            Terms.POLICY
        } else if (collectCheck) {
            Terms.DATA
        } else {
            Terms.NONE
        }
        Report.reportManagerOperation(OptType.SAVE, check)
        // An unticked privacy box stores the raw box values and opens the confirm dialog instead
        // of closing. A null privacy box compares as not false, so it takes the accepting branch.
        if (privacyCb?.isChecked == false) {
            consentViewModel.updateConsent(
                privacyState = privacyCb?.isChecked,
                collectState = collectCb?.isChecked
            )
            // Tells the confirm dialog that it came from this manager and whether this dialog was
            // forced.
            DialogRouter.showConfirm(Bundle().apply {
                this.putBoolean("CMP_DIALOG_HAS_CMP", true)
                this.putString("CMP_CONFIRM_FROM", OptSource.MANAGER)
                this.putBoolean("CMP_DIALOG_IS_FORCE", isForce)
            })
        } else {
            // With privacy ticked, the save report sends BOTH or POLICY depending on the collect
            // box, and the stored state follows the same split.
            reportStartupEvent(StartupEvent.CMP_CLOSE_AGREE, Page.MANAGER)
            Report.reportManageTerms(
                optTime,
                OptType.SAVE,
                if (collectCb?.isChecked == true) Terms.BOTH else Terms.POLICY
            )
            consentViewModel.updateConsent(
                when {
                    collectCb?.isChecked == true -> ConsentState.ACCEPTED_ALL
                    else -> ConsentState.ACCEPTED_PRIVACY
                }, true, collectCb?.isChecked
            )
            // Only this branch closes through the base handler.
            super.onNegativeClick()
        }
    }

    /**
     * Ticks both boxes so the screen matches the ACCEPTED_ALL state stored right after, then
     * closes through the base handler.
     */
    override fun onPositiveClick() {
        reportStartupEvent(StartupEvent.CMP_CLOSE_AGREE, Page.MANAGER)
        Report.reportManageTerms(
            optTime,
            OptType.AGREE_ALL,
            Terms.BOTH
        )
        Report.reportManagerOperation(OptType.AGREE_ALL)
        privacyCb?.isChecked = true
        collectCb?.isChecked = true
        consentViewModel.updateConsent(ConsentState.ACCEPTED_ALL, true, true)
        super.onPositiveClick()
    }

    /**
     * No dimming mask and, below, no enter animation for this dialog.
     */
    override fun withMask(): Boolean {
        return false
    }

    /**
     * Reads the manager_title_margin_top dimension from the theme helper and applies it to the
     * privacy row only when its layout params carry margins.
     */
    override fun applyThemeDimens() {
        super.applyThemeDimens()
        context?.let {
            val topMargin = ThemeResourceHelper.getDimensionDp(it, "manager_title_margin_top", 21f)
            privacyLl?.layoutParams?.let { layoutParams ->
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = topMargin
                    // Assigning the params back makes the row request a new layout, so the changed
                    // margin takes effect.
                    privacyLl?.layoutParams = layoutParams
                }
            }
        }
    }

    override fun withEnterAnimation(): Boolean {
        return false
    }

    /**
     * Builds a checked and unchecked background from the theme drawables; a missing drawable
     * leaves its state out. One drawable shared by two views would hold only one current state, so
     * the collect box gets its own copy from the constant state.
     */
    private fun applyThemeCheckBox() {
        context?.let {
            val themeHelper = ThemeResourceHelper
            val checkedBg = themeHelper.getDrawable(it, "consent_checked")
            val unCheckedBg = themeHelper.getDrawable(it, "consent_uncheck")
            val drawable = StateListDrawable()
            checkedBg?.let {
                drawable.addState(intArrayOf(android.R.attr.state_checked), it)
            }
            unCheckedBg?.let {
                drawable.addState(intArrayOf(-android.R.attr.state_checked), it)
            }
            privacyCb?.background = drawable
            collectCb?.background = drawable.constantState?.newDrawable()
        }
    }
}
