/*
 * Shows a tip dialog as a full-screen Fragment with a title, a message, up to two buttons and a
 * close icon. Callers configure it through the setters and then add it with show(); onViewCreated
 * reads that stored state once, through initDatas, to fill the views. The two buttons are stacked
 * vertically or placed side by side, depending on the measured width of their text. Back presses,
 * backdrop taps and the close icon all go through closeDialog when autoClose is set, and then
 * notify the close listener.
 */
package com.ixriza.sdk.user.ui

import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.text.LineBreaker
import android.os.Bundle
import android.text.Layout
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.findView
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.InterceptKeyEventLinearLayout

import java.util.concurrent.atomic.AtomicBoolean

class UCCommonTipDialog : Fragment() {
    /**
     * A resource id, when set, is resolved in initDatas and overwrites titleTxt, so it wins over a
     * string passed to the other setTitle overload. The same holds for the three ids below.
     */
    @StringRes
    private var titleTxtResId: Int? = null

    @StringRes
    private var messageResId: Int? = null

    @StringRes
    private var positiveBtnTextResId: Int? = null

    @StringRes
    private var negativeBtnTextResId: Int? = null

    private var showTitle: Boolean = false
    private var titleTxt: String? = null

    private var message: String? = null

    private var positiveBtnText: String? = null

    private var negativeBtnText: String? = null

    private var onNegativeButtonClickListener: OnNegativeButtonClickListener? = null
    private var onPositiveButtonClickListener: OnPositiveButtonClickListener? = null
    private var onCloseButtonClickListener: OnCloseButtonClickListener? = null

    /**
     * Set on the first back event and cleared in onResume. Back can arrive both from the
     * dispatcher callback and from the root key listener, so only one of them acts per resume.
     */
    private val atomicHandleCallback = AtomicBoolean(false)

    private var showClose = true
    private var autoClose = true

    /**
     * Lazy, so arguments are read on first use. If there are no arguments or no entry, this is an
     * empty string.
     */
    private val showPreviousFragmentTag by lazy {
        arguments?.getString(StringFog.decrypt("", "")).orEmpty()
    }

    /**
     * These lookups resolve on first access and keep the result. They must not be touched before
     * the view exists.
     */
    private val llSubContent: View? by lazy { findView(R.id.llSubContent) }

    private val llRoot: View? by lazy { findView(R.id.llRoot) }

    private val tvTitle: TextView? by lazy { findView(R.id.tvTitle) }

    private val tvContent: TextView? by lazy { findView(R.id.tvContent) }

    private val ivDialogClose: View? by lazy { findView(R.id.ivDialogClose) }

    private val viewStub: ViewStub? by lazy { findView(R.id.viewStub) }

    private val tvDriver : View ?  by lazy { findView(R.id.tvDriver) }
    
    /**
     * Both buttons live in the layout inflated from viewStub. They are first read in initDatas
     * after inflate(); reading them earlier would cache null.
     */
    private val btnConfirm: Button? by lazy { findView(R.id.btnConfirm) }
    private val btnCancel: Button? by lazy { findView(R.id.btnCancel) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Re-applies the value from getGameLanguage before the layout is inflated.
        // onConfigurationChanged repeats this.
        IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        return inflater.inflate(R.layout.uc_common_tip_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returning true consumes every touch that reaches the panel, so it is not passed on to
        // parent views. performClick keeps accessibility click handling.
        llSubContent?.setOnTouchListener { v, event ->
            v.performClick()
            true
        }
        // A tap on the root area closes when autoClose is set. The close listener always runs,
        // with a null view.
        llRoot?.setOnClickListener {
            if (autoClose){
                closeDialog()
            }
            onCloseButtonClickListener?.onClick(null)
        }

        initDatas()

        // Runs after initDatas and uses the same width formula, so the panel matches the width
        // used to pick the button layout.
        resetDimension()
    }

    /**
     * Resource ids are resolved first, so the later checks see the final strings. For example,
     * setMessage("a") plus setMessage(R.string.x) shows the resource text.
     */
    private fun initDatas() {
        titleTxtResId?.let { titleTxt = getStringById(it) }
        messageResId?.let { message = getStringById(it) }
        positiveBtnTextResId?.let { positiveBtnText = getStringById(it) }
        negativeBtnTextResId?.let { negativeBtnText = getStringById(it) }

        val dialogWidth = getDialogWidth()

        ivDialogClose?.visibility = if (showClose) View.VISIBLE else View.GONE
        tvTitle?.text = titleTxt
        tvTitle?.visibility = if (showTitle) View.VISIBLE else View.GONE

        tvContent?.text = message
        tvContent?.breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        ivDialogClose?.setOnClickListener {
            closeDialog()
            onCloseButtonClickListener?.onClick(it)
        }

        // With only one non-empty button text, or none, the vertical layout is always used and the
        // divider is hidden. Both texts are needed for the horizontal layout to be considered.
        if (TextUtils.isEmpty(positiveBtnText) || TextUtils.isEmpty(negativeBtnText)) {
            viewStub?.setLayoutResource(R.layout.uc_common_tip_dialog_vertical_buttons)
            viewStub?.inflate()
            // tvDriver is looked up here, after inflate, so it can be found in the stub's layout.
            tvDriver?.visibility = View.GONE
        } else {
            // Side by side only if each text fits in half the usable width; see
            // isTextLengthOverflow.
            if (isTextLengthOverflow(dialogWidth)) {
                viewStub?.setLayoutResource(R.layout.uc_common_tip_dialog_vertical_buttons)
            } else {
                viewStub?.setLayoutResource(R.layout.uc_common_tip_dialog_horizontal_buttons)
            }
            viewStub?.inflate()
        }


        if (!TextUtils.isEmpty(positiveBtnText)) {
            btnConfirm?.visibility = View.VISIBLE
            btnConfirm?.text = positiveBtnText
            btnConfirm?.setOnClickListener {
                if (autoClose){
                    closeDialog()
                }
                onPositiveButtonClickListener?.onClick(it)
            }
        } else {
            btnConfirm?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(negativeBtnText)) {
            btnCancel?.visibility = View.VISIBLE
            btnCancel?.text = negativeBtnText
            btnCancel?.setOnClickListener {
                if (autoClose){
                    closeDialog()
                }
                onNegativeButtonClickListener?.onClick(it)
            }
        } else {
            btnCancel?.visibility = View.GONE
        }

        // Needs the final message text, so it runs after the strings are resolved.
        handleContentGravity(dialogWidth)
    }

    override fun onResume() {
        super.onResume()
        // Re-arms back handling each time the dialog returns to the foreground.
        atomicHandleCallback.set(false)
        interceptBackEvent()
        hideNavigation(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The dispatcher callback is tied to viewLifecycleOwner, so it is removed when the view is
     * destroyed. The key listener covers back keys that reach the focused root view.
     */
    fun interceptBackEvent() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            })

        // A lazy property cannot be smart-cast, hence the explicit cast below.
        if (llRoot is InterceptKeyEventLinearLayout) 
        {
            //view的焦点事件
            llRoot?.isClickable = true
            llRoot?.isFocusable = true
            llRoot?.isFocusableInTouchMode = true
            // The root needs focus for its key listener to receive the back key.
            llRoot?.requestFocus()

            (llRoot as InterceptKeyEventLinearLayout).OnKeyBackListener {
                handleBackPressed()
            }
        }
    }

    private fun handleBackPressed() {
        // Only the first caller after onResume gets through; later back events are ignored until
        // the next resume.
        if (atomicHandleCallback.compareAndSet(false, true)) {
            if (autoClose){
                closeDialog()
            }
            onCloseButtonClickListener?.onClick(null)
        }
    }
    private fun resetDimension() {
        // Overrides the layout's size so the panel wraps its content height at the computed width.
        llSubContent?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        llSubContent?.layoutParams?.width = getDialogWidth()
    }

    private fun getDialogWidth(): Int {
        // For example, a 1080 px wide portrait screen gives (1080 × 0.81).toInt() = 874. A 2400 px
        // landscape screen gives 984.
        return (getScreenWidth(requireActivity()) * if (isLandscape(this)) 0.41 else 0.81).toInt()
    }

    /**
     * Measures each button label with a throwaway Button styled like the real ones. Returns true,
     * meaning vertical layout, if either label plus its padding is wider than one half-slot. For
     * example, dialogWidth 874, margins 40 and interval 20 give (874 − 40 − 20) / 2 = 407.
     */
    private fun isTextLengthOverflow(dialogWidth: Int): Boolean {
        // Without a stub nothing can be measured, so the vertical layout is chosen.
        if (viewStub == null) return true

        return try {
            val marginWidth =
                (viewStub!!.layoutParams as? ViewGroup.MarginLayoutParams)?.run { leftMargin + rightMargin }
                    ?: 0
            val buttonMaxWidth = (dialogWidth - marginWidth - resources.getDimension(R.dimen.uc_tip_dialog_buttons_driver_interval).toInt()) / 2
            val padding =
                resources.getDimension(R.dimen.uc_tip_dialog_button_txt_padding).toInt() * 2

            val mTempBtn = Button(requireActivity())
            TextViewCompat.setTextAppearance(mTempBtn, R.style.uc_common_tip_dialog_btn_theme)
            val textPaint = mTempBtn.paint
            // Bold is set after the style so measurement uses the bold typeface.
            textPaint.typeface = Typeface.DEFAULT_BOLD

            val positiveBtnTextWidth = when {
                this.positiveBtnText.isNullOrEmpty() -> 0
                else -> {
                    mTempBtn.text = this.positiveBtnText
                    // Rounded up so a fractional width cannot slip just under the limit.
                    Math.ceil(
                        Layout.getDesiredWidth(
                            this.positiveBtnText!!,
                            textPaint
                        ).toDouble()
                    ).toFloat().toInt() + padding
                }
            }

            val negativeBtnTextWidth = when {
                this.negativeBtnText.isNullOrEmpty() -> 0
                else -> {
                    mTempBtn.text = this.negativeBtnText
                    Math.ceil(
                        Layout.getDesiredWidth(
                            this.negativeBtnText!!,
                            textPaint
                        ).toDouble()
                    ).toFloat().toInt() + padding
                }
            }

            positiveBtnTextWidth > buttonMaxWidth || negativeBtnTextWidth > buttonMaxWidth
        } catch (throwable: Exception) {
            LogUtil.e(Log.getStackTraceString(throwable))
            true
        }
    }

    /**
     * The setters only store values. They take effect only if called before onViewCreated, because
     * initDatas reads them once.
     */
    fun setMessage(message: String?) {
        this.message = message
    }

    fun setCloseButtonVisibility(show: Boolean) {
        this.showClose = show
    }

    /**
     * 设置UCCommonTipDialog是否自动关闭以及关闭后是否弹出上一个dialog
     * @param close true 表示自动关闭UCCommonTipDialog并且会执行popBackStack方法回到之前的dialog，
     *              false 表示取消自动关闭以及取消dismiss后执行popbackstack方法，仅执行回调
     */
    fun setAutoClosable(close:Boolean){
        autoClose = close
    }

    fun setPositiveBtnText(
        positiveBtnText: String?,
        onPositiveButtonClickListener: OnPositiveButtonClickListener?
    ) {
        this.positiveBtnText = positiveBtnText
        this.onPositiveButtonClickListener = onPositiveButtonClickListener
    }

    fun setNegativeBtnText(
        negativeBtnText: String?,
        onNegativeButtonClickListener: OnNegativeButtonClickListener?
    ) {
        this.negativeBtnText = negativeBtnText
        this.onNegativeButtonClickListener = onNegativeButtonClickListener
    }

    fun setCloseListener(onCloseButtonClickListener: OnCloseButtonClickListener?) {
        this.onCloseButtonClickListener = onCloseButtonClickListener
    }

    /**
     * The text is shown only when isShow is true. It is still replaced if a title resource id was
     * set.
     */
    fun setTitle(isShow: Boolean, text: String?) {
        showTitle = isShow
        titleTxt = text
    }

    fun setMessage(@StringRes messageResId: Int?) {
        this.messageResId = messageResId
    }

    fun setPositiveBtnText(
        @StringRes positiveBtnTextResId: Int?,
        onPositiveButtonClickListener: OnPositiveButtonClickListener?
    ) {
        this.positiveBtnTextResId = positiveBtnTextResId
        this.onPositiveButtonClickListener = onPositiveButtonClickListener
    }

    fun setNegativeBtnText(
        @StringRes negativeBtnTextResId: Int?,
        onNegativeButtonClickListener: OnNegativeButtonClickListener?
    ) {
        this.negativeBtnTextResId = negativeBtnTextResId
        this.onNegativeButtonClickListener = onNegativeButtonClickListener
    }

    fun setTitle(isShow: Boolean, @StringRes textResId: Int?) {
        showTitle = isShow
        titleTxtResId = textResId
    }

    /**
     * Centers the message only when it fits on one line within the dialog width minus both side
     * paddings. Otherwise the gravity from the layout stays.
     */
    private fun handleContentGravity(dialogWidth: Int) {
        if (message.isNullOrEmpty()) return
        val padding = resources.getDimension(R.dimen.uc_common_tip_dialog_content_lr_padding).toInt() * 2

        val temp = TextView(requireActivity())
        TextViewCompat.setTextAppearance(temp, R.style.uc_common_hint_dialog_content_theme)
        val textPaint = temp.paint
        val confirmTxtWidth =
            Layout.getDesiredWidth(message!!, 0, message!!.length, textPaint)
                .toInt()

        if (confirmTxtWidth <= dialogWidth - padding) {
            tvContent?.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * The previous fragment is shown first, then this one is finished.
     */
    private fun closeDialog() {
        showPreviousFromBackStack(this, showPreviousFragmentTag, true)
        finish(this)
    }

    /**
     * The view is the clicked button, or null when the callback comes from the backdrop or from
     * back.
     */
    fun interface OnPositiveButtonClickListener {
        fun onClick(view: View?)
    }

    fun interface OnNegativeButtonClickListener {
        fun onClick(view: View?)
    }

    fun interface OnCloseButtonClickListener {
        fun onClick(view: View?)
    }

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, dialog: UCCommonTipDialog) {
            val fragmentManager = activity.supportFragmentManager

            fragmentManager.beginTransaction().add(
                android.R.id.content, dialog, StringFog.decrypt("", "")
            ).addToBackStack(StringFog.decrypt("", "")).commit()
        }
    }
}
