/*
 * Shows a manual network-diagnosis dialog whose controls change as a run goes on. Tapping the
 * button passes the dialog itself as the listener to diagnoseViewModel.startDiagnose, so the
 * begin, progress and complete callbacks below drive the screen. Each callback posts its changes
 * to the view's UI thread and forwards them to the embedded DiagnoseProgressView. While a run is
 * going, the button opens ConfirmDialog. After completion, the button closes the dialog.
 */
package com.ixriza.sdk.netdiagnose.manual.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.setDebouncedOnClickCallback
import com.ixriza.sdk.netdiagnose.ali.R
import com.ixriza.sdk.user.base.util.getScreenHeight
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.isLandscape
import kotlin.math.max
import kotlin.math.min

internal class DiagnoseDialog : BaseDialog(), IDiagnoseListener {
    private val close: ImageView? by findViewLazy(R.id.closeIv)
    private val title: TextView? by findViewLazy(R.id.title)
    private val progressbar: DiagnoseProgressView? by findViewLazy(R.id.progress)
    private val tips: TextView? by findViewLazy(R.id.tips)
    private val status: TextView? by findViewLazy(R.id.statusTv)
    private val diagnoseBtn: TextView? by findViewLazy(R.id.diagnoseBtn)
    private val container: LinearLayout? by findViewLazy(R.id.root_container)

    /**
     * Landscape uses 42% of the longer screen side and portrait uses 90% of the shorter one. For
     * example, a 1080x2340 screen gives 982 px in landscape (2340*0.42) and 972 px in portrait
     * (1080*0.9). Taking max and min makes the result independent of how width and height are
     * reported. It calls requireActivity, so it is only valid while the fragment is attached.
     */
    private val dialogWidth: Int
        get() = if (requireActivity().isLandscape()) (max(
            requireActivity().getScreenWidth(),
            requireActivity().getScreenHeight()
        ) * 0.42f).toInt() else (min(
            requireActivity().getScreenWidth(),
            requireActivity().getScreenHeight()
        ) * 0.9f).toInt()

    // Looks views up through the fragment until its view exists, otherwise through the view itself
    private fun <T> findViewLazy(id: Int): Lazy<T> =
        if (view == null) FindViewLazy<T>(this, id) else FindViewLazy<T>(view!!, id)

    /**
     * The existing params object is changed in place. If the container or its params are null, the
     * size is left as the layout defines it.
     */
    private fun setupDialogDimensions(){
        container?.layoutParams?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = dialogWidth
        }
    }

    override val layoutId: Int
        get() = R.layout.dialog_diagnose

    override fun initView() {
        setupDialogDimensions()
        close?.setOnClickListener { dialog?.dismiss() }
        diagnoseBtn?.setOnClickListener {
            diagnoseViewModel.startDiagnose(this)
        }
    }

    override fun onBegin() {
        // If the fragment has no view, the whole update is skipped. Otherwise it runs later on the
        // UI thread, whatever thread the callback came from.
        view?.post {
            progressbar?.onBegin()
            // 设置弹框信息
            close?.visibility = View.GONE
            title?.visibility = View.GONE
            status?.visibility = View.VISIBLE
            tips?.apply {
                text = this.resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_diagnose_executing_content)
                setTextColor(Color.parseColor("#999999"))
            }
            diagnoseBtn?.apply {
                text = resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cancel_button)
                // This replaces the start handler, so a tap during a run asks for confirmation
                // instead of starting another diagnosis. Debouncing drops rapid repeat taps.
                setDebouncedOnClickCallback {
                    ConfirmDialog.show(requireActivity())
                }
            }
        }
    }

    override fun onCancel() {
        // Cancellation closes the whole dialog rather than resetting it.
        dialog?.dismiss()
    }

    override fun onComplete() {
        view?.post {
            progressbar?.onComplete()
            // 设置弹框信息
            tips?.visibility = View.INVISIBLE
            status?.text = resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_diagnose_complete)
            diagnoseBtn?.apply {
                text = resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button)
                // This replaces the cancel handler, so after completion the button only dismisses.
                setOnClickListener { dialog?.dismiss() }
            }
        }

    }

    override fun onProgress(progress: Int) {
        view?.post {
            // The value is passed through unchanged; the progress view renders it as text.
            progressbar?.onProgress(progress)
        }
    }

    companion object {
        @JvmStatic
        fun show(cancelable: Boolean, activity: FragmentActivity) {
            val dialogFragment = DiagnoseDialog()
            // This decides whether back press and outside touches may dismiss the dialog.
            dialogFragment.isCancelable = cancelable
            dialogFragment.show(activity.supportFragmentManager, "DiagnoseDialog")
        }
    }
}
