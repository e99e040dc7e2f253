/*
 * Builds one settings row from an inflated layout and fills it from the ucAccountStyle XML
 * attributes: an optional icon, a label, an optional sub label, a hint, a divider, and a trailing
 * control. The trailing control is either a navigation arrow or a switch. The constructor inflates
 * the layout, reads the attributes into mAttrs, and lets initView apply and recycle them. After
 * that, callers change the row only through the public setters. These setters change the same
 * views, so they can override what the XML chose.
 */
package com.ixriza.sdk.user.ui.setting.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.user.base.R

class SettingItemWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Every use of these views goes through a safe call, so a view missing from the layout makes
     * its step do nothing.
     */
    private val ucAccountInfoIconIv by FindViewLazy<ImageView>(this, R.id.ucAccountInfoIconIv)
    private val ucAccountInfoLabelTx by FindViewLazy<TextView>(this, R.id.ucAccountInfoLabelTx)
    private val ucAccountInfoSubLabelTx by FindViewLazy<TextView>(this, R.id.ucAccountInfoSubLabelTx)
    private val ucAccountInfoStatusTx by FindViewLazy<TextView>(this, R.id.ucAccountInfoStatusTx)
    private val ucAccountInfoHintTx by FindViewLazy<TextView>(this, R.id.ucAccountInfoHintTx)
    private val ucAccountInfoLineV by FindViewLazy<View>(this, R.id.ucAccountInfoLineV)
    private val switchSecurityPwdSc by FindViewLazy<SwitchCompat>(this, R.id.switchSecurityPwdSc)
    private val ucAccountInfoNavIv by FindViewLazy<ImageView>(this, R.id.ucAccountInfoNavIv)


    /**
     * Only valid during construction, because initView recycles it after its last read, so no
     * later method may read it.
     */
    private var mAttrs: TypedArray? = null

    init {
        // Inflation must come before initView, since the view lookups search this row's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.uc_setting_item_view, this)
        mAttrs = context.obtainStyledAttributes(attrs, R.styleable.ucAccountStyle)
        initView()
    }

    private fun initView() {
        tryCatch {
            ucAccountInfoIconIv?.apply {
                // A zero result means the attribute is absent, because getResourceId returns the
                // given default 0, so the icon is hidden.
                val iconRes = mAttrs?.getResourceId(R.styleable.ucAccountStyle_ucIcon,0) ?: 0
                if (iconRes > 0) {
                    setImageResource( iconRes)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            ucAccountInfoLabelTx?.text = mAttrs?.getString(R.styleable.ucAccountStyle_ucLabel)

            val labelSub = mAttrs?.getString(R.styleable.ucAccountStyle_ucSubLabel)
            ucAccountInfoSubLabelTx?.apply {
                visibility = if (labelSub.isNullOrEmpty()) View.GONE else View.VISIBLE
                text = labelSub
            }
            // Without a sub label the label container may stretch to the right edge
            if (labelSub.isNullOrEmpty()) {
                // Reassigning layoutParams makes the changed rule take effect; with any other
                // params type the container is left as it is.
                this.findViewById<View>(R.id.ucAccountInfoLabelContainer)?.apply {
                    val params = this.layoutParams
                    if (params is RelativeLayout.LayoutParams) {
                        params.removeRule(RelativeLayout.LEFT_OF)
                        params.rightMargin = 0
                        this.layoutParams = params
                    }
                }
            }

            ucAccountInfoHintTx?.apply {
                text = mAttrs?.getString(R.styleable.ucAccountStyle_ucHint)
            }

            ucAccountInfoLineV?.visibility =
                if (mAttrs?.getBoolean(R.styleable.ucAccountStyle_ucShowDivider, false) == true)  View.VISIBLE else View.GONE


            // With ucShowSwitch set, the switch replaces the arrow; it is not clickable, so its
            // state changes only through setChecked.
            if (mAttrs?.getBoolean(R.styleable.ucAccountStyle_ucShowSwitch, false) == true) {
                ucAccountInfoNavIv?.visibility = View.GONE
                switchSecurityPwdSc?.apply {
                    visibility = View.VISIBLE
                    isClickable = false
                }

            } else {
                ucAccountInfoNavIv?.visibility = View.VISIBLE
                switchSecurityPwdSc?.visibility = GONE
            }
            mAttrs?.recycle()
        }
    }

    /**
     * Besides the status, this always shows the arrow and hides the switch. For example, an empty
     * string hides the status but still shows the arrow.
     */
    fun setStatusText(str: String?) {
        ucAccountInfoStatusTx?.apply {
            visibility = if (str.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = str
        }
        ucAccountInfoNavIv?.visibility = View.VISIBLE
        switchSecurityPwdSc?.visibility = GONE
    }

    /**
     * The hint is made visible even when str is empty.
     */
    fun setContent(str: String) {
        ucAccountInfoHintTx?.apply {
            text = str
            visibility = View.VISIBLE
        }
    }

    fun getContent() = ucAccountInfoHintTx?.text.toString()

    /** The same text, for the callers that use it as a property. */
    var content: String
        /**
         * The JvmName annotations give the accessors distinct JVM names, because getContent() and
         * setContent(String) already take those signatures.
         */
        @JvmName("contentValue") get() = getContent()
        @JvmName("assignContent") set(value) = setContent(value)

   /**
    * Returns false when the switch view is absent.
    */
   fun isChecked():Boolean = switchSecurityPwdSc?.isChecked ?:false

    /**
     * Android's setOnClickListener marks the switch clickable again, so taps then reach the
     * callback.
     */
    fun setCheckClickListener(callback: (() -> Unit)? = null){
        switchSecurityPwdSc?.setOnClickListener {
            callback?.invoke()
        }
    }

    fun setChecked(check:Boolean){
        switchSecurityPwdSc?.isChecked = check
    }

    /**
     * These override whatever ucShowDivider set at construction.
     */
    fun showDivider() {
        ucAccountInfoLineV?.visibility = View.VISIBLE
    }

    fun hideDivider() {
        ucAccountInfoLineV?.visibility = View.GONE
    }
}
