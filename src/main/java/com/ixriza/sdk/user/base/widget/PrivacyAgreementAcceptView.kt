/*
 * Shows a consent checkbox beside a sentence whose user-agreement and privacy-policy labels are
 * colored, tappable links, and reports check changes to one registered callback. At construction
 * the layout is inflated, then the sentence is built as a SpannableString: text before the
 * agreement label and a tail after the policy label toggle the checkbox, while each label opens a
 * web page whose URL comes from the view model. setViewModel has to be called before a label is
 * tapped, otherwise a null URL is passed to openWebPage. isAcceptPrivacyTerms is the gate callers
 * check before going on, and it shows a hint toast when the visible box is unchecked.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.provider.SocialProvider
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.viewmodels.PrivacyAgreementViewModel

class PrivacyAgreementAcceptView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Resolved lazily on first use, so it must not be read before the inflate call in init; the !!
     * throws if the inflated layout lacks this id.
     */
    private val cbPrivacyTerms: CheckBox by lazy { findViewById<CheckBox>(R.id.cbPrivacyTerms)!! }
    private val tvPrivacyTerms: TextView by lazy { findViewById<TextView>(R.id.tvPrivacyTerms)!! }
    private var listener: ((Boolean) -> Unit)? = null
    private var viewModel: PrivacyAgreementViewModel? = null

    /**
     * Kotlin runs property initializers and the init block in declaration order, so both link
     * spans must stay above init or initSpanText would read them as null.
     */
    private val termsTextTouch: ClickableSpan = object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            // A tap is ignored when the throttle helper does not count it as an effective click.
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
                return
            }

            // Null while setViewModel has not been called yet.
            val urlTerms = viewModel?.getActualServiceUrl()
            SocialProvider.openWebPage(context, urlTerms)
        }
    }

    private val privacyTextTouch: ClickableSpan = object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
                return
            }

            val urlPolicy = viewModel?.getActualPrivacyUrl()
            SocialProvider.openWebPage(context, urlPolicy)
        }
    }

    init {
        inflate(context, R.layout.uc_privacy_terms_accept_entry, this)

        initSpanText(context)

        // Runs for user taps, for the isChecked setter and for taps on the non-link text, since
        // each of these changes the CheckBox state.
        cbPrivacyTerms.setOnCheckedChangeListener { _, isChecked ->
            listener?.invoke(isChecked)
        }
    }

    private fun initSpanText(context: Context) {
        var privacyTerms =
            getStringById(context, com.ixriza.sdk.resources.docs.R.string.sdk_uc_user_agreement_label)//"User Agreement"
        val privacyPolicy =
            getStringById(context, com.ixriza.sdk.resources.docs.R.string.sdk_uc_privacy_policy_label)//"Privacy Policy"

        val text = StringUtil.documentReplace(
            getStringById(context,
                com.ixriza.sdk.resources.docs.R.string.sdk_uc_privacy_agreement_label), privacyTerms, privacyPolicy)
        val spanText = SpannableString.valueOf(text)
        // When the agreement label is absent, startIndex becomes the text length, so the whole
        // sentence toggles the checkbox; a label found at position 0 leaves no leading toggle
        // span.
        var startIndex = spanText.indexOf(privacyTerms)
        if (startIndex == -1) {
            startIndex = spanText.length
        }
        if (startIndex > 0) {
            spanText.setSpan(OtherTextTouchClickableSpan(), 0, startIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        //term of use
        var resultTriple = setColorAndClickSpanText(spanText, termsTextTouch, privacyTerms, 0)
        if (resultTriple.third > 0) {
            //privacy policy
            resultTriple = setColorAndClickSpanText(resultTriple.first,
                privacyTextTouch,
                privacyPolicy,
                resultTriple.third)

            // The trailing toggle span starts one character past the policy label's end and is
            // added only when the policy label was found after index 0 and that position still
            // lies inside the text.
            if (resultTriple.second > 0 && (resultTriple.third + 1) < spanText.length) {
                spanText.setSpan(OtherTextTouchClickableSpan(),
                    resultTriple.third + 1,
                    spanText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        tvPrivacyTerms.text = resultTriple.first
        // Hides the background highlight drawn while a link is pressed.
        tvPrivacyTerms.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the ClickableSpans on this TextView never receive taps.
        tvPrivacyTerms.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Finds searchText at or after searchStartIndex and, when found with a non-empty length,
     * attaches the click span and a color span over it. Returns the same SpannableString with
     * start and end; when not found, start is -1 and end is searchText.length - 1.
     */
    private fun setColorAndClickSpanText(
        spanText: SpannableString,
        clickObj: ClickableSpan,
        searchText: String,
        searchStartIndex: Int,
    ): Triple<SpannableString, Int, Int> {
        val colorSpan = ForegroundColorSpan(Color.parseColor(StringFog.decrypt("", "")))

        val start = spanText.indexOf(searchText, searchStartIndex)
        val end = start + searchText.length
        if (searchStartIndex <= start && start < end) {
            spanText.setSpan(clickObj, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spanText.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return Triple(spanText, start, end)
    }

    /**
     * Backed directly by the CheckBox, so setting a different value also runs the checked-change
     * listener.
     */
    var isChecked: Boolean
        get() {
            return cbPrivacyTerms.isChecked
        }
        set(value) = cbPrivacyTerms.setChecked(value)

    fun setCheckedChangeListener(listener: ((isChecked: Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun setViewModel(viewModel: PrivacyAgreementViewModel) {
        this.viewModel = viewModel
    }

    /**
     * when this view is visible, user should accept.
     * if this view is not visible, return true.
     */
    fun isAcceptPrivacyTerms(): Boolean {
        // Only this view's own visibility is checked; a visible, unchecked box shows the hint
        // toast and returns false, and every other state returns true.
        if (visibility == VISIBLE && !isChecked) {
            val context = context
            val hint = getStringById(context,
                com.ixriza.sdk.resources.docs.R.string.sdk_uc_privacy_agreement_accept_hint)
            ToastUtil.showToast(context, hint, 0)
            return false
        }
        return true
    }

    /**
     * Inner so it can reach cbPrivacyTerms; flipping the box here also runs the checked-change
     * listener.
     */
    private inner class OtherTextTouchClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            cbPrivacyTerms.isChecked = !cbPrivacyTerms.isChecked
        }
    }

}
