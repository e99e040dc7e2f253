/*
 * Shows a hint dialog with an optional title, content text, a close icon and a confirm button, and
 * by default closes itself after a countdown. The companion functions set the fields on a new
 * instance before calling show, and onViewCreated then binds those fields to the views and builds
 * the timer. onStart starts the timer and onDetach cancels it. Every exit path (close icon,
 * confirm button, timer finish) goes through closeDialog, which the hasClosed flag guards so the
 * dismiss and the listener run at most once. onResume sizes the root view to a share of the screen
 * width, and the same width decides whether the content is centered.
 */
package com.ixriza.sdk.user.ui

import android.graphics.text.LineBreaker
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Layout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.isLandscape
import java.util.concurrent.atomic.AtomicBoolean

class UCCommonHintDialog: BaseDialogFragment() {

    private var contentText: String? = null
    private var title: String? = null
    private val tvTitle: TextView by if (view == null) FindViewLazy<TextView>(this, R.id.tvTitle) else FindViewLazy<TextView>(view!!, R.id.tvTitle)
    private val ivClose: ImageView by if (view == null) FindViewLazy<ImageView>(this, R.id.ivClose) else FindViewLazy<ImageView>(view!!, R.id.ivClose)
    private val tvContent: TextView by if (view == null) FindViewLazy<TextView>(this, R.id.tvContent) else FindViewLazy<TextView>(view!!, R.id.tvContent)
    private val btnConfirm: Button by if (view == null) FindViewLazy<Button>(this, R.id.btnConfirm) else FindViewLazy<Button>(view!!, R.id.btnConfirm)
    private val llRoot: View by if (view == null) FindViewLazy<View>(this, R.id.llRoot) else FindViewLazy<View>(view!!, R.id.llRoot)

    private val countDownSecs: Long = 5
    private var timer: CountDownTimer? = null
    /**
     * Set to true by the first closeDialog call, so a later click or a late timer finish neither
     * dismisses again nor invokes the listener a second time.
     */
    private val hasClosed = AtomicBoolean(false)
    /**
     * True for show and false for showNoCountDown. It is read in onViewCreated, so it must be set
     * before the view is created.
     */
    private var hasCountDown = true
    private var listener: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun show(
            textRes: String,
            cancelable: Boolean,
            activity: FragmentActivity,
            title: String? = null,
            listener: (() -> Unit)? = null
        ) {
            // The fields are assigned inside apply before show is called, because onViewCreated
            // reads them when the view is built.
            UCCommonHintDialog().apply {
                isCancelable = cancelable
                contentText = textRes
                this.title = title
                this.listener = listener
            }.show(activity.supportFragmentManager, StringFog.decrypt("", ""))

        }

        /**
         * 显示不会倒计时自动关闭的提示弹窗
         */
        @JvmStatic
        fun showNoCountDown(
            textRes: String,
            cancelable: Boolean,
            activity: FragmentActivity,
            title: String? = null,
            listener: (() -> Unit)? = null
        ) {
            UCCommonHintDialog().apply {
                isCancelable = cancelable
                contentText = textRes
                this.title = title
                hasCountDown = false
                this.listener = listener
            }.show(activity.supportFragmentManager, StringFog.decrypt("", ""))

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NO_TITLE, R.style.uc_dialogFragment_theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.uc_common_hint_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!title.isNullOrEmpty()) {
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.text = title
        } else {
            tvTitle?.visibility = View.GONE
        }

        ivClose?.apply {
            // When the dialog is not cancelable the icon becomes INVISIBLE rather than GONE, so it
            // still keeps its space in the layout.
            visibility = if (isCancelable) View.VISIBLE else View.INVISIBLE
            setOnClickListener {
                closeDialog()
            }
        }

        contentText?.let {
            tvContent?.text = it
        }

        //使用简单换行策略
        tvContent.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE)

        btnConfirm.setOnClickListener {
            closeDialog()
        }

        //倒计时关闭dialog
        if (hasCountDown){
            // Runs 5 * 1000 = 5000 ms with 1000 ms ticks, and only onFinish acts. The timer is
            // created here but only started in onStart.
            timer = object :CountDownTimer(countDownSecs*1000,1000) {
                override fun onTick(millisUntilFinished: Long) {
                    //空实现
                }

                override fun onFinish() {
                    closeDialog()
                }

            }
        }

        // Measures against the same width that onResume later applies to llRoot, so the centering
        // decision matches the final dialog size.
        handleContentGravity(getDialogWidth())

    }

    override fun onResume() {
        super.onResume()
        llRoot.layoutParams?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        llRoot.layoutParams?.apply {
            width = getDialogWidth()
        }
    }

    private fun closeDialog() {
        // getAndSet returns the previous value. The first call sees false and proceeds, and every
        // later call sees true and returns.
        if (hasClosed.getAndSet(true)){
            return
        }
        // Cancelling before dismissing stops onFinish from firing after a manual close.
        timer?.cancel()
        timer = null
        dismissAllowingStateLoss()
        listener?.invoke()
    }

    private fun getDialogWidth(): Int {
        val screenWidth = requireActivity().getScreenWidth()
        // Example: a 1080 px wide screen in portrait gives 1080 * 0.81 = 874.8, truncated to 874.
        val percent: Double = if (isLandscape()) 0.41 else 0.81
        return (screenWidth * percent).toInt()
    }

    /**
     * 内容在一行内能放下时才水平居中
     */
    private fun handleContentGravity(dialogWidth: Int) {
        if(!contentText.isNullOrEmpty()){
            // Padding on both sides, left and right, counted together.
            val h = resources.getDimension(R.dimen.uc_common_tip_dialog_content_lr_padding).toInt() * 2
            // A throwaway TextView styled like the content, so its paint measures with the same
            // text size and font.
            val tv = TextView(requireActivity())
            TextViewCompat.setTextAppearance(tv,R.style.uc_common_hint_dialog_content_theme)
            val textWidth = Layout.getDesiredWidth(contentText!!,0, contentText!!.length,tv.paint).toInt()
            // Example: dialogWidth 874 with 24 px padding per side leaves 826. A 800 px line fits
            // and is centered, while 900 px keeps the layout's default gravity. Null or empty
            // content skips the check.
            if(textWidth <= dialogWidth - h){
                tvContent?.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The timer is null when the countdown is disabled. If onStart runs again after the dialog
        // was stopped, start restarts the full countdown.
        if(timer != null){
            timer?.start()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cancelling and clearing the timer here stops onFinish from calling closeDialog once the
        // fragment is no longer attached to its activity.
        if(timer != null){
            timer?.cancel()
            timer = null
        }
    }

}
