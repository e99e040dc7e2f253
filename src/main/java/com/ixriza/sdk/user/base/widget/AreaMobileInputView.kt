/*
 * A phone-number input row that combines a tappable country/area-code section, an editable mobile
 * field with a clear button, and a drop-down of cached accounts that have a mobile number.
 * Assigning country pushes its area code into the area label and loads its icon with Glide. mobile
 * and areaCode read straight from the views, so they reflect what is on screen. The arrow button
 * opens the popup; picking an entry writes that account's mobile into the field and notifies the
 * selected listener. setCanEditable switches between an editable state and a read-only state that
 * hides controls and detaches listeners.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.UserLoginCacheManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.EditTextUtil
import com.ixriza.sdk.user.ui.ItemClickListener

open class AreaMobileInputView(context: Context, attrs: AttributeSet?, defStyle: Int) :
        BaseInputView(context, attrs, defStyle) {

    protected val etMobile: EditText? by FindViewLazy(this, R.id.etMobile)
    private val ivClose: ImageView? by FindViewLazy(this, R.id.ivClose)
    private val ivArrow: ImageView? by FindViewLazy(this, R.id.ivArrow)
    private val llRoot: View? by FindViewLazy(this, R.id.llRoot)
    private val layoutArea: LinearLayout? by FindViewLazy(this, R.id.layoutArea)
    private val tv_area: TextView? by FindViewLazy(this, R.id.tv_area)
    private val ivAreaIcon: ImageView? by FindViewLazy(this, R.id.ivAreaIcon)
    private val ivAreaArrow: ImageView? by FindViewLazy(this, R.id.ivAreaArrow)
    private val vDivider: TextView? by FindViewLazy(this, R.id.vDivider)

    /**
     * Cache of previously used accounts, created the first time emailList is read.
     */
    private val emailCacheService by lazy { UserLoginCacheManager() }

    // Callers use both forms: the property and setCountry/getCountry.
    @set:JvmName("assignCountry") @get:JvmName("countryValue")
    var country: CountryMobileAreaCodeInfo? = null
        set(value) {
            field = value
            // A null country writes null into the area label and passes a null icon to
            // setAreaIcon.
            areaCode = value?.areaCode
            setAreaIcon(value?.icon)
        }

    private var countryClickListener: (() -> Unit)? = null


    /**
     * The popup is built on first use with the account list at that moment. onSizeChanged touches
     * it, so it is normally created at first layout rather than first tap, and updateData
     * refreshes the list before each show.
     */
    private val emailListPopupWindow by lazy {
        EmailListPopupWindow(context, this, emailList.toMutableList(), object : ItemClickListener<UserListInfo> {
            override fun onItemClicked(position: Int, item: UserListInfo) {
                listener?.onEmailSelected(item)
                etMobile?.setText(item.mobile)
                etMobile?.clearFocus()
                // After clearFocus this passes the field's current focus state, which resets the
                // frame to its unfocused look.
                changeBoxFrameResource(etMobile?.hasFocus() ?: false)
            }
        }) {
            // The second block dismisses the popup and hides the arrow entirely, unlike the plain
            // dismiss listener below.
            dismiss()
            ivArrow?.visibility = View.GONE
        }.apply {
            setOnDismissListener {
                ivArrow?.isSelected = false
                changeBoxFrameResource(false)
                // The arrow was disabled when the popup opened, and it stays disabled for 100 ms
                // after dismissal before accepting taps again.
                ivArrow?.postDelayed({ivArrow?.isEnabled = true}, 100)
            }
            isMobile = true
        }
    }

    // Cached accounts that have a mobile number
    private val emailList: MutableList<UserListInfo>
        get() = (emailCacheService.getCachedUserList() ?: emptyList()).filter {
            // The getter re-reads the cache on every access, so init, each popup open and both
            // find methods see current data. Entries with a null or empty mobile are dropped.
            !TextUtils.isEmpty(it.mobile)
        }.toMutableList()

    override fun onAfterTextChanged(editable: Editable?) {
        super.onAfterTextChanged(editable)
        if (etMobile?.isEnabled == true) {
            // The clear button shows only while the field is enabled, non-empty and focused.
            ivClose?.visibility = if (TextUtils.isEmpty(editable?.toString()) || etMobile?.hasFocus() == false) View.GONE else View.VISIBLE
        }
        // Text changes are forwarded to afterTextChanged even when the field is disabled.
        afterTextChanged?.onAfterTextChanged(editable?.toString())
    }

    override fun onFocusChanged(v: View, hasFocus: Boolean) {
        super.onFocusChanged(v, hasFocus)
        if (etMobile?.isEnabled == true) {
            ivClose?.visibility = if (!hasFocus) View.GONE else if (TextUtils.isEmpty(etMobile?.text?.toString())) View.GONE else View.VISIBLE
            // Unlike text changes, focus changes reach focusChangeListener only while the field is
            // enabled.
            focusChangeListener?.onFocusChange(v, hasFocus)
        }
    }

    override fun setBoxFrameResource(resId: Int) {
        llRoot?.setBackgroundResource(resId)
    }

    private var listener: EmailInputView.EmailSelectedListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflation must come first, because every view field above resolves against this inflated
        // layout.
        inflate(context, R.layout.uc_common_input_area_mobile_view, this)
        var hint = ""
        val params = context.obtainStyledAttributes(attrs, R.styleable.MobileInputView)
        try {
            hint = params.getString(R.styleable.MobileInputView_mobileHint) ?: ""
        } finally {
            // Recycling in finally returns the TypedArray even if reading the hint throws.
            params.recycle()
        }
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        setEditText(etMobile)
        ivClose?.setOnClickListener { etMobile?.setText("") }
        layoutArea?.setOnClickListener {
            hideSoftKeyword()
            countryClickListener?.invoke()
        }
        if (!TextUtils.isEmpty(hint)) {
            etMobile?.hint = hint
        }

        // Initial arrow visibility depends on the cache at construction; toggleExpand can change
        // it later.
        if (emailList.isEmpty()) {
            ivArrow?.visibility = View.GONE
        } else {
            ivArrow?.visibility = View.VISIBLE
        }

        ivArrow?.setOnClickListener {
            // On a first tap isSelected is false, so the popup opens, the frame switches to
            // focused and the arrow is disabled; the toggle below then sets selected to true. The
            // dismiss listener later sets it back to false and re-enables the arrow.
            if (!it.isSelected) {
                hideSoftKeyword()
                val location = IntArray(2)
                getLocationOnScreen(location)
                // The drop-down is anchored to this whole row, with no horizontal shift and a
                // vertical offset taken from a dimension resource.
                val offsetY = resources.getDimension(R.dimen.uc_login_dialog_account_popup_offset_y).toInt()
                emailListPopupWindow.updateData(emailList)
                emailListPopupWindow.showAsDropDown(this, 0, offsetY)
                changeBoxFrameResource(true)
                it.isEnabled = false
            }
            it.isSelected = !it.isSelected
        }

        if (!TextUtils.isEmpty(hint)) {
            etMobile?.hint = hint
        }
        importantForAutofill()
    }

    open fun importantForAutofill() {
        // Open so subclasses can configure autofill for the mobile field differently.
        EditTextUtil.setAutoFill(etMobile, 2)
    }

    @set:JvmName("assignMobile") @get:JvmName("mobileValue")
    var mobile: String?
        get() = etMobile?.text?.toString()?.trim() ?: ""
        set(value) {
            etMobile?.setText(value)
        }

    @set:JvmName("assignAreaCode") @get:JvmName("areaCodeValue")
    var areaCode: String?
        get() = tv_area?.text?.toString() ?: ""
        set(value) {
            tv_area?.text = value
        }

    /**
     * The JvmName annotations rename the property accessors on the JVM, so these explicit methods
     * do not clash with them.
     */
    fun setCountry(country: CountryMobileAreaCodeInfo?) {
        this.country = country
    }

    fun getCountry(): CountryMobileAreaCodeInfo? = country

    fun setMobile(mobile: String?) {
        this.mobile = mobile
    }

    fun getMobile(): String? = mobile

    fun setAreaCode(areaCode: String?) {
        this.areaCode = areaCode
    }

    fun getAreaCode(): String? = areaCode

    fun setAreaIcon(icon: String?) {
        ivAreaIcon?.let {
            Glide.with(context).load(icon).into(it)
        }
    }

    fun setCountryClickListener(listener: () -> Unit) {
        countryClickListener = listener
    }

    fun setCanEditable(canEdit: Boolean) {
        etMobile?.isEnabled = canEdit
        layoutArea?.isClickable = canEdit
        layoutArea?.isEnabled = canEdit
        if (canEdit) {
            ivClose?.apply {
                val text = etMobile?.text.toString()
                visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }
            ivAreaArrow?.visibility = View.VISIBLE
            vDivider?.visibility = View.VISIBLE
            ivAreaIcon?.visibility = View.VISIBLE
            etMobile?.removeTextChangedListener(textWatcher)
            // Removing before adding keeps repeated setCanEditable(true) calls from attaching
            // textWatcher twice.
            etMobile?.addTextChangedListener(textWatcher)
            etMobile?.onFocusChangeListener = textFocusChangeListener
        } else {

            // In the read-only state the clear button, area arrow and account arrow are hidden,
            // the hint is blanked, and the text watcher and focus listener are detached.
            ivClose?.visibility = View.GONE
            ivAreaArrow?.visibility = View.GONE
            ivArrow?.visibility = View.GONE
            vDivider?.visibility = View.VISIBLE
            ivAreaIcon?.visibility = View.VISIBLE
            etMobile?.hint = ""
            etMobile?.removeTextChangedListener(textWatcher)
            etMobile?.onFocusChangeListener = null
            val mobileParams = etMobile?.layoutParams as? LinearLayout.LayoutParams
            // Margins change only when the field's layout params are LinearLayout params.
            mobileParams?.apply {
                leftMargin = resources.getDimension(R.dimen.uc_email_input_icon_start_margin).toInt()
                rightMargin = 0
            }
            if (IxriZaCore.isRTL()) {
                // In RTL, the field shrinks to its content and the area section takes the
                // remaining width with weight 1, aligned right.
                mobileParams?.apply {
                    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    this.weight = 0f
                }
                (layoutArea?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    this.width = ViewGroup.LayoutParams.MATCH_PARENT
                    this.weight = 1f
                }
                layoutArea?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
    }


    fun setEditTextGravity(gravity: Int) {
        etMobile?.gravity = gravity
    }

    fun setSelectedListener(listener: EmailInputView.EmailSelectedListener?) {
        this.listener = listener
    }

    private var showExpand: Boolean = false

    fun toggleExpand(show: Boolean) {
        showExpand = show;
        // The arrow becomes visible only when show is true and at least one cached account has a
        // mobile.
        ivArrow?.visibility = if (emailList.isEmpty() || !show) View.GONE else View.VISIBLE
    }

    fun dismiss() {
        emailListPopupWindow.dismiss()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the popup exactly as wide as this row.
        emailListPopupWindow.setWidth(w)
    }

    fun findUserInfo(name: String?, encryptMobile: String?): UserListInfo? {
        // With encryptMobile empty, only mobile must equal name. For example, name "123" with
        // encryptMobile "x" matches only an entry whose mobile is "123" and whose encryptMobile is
        // "x". An empty name or an empty cache returns null.
        if (!name.isNullOrEmpty() && emailList.isNotEmpty()) {
            return emailList.find {
                if (encryptMobile.isNullOrEmpty()) {
                    TextUtils.equals(it.mobile, name)
                } else {
                    TextUtils.equals(it.mobile, name) && TextUtils.equals(it.encryptMobile, encryptMobile)
                }
            }
        }
        return null
    }

    fun findUserInfoById(userId: String?): UserListInfo? {
        if (!userId.isNullOrEmpty() && emailList.isNotEmpty()) {
            // Returns the first cached entry whose userid equals userId, or null.
            return emailList.find { TextUtils.equals(it.userid, userId) }
        }
        return null
    }

    fun reSet() {
        // Drops every callback this row holds, so a reused view stops notifying its previous
        // owner.
        setSelectedListener(null)
        setEditTextAfterTextChanged(null)
        setNextFocusEditText(null)
        setImeActionDoneAndRelatedButton(null)
        setEditTextFocusChangeListener(null)
    }

    fun setShowPopupListMaxCount(maxCount: Float) {
        emailListPopupWindow.setShowMaxCount(maxCount)
    }

    private fun hideSoftKeyword() {
        etMobile?.let {
            try {
                // Any failure while closing the keyboard is ignored, so opening the popup or
                // invoking the country callback still proceeds.
                AppUtil.closeInputMethod(it)
            } catch (e: Exception) {
            }
        }
    }
}
