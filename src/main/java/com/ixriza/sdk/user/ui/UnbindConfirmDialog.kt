/*
 * Shows a confirmation dialog with an unbind button, a cancel button and a close icon, and reports
 * the user's choice as a fragment result. The companion factories store the texts in the arguments
 * bundle, either as strings or as resource ids. Lazy properties read them back, preferring a
 * string over an id. onViewCreated fills the views. onResume re-arms the one-shot result guard,
 * registers a back-press callback and sizes the layout to a share of the screen width. The
 * buttons, the icon and the back-press callback all report through dispatchResult, which sends at
 * most one result per resume and then dismisses.
 */
package com.ixriza.sdk.user.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.content.res.Configuration
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.findView
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import java.util.concurrent.atomic.AtomicBoolean

class UnbindConfirmDialog : BaseDialogFragment() {

    companion object {
        private val TAG = StringFog.decrypt("", "")
        @JvmField
        val REQUEST_KEY = StringFog.decrypt(
            "",
            ""
        )
        @JvmField
        val RESULT_KEY = StringFog.decrypt(
            "",
            ""
        )
        @JvmField
        val RESULT_UNBIND = StringFog.decrypt("", "")
        @JvmField
        val RESULT_CANCEL = StringFog.decrypt("", "")
        @JvmField
        val RESULT_EXIT = StringFog.decrypt("", "")
        private val KEY_TITLE = StringFog.decrypt("", "")
        private val KEY_CONTENT = StringFog.decrypt(
            "",
            ""
        )
        private val KEY_UNBIND_TXT = StringFog.decrypt(
            "",
            ""
        )
        private val KEY_HIGHLIGHT_TEXT = StringFog.decrypt(
            "",
            ""
        )
        private val KEY_TITLE_RES_ID = StringFog.decrypt(
            "",
            ""
        )
        private val KEY_CONTENT_RES_ID = StringFog.decrypt(
            "",
            ""
        )
        private val KEY_UNBIND_TXT_RES_ID = StringFog.decrypt(
            "",
            ""
        )

        /**
         * Colour for the highlighted part of the content. Color.parseColor throws
         * IllegalArgumentException if the decoded text is not a colour it recognises, so a bad
         * value fails when the companion is first initialised.
         */
        private var HIGHLIGHT_COLOR = Color.parseColor(
            StringFog.decrypt(
                "",
                ""
            )
        )

        /**
         * A null title or content is stored as a null string. The lazy readers then fall back to
         * the resource-id keys, which are absent here and read as 0. The result is a hidden title
         * or empty content.
         */
        fun newInstance(
            title: String?,
            content: String?,
            unbindTxt: String,
            highlightText: String? = null
        ): UnbindConfirmDialog {
            return UnbindConfirmDialog().apply {
                arguments = Bundle().also {
                    it.putString(KEY_TITLE, title)
                    it.putString(KEY_CONTENT, content)
                    it.putString(KEY_UNBIND_TXT, unbindTxt)
                    it.putString(KEY_HIGHLIGHT_TEXT, highlightText)
                }
            }
        }

        /**
         * Null ids are stored as 0, which the lazy readers treat as "no text". These id keys are
         * read because no string keys are put here, and getString returns null for them.
         */
        fun newInstance(
            titleResId: Int?,
            contentResId: Int?,
            unbindTxtResId: Int
        ): UnbindConfirmDialog {
            return UnbindConfirmDialog().apply {
                arguments = Bundle().also {
                    it.putInt(KEY_TITLE_RES_ID, titleResId ?: 0)
                    it.putInt(KEY_CONTENT_RES_ID, contentResId ?: 0)
                    it.putInt(KEY_UNBIND_TXT_RES_ID, unbindTxtResId)
                }
            }
        }
    }

    /**
     * Becomes true once a result has been sent, so later clicks or back presses are ignored.
     * onResume clears it.
     */
    private val atomicHandleCallback = AtomicBoolean(false)

    private val tvContent by lazy { findView<TextView>(R.id.tvContent) }
    private val tvTitle by lazy { findView<TextView>(R.id.tvTitle) }
    private val btnUnbind by lazy { findView<Button>(R.id.btnUnbind) }
    private val btnCancel by lazy { findView<Button>(R.id.btnCancel) }
    private val ivClose by lazy { findView<ImageView>(R.id.ivClose) }
    private val llRoot by lazy { findView<View>(R.id.llRoot) }
    private val llSubContent by lazy { findView<View>(R.id.llSubContent) }

    /**
     * Computed once, on first access, from the arguments at that time. A nonzero resource id is
     * used only when the string key gives null.
     */
    private val titleText by lazy {
        arguments?.getString(KEY_TITLE)
            ?: arguments?.getInt(KEY_TITLE_RES_ID, 0)?.takeIf { it != 0 }?.let { getStringById(it) }
    }
    private val contentText by lazy {
        arguments?.getString(KEY_CONTENT)
            ?: arguments?.getInt(KEY_CONTENT_RES_ID, 0)?.takeIf { it != 0 }?.let { getStringById(it) }
    }
    private val highlightText by lazy {
        arguments?.getString(KEY_HIGHLIGHT_TEXT)
    }
    private val unbindTxt by lazy {
        arguments?.getString(KEY_UNBIND_TXT)
            ?: arguments?.getInt(KEY_UNBIND_TXT_RES_ID, 0)?.takeIf { it != 0 }?.let { getStringById(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.uc_dialogFragment_theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.uc_unbind_confirm_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touches that no child consumes are claimed here by returning true, so they do not fall
        // through to the parent's handlers.
        llSubContent?.setOnTouchListener { v, _ ->
            v.performClick()
            true
        }
        initViews()
    }

    private fun initViews() {
        tvContent?.text = buildContentSpan()
        tvContent?.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE

        tvTitle?.let {
            // An empty or missing title removes the title view from the layout instead of leaving
            // a blank line.
            it.visibility = if (titleText.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.text = titleText
        }

        btnUnbind?.let {
            it.text = unbindTxt
            // With no unbind text the button is removed, leaving only cancel and close.
            it.visibility = if (unbindTxt.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.setOnClickListener { dispatchResult(RESULT_UNBIND) }
        }
        btnCancel?.setOnClickListener { dispatchResult(RESULT_CANCEL) }
        ivClose?.setOnClickListener { dispatchResult(RESULT_EXIT) }
        // The empty handler makes the root clickable, so taps on its background are consumed.
        llRoot?.setOnClickListener { }

        llRoot?.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun onResume() {
        super.onResume()

        // An outside tap cannot close the dialog without a result being sent.
        dialog?.setCanceledOnTouchOutside(false)
        // Re-arms the guard on each resume, so a dialog that is shown again can report once more.
        atomicHandleCallback.set(false)
        interceptBackEvent()
        resetDimension()
    }

    /**
     * Colours and bolds only the first occurrence of the highlight text. For example, with content
     * "Unbind account ABC now?" and highlight "ABC", indexOf gives 15 and both spans cover 15 to
     * 18. Missing or unmatched highlight text returns the content as plain text.
     */
    private fun buildContentSpan(): CharSequence {
        val contentText = contentText ?: return ""
        val highlightText = highlightText
        if (highlightText.isNullOrEmpty()) return contentText

        val start = contentText.indexOf(highlightText)
        if (start < 0) return contentText
        return SpannableString(contentText).apply {
            setSpan(
                ForegroundColorSpan(HIGHLIGHT_COLOR),
                start,
                start + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                start + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * The width ratio depends on orientation, so the dialog is resized on rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resetDimension()
    }

    /**
     * The callback is tied to the view lifecycle owner and is removed when the dialog's view is
     * destroyed. It sends the result value decrypted in place.
     */
    private fun interceptBackEvent() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    dispatchResult(StringFog.decrypt("", ""))
                }
            }
        )
    }

    /**
     * Both containers get the same computed width and wrap their content vertically.
     */
    private fun resetDimension() {
        llRoot?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        llRoot?.layoutParams?.width = getDialogWidth()

        llSubContent?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        llSubContent?.layoutParams?.width = getDialogWidth()
    }

    private fun dispatchResult(result: String) {
        /** 防止反复回调结果 */
        if (atomicHandleCallback.compareAndSet(false, true).not())
            return

        // Listeners registered for REQUEST_KEY receive a bundle holding the result string under
        // RESULT_KEY. dismissAllowingStateLoss lets the dismissal proceed even after the host's
        // state has been saved.
        setFragmentResult(REQUEST_KEY, Bundle().also { it.putString(RESULT_KEY, result) })
        dismissAllowingStateLoss()
    }

    /**
     * Uses 41% of the screen width in landscape and 81% otherwise, truncated toward zero. For
     * example, 1080 px in portrait gives 874.8, which becomes 874.
     */
    private fun getDialogWidth(): Int {
        return (requireActivity().getScreenWidth() * if (isLandscape())
            0.41
        else
            0.81).toInt()
    }

    /**
     * Shows the dialog under TAG in the activity's support fragment manager.
     */
    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, TAG)
    }
}
