/*
 * A full-screen dialog fragment that shows a layout chosen by the caller, with the layout id
 * passed through the fragment arguments by show. onCreate applies the guide theme, and
 * onCreateView inflates that layout. For the settings guide layout, onViewCreated hides the email
 * and mobile rows when those login types are not integrated. setup widens the title and makes a
 * tap on the root close the dialog, then notify the listener.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.getScreenWidth

/**
 * 引导dialog: shows the given layout full screen; a tap anywhere closes it.
 */
internal class UCCommonGuideDialog : BaseUCFullScreenDialogFragment() {

    // Kept in the arguments, so a dialog the system makes again still has it
    private val resLayoutId: Int
        get() = requireArguments().getInt("resLayoutId")


    // Views are looked up lazily on first access, from the fragment or its root view.
    private val rlEmail: View? by if (view == null) {
        FindViewLazy<View>(this, R.id.rlEmail)
    } else {
        FindViewLazy<View>(view!!, R.id.rlEmail)
    }
    private val rlMobile: View? by if (view == null) {
        FindViewLazy<View>(this, R.id.rlMobile)
    } else {
        FindViewLazy<View>(view!!, R.id.rlMobile)
    }
    private val tvTitle: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvTitle)
    }

    private var listener: GuidDismissListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, so the guide theme takes
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.uc_dialogFragment_guide_theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(resLayoutId, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the settings guide layout is checked; for any other layout id both rows keep their
        // visibility.
        if (resLayoutId == R.layout.uc_common_guide_setting_dialog) {
            if (!LoginTypeMananger.hasEmailIntegrated()) {
                rlEmail?.visibility = View.GONE
            }

            if (!LoginTypeMananger.hasMobileIntegrated()) {
                rlMobile?.visibility = View.GONE
            }
        }
    }


    override fun setup() {
        tvTitle?.run {
            layoutParams?.apply {
                // The title's width is three quarters of the activity's screen width, so 1080 px
                // gives 810 px.
                width = (requireActivity().getScreenWidth() * 0.75).toInt()
            }
        }

        view?.setOnClickListener {
            // The dialog is closed before the listener runs, so the callback sees it already
            // dismissed.
            closeDialog()

            listener?.onDismiss()
        }

    }

    companion object {
        @JvmStatic
        fun show(
            activity: FragmentActivity,
            cancelable: Boolean,
            resLayoutId: Int,
            listener: GuidDismissListener? = null,
        ) {
            UCCommonGuideDialog().apply {
                isCancelable = cancelable
                // requireArguments throws if the arguments are missing, so the id must be put here
                // before show.
                arguments = Bundle().apply { putInt("resLayoutId", resLayoutId) }
                // The listener is a plain field, not an argument, so a dialog the system
                // re-creates has none.
                this.listener = listener
            }.show(activity.supportFragmentManager, StringFog.decrypt("", ""))
        }
    }

    interface GuidDismissListener {
        fun onDismiss()
    }

}
