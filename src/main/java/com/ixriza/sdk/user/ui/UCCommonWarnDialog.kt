/*
 * Shows a configurable warning dialog. Callers set the title, content, gravity, button texts and
 * listeners through the setters, then display it with the show extension. onViewCreated copies
 * those fields into the inflated views once. The view properties are lazy lookups through
 * requireView, so they resolve only after onCreateView has returned a view. onResume then sizes
 * the root to a fraction of the screen width, and the cancel path dismisses the dialog before
 * calling the negative listener.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.Layout
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.isLandscape

class UCCommonWarnDialog : BaseDialogFragment() {
    private var title: String? = null
    private var contentText: String? = null
    /**
     * NO_GRAVITY keeps the layout's own gravity; any other value overrides it in onViewCreated.
     */
    private var contentGravity: Int = Gravity.NO_GRAVITY
    private var positiveTxt: String? = null
    private var negativeTxt: String? = null
    private var onPositiveListener: (() -> Unit)? = null
    private var onNegativeListener: (() -> Unit)? = null

    /**
     * Each lookup throws from requireView if it is touched before the view exists, and the !!
     * fails if the layout lacks the id.
     */
    private val tvContent: TextView by lazy { requireView().findViewById<TextView>(R.id.tvContent)!! }
    private val tvTitle: TextView by lazy { requireView().findViewById<TextView>(R.id.tvTitle)!! }
    private val btnConfirm: Button by lazy { requireView().findViewById<Button>(R.id.btnConfirm)!! }
    private val btnCancel: Button by lazy { requireView().findViewById<Button>(R.id.btnCancel)!! }
    private val llRoot: View by lazy { requireView().findViewById<View>(R.id.llRoot)!! }
    private val tvDriver: TextView by lazy { requireView().findViewById<TextView>(R.id.tvDriver)!! }

    /**
     * The setters only store values. Call them before the view is created, because onViewCreated
     * reads them once and nothing pushes later changes to the views.
     */
    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: String) {
        this.contentText = content
    }

    fun setContentGravity(gravity: Int) {
        this.contentGravity = gravity
    }

    fun setPositiveListener(txt: String, listener: () -> Unit) {
        this.positiveTxt = txt
        this.onPositiveListener = listener
    }

    fun setNegativeListener(txt: String, listener: () -> Unit) {
        this.negativeTxt = txt
        this.onNegativeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.uc_dialogFragment_theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uc_common_warn_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvContent.text = contentText
        if (contentGravity != Gravity.NO_GRAVITY) {
            tvContent.gravity = contentGravity
        }
        // Only an empty title hides the view; a null title leaves it visible with no text.
        tvTitle.visibility = if (title?.isEmpty() == true) View.GONE else View.VISIBLE
        tvTitle.text = title
        tvContent.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE

        btnConfirm.text = positiveTxt
        // The confirm click only calls the listener and does not dismiss the dialog itself.
        btnConfirm.setOnClickListener {
            onPositiveListener?.invoke()
        }

        // Cancel is shown only when its text is non-empty, so without that text the negative
        // listener is never reached through this button.
        if (TextUtils.isEmpty(negativeTxt)) {
            btnCancel.visibility = View.GONE
        } else {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = negativeTxt
            btnCancel.setOnClickListener {
                closeDialog()
            }
        }

        // The divider appears only when both button texts are non-empty.
        tvDriver.visibility = if (!TextUtils.isEmpty(negativeTxt) && !TextUtils.isEmpty(positiveTxt)) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume, after the view exists, so the root wraps its height and takes the
        // computed width.
        llRoot.layoutParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        llRoot.layoutParams?.width = getDialogWidth()
    }

    private fun closeDialog() {
        // The dialog is dismissed first, so the listener runs while it is already closing. The
        // state-loss variant does not fail when state has been saved.
        dismissAllowingStateLoss()
        onNegativeListener?.invoke()
    }

    private fun getDialogWidth(): Int {
        val activity = requireActivity()
        // For a 1080-pixel screen width in portrait, this gives 1080 × 0.81 = 874.8, truncated to
        // 874.
        val widthOffset = if (isLandscape()) 0.41 else 0.81
        return (activity.getScreenWidth() * widthOffset).toInt()
    }
}

internal fun UCCommonWarnDialog.show(activity: FragmentActivity) {
    show(activity.supportFragmentManager, StringFog.decrypt("", ""))
}
