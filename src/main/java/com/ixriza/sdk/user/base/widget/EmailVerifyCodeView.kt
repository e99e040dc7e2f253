/*
 * An email verification-code input that inflates a layout containing a code field, a clear icon
 * and a countdown send button, and connects them to BaseInputView's text and focus callbacks.
 * Tapping send only runs the action given to setSendVerifyAction. The countdown itself starts
 * through start() or resumeCountdown. While counting, the button shows the whole seconds left in
 * the disabled colour. When it finishes, the resend label and normal colour come back. The
 * interactionEnabled flag gates the send tap, the clear tap and the button's enabled state.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.EditTextUtil

class EmailVerifyCodeView : BaseInputView {

    private val resendText: String
    private val btnCountDown by FindViewLazy<CountDownButton>(this, R.id.btnCountDown)
    private val etVerifyCode by FindViewLazy<EditText>(this, R.id.etVerifyCode)
    private val ivClose by FindViewLazy<ImageView>(this, R.id.ivClose)
    private var sendVerifyCode: (() -> Unit)? = null
    private val ll_vcode_bar by FindViewLazy<View>(this, R.id.ll_vcode_bar)

    //发送按钮倒计文字颜色
    private val countDownTextColor = StringFog.decrypt("BChdGktLETckeQ==", "UIUPahgcnVo=")

    fun setCountDownSec(value: Int) {
        countDownSec = value
    }

    /**
     * The setter pushes the value to the button so later countdowns use it. JvmName is needed
     * because the generated setter would otherwise have the same JVM signature as the explicit
     * setCountDownSec.
     */
    var countDownSec: Int = 60
        @JvmName("assignCountDownSec") set(value) {
            field = value
            btnCountDown?.countDownSecs = value
        }

    /**
     * 控制发送验证码、清空按钮的交互
     */
    private var interactionEnabled: Boolean = true

    constructor (context: Context) : this(context, null)

    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        resendText = resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_resend_linkbutton)
        inflate(context, R.layout.uc_common_input_code, this)

        setEditText(etVerifyCode)

        btnCountDown?.countDownSecs = countDownSec
        btnCountDown?.action = object : CountDownButton.Action {
            override fun format(millisUntilFinished: Long): CharSequence {
                // This runs on every tick. Integer division truncates, so 59500 ms shows "59" and
                // 900 ms shows "0".
                this@EmailVerifyCodeView.setTextColor(R.color.uc_common_send_vcode_btn_disabled_font_color)
                return (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                // The button is re-enabled only while interaction is allowed, so a locked view
                // stays locked after the countdown ends.
                btnCountDown?.isEnabled = interactionEnabled
                btnCountDown?.text = resendText
                setTextColor(R.color.uc_common_send_vcode_btn_font_color)
            }
        }
        btnCountDown?.setOnClickListener {
            if (interactionEnabled) {
                sendVerifyCode?.invoke()
            }
        }

        ivClose?.setOnClickListener {
            if (interactionEnabled) {
                etVerifyCode?.setText("")
            }
        }
        etVerifyCode?.hint =
            resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_uc_emailCode_inputbox)

        EditTextUtil.setAutoFill(this.etVerifyCode, 2)
    }

    override fun onAfterTextChanged(editable: Editable?) {
        super.onAfterTextChanged(editable)
        // The clear icon appears only when there is text and the field has focus. A null field
        // counts as focused because of the != false check.
        ivClose?.visibility =
            if (!TextUtils.isEmpty(editable?.toString()) && etVerifyCode?.hasFocus() != false) View.VISIBLE else View.GONE
        afterTextChanged?.onAfterTextChanged(editable?.toString())
    }

    override fun onFocusChanged(it: View, focus: Boolean) {
        super.onFocusChanged(it, focus)
        ivClose?.visibility =
            if (focus && !TextUtils.isEmpty(etVerifyCode?.text?.toString())) View.VISIBLE else View.GONE

        focusChangeListener?.onFocusChange(it, focus)
    }

    override fun setBoxFrameResource(resId: Int) {
        ll_vcode_bar?.setBackgroundResource(resId)
    }

    fun setSendVerifyAction(action: (() -> Unit)?) {
        this.sendVerifyCode = action
    }

    val verifyCode: String
        @JvmName("verifyCodeValue") get() = getVerifyCode()

    fun getVerifyCode(): String {
        return etVerifyCode?.text?.toString() ?: ""
    }

    fun start() {
        btnCountDown?.start()
    }

    internal fun resumeCountdown(remainingMillis: Long) {
        // Zero or negative remaining time leaves the button untouched, so no countdown is
        // restarted.
        if (remainingMillis > 0) {
            btnCountDown?.start(remainingMillis)
        }
    }

    fun stop() {
        btnCountDown?.stop()
    }

    fun setSendText(text: String) {
        btnCountDown?.text = text
    }

    fun setEnable(b: Boolean) {
        // Enabling here cannot override a locked interaction state.
        btnCountDown?.isEnabled = b && interactionEnabled
    }

    /**
     * 设置发送验证码、清空按钮的交互
     * @param enable true 正常交互。 false:不可交互
     */
    internal fun setInteractionEnabled(enable: Boolean) {
        this.interactionEnabled = enable
        etVerifyCode?.isEnabled = enable
        ivClose?.isEnabled = enable

        // When unlocking, the button stays disabled if a countdown has already started, so it
        // cannot be pressed mid-countdown.
        btnCountDown?.isEnabled =
            if (enable) btnCountDown?.hasStarted() != true
            else false
    }

    /**
     * 设置发送按钮文本颜色
     * @param colorId 文本颜色资源
     */
    private fun setTextColor(colorId: Int) {
        val textColor = resources.getColor(colorId)
        // The resolved colour is compared first, so the per-tick calls from format do not reapply
        // the same colour.
        if (btnCountDown?.currentTextColor != textColor) {
            btnCountDown?.setTextColor(textColor)
        }
    }
}
