/*
 * Provides an email entry field with a clear button and a drop-down of cached login accounts whose
 * names pass an email check. The emailList getter rebuilds that filtered list from
 * UserLoginCacheManager on each access, so arrow visibility, lookups and the popup all reflect the
 * cache at call time. Tapping the arrow opens a lazily created popup under this view, and the
 * popup's dismiss listener restores the arrow and frame background. Clear-button visibility is
 * recomputed whenever text, focus, editability or the clearWithoutFocus flag changes.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.UserLoginCacheManager
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.EditTextUtil

open class EmailInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseInputView(context, attrs, defStyle) {

    protected val etEmail: EditText? by FindViewLazy(this, R.id.etEmail)
    private val ivArrow: ImageView? by FindViewLazy(this, R.id.ivArrow)
    private val ivClose: ImageView? by FindViewLazy(this, R.id.ivClose)
    private val llRoot: View? by FindViewLazy(this, R.id.llRoot)

    private val emailCacheService by lazy { UserLoginCacheManager() }

    /**
     * The arrow is shown only while this is true and emailList is non-empty.
     */
    private var showExpand: Boolean = true
    /**
     * When false, the clear button stays hidden regardless of text or focus.
     */
    private var canEditEmail: Boolean = true
    private var clearWithoutFocus: Boolean = false
    interface EmailSelectedListener {
        fun onEmailSelected(userListInfo: UserListInfo)
    }

    internal fun setClearVisibleWithoutFocus(enable: Boolean) {
        clearWithoutFocus = enable
        refreshClearVisibility()
    }

    private fun refreshClearVisibility() {
        val hasText = !etEmail?.text.isNullOrEmpty()
        val shouldShow = canEditEmail &&
                hasText &&
                (clearWithoutFocus || etEmail?.hasFocus() == true)
        ivClose?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Inflation runs first so the views used by initView exist, and the typed array is recycled in
     * finally even if initView throws.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.uc_common_input_email_view, this)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.EmailInputView)
        try {
            val hintText = typeArray.getString(R.styleable.EmailInputView_textHint) ?: ""
            initView(hintText)
        } finally {
            typeArray.recycle()
        }
    }

    private fun initView(hintText: String) {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        setEditText(etEmail)

        ivClose?.setOnClickListener {
            etEmail?.setText("")
        }

        // The initial visibility ignores showExpand, which is still true at this point.
        if (emailList.isEmpty()) {
            ivArrow?.visibility = View.GONE
        } else {
            ivArrow?.visibility = View.VISIBLE
        }

        // An open attempt with an empty list hides the arrow and returns before the toggle below,
        // so the arrow stays unselected. A successful open disables the arrow, and only the
        // popup's dismiss listener re-enables it.
        ivArrow?.setOnClickListener {ivArrow ->
            if(!ivArrow.isSelected) {
                if (emailList.isEmpty()) {
                    ivArrow.isSelected = false
                    ivArrow.visibility = View.GONE
                    return@setOnClickListener
                }
                hideSoftKeyword()
                val xOff = 0
                val yOff = resources.getDimension(R.dimen.uc_login_dialog_account_popup_offset_y).toInt()
                emailListPopupWindow.updateData(emailList)
                emailListPopupWindow.showAsDropDown(this, xOff, yOff)
                changeBoxFrameResource(true)
                ivArrow.isEnabled = false
            }

            // After a successful open, this marks the arrow selected; the dismiss listener later
            // clears it.
            ivArrow.isSelected = !ivArrow.isSelected
        }

        if (!TextUtils.isEmpty(hintText)) {
            etEmail?.hint = hintText
        }

        importantForAutofill()
    }

    /**
     * The popup receives a copy of the list as it was at creation. Its onEmailEmpty callback
     * dismisses the popup and hides the arrow.
     */
    private fun createEmailListPopupWindow(context: Context, view: EmailInputView): EmailListPopupWindow {
        val emailListPopupWindow = EmailListPopupWindow(
            context,
            view,
            emailList.toMutableList(),
            EmailListItemClickListener(view),
            onEmailEmpty = {
                dismiss()
                ivArrow?.visibility = View.GONE
            })
        // Restores the closed state: deselects the arrow, resets the frame and re-enables the
        // arrow 100 ms later.
        emailListPopupWindow.setOnDismissListener {
            view.ivArrow?.isSelected = false
            changeBoxFrameResource(false)
            view.ivArrow?.postDelayed({
                view.ivArrow?.isEnabled = true
            }, 100)

        }
        return emailListPopupWindow
    }

    /**
     * Created on first use, which can be the first onSizeChanged call during layout.
     */
    private val emailListPopupWindow: EmailListPopupWindow by lazy {
        createEmailListPopupWindow(context, this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the drop-down exactly as wide as this input.
        emailListPopupWindow.width = w
    }

    /**
     * The clear button is refreshed before the outer afterTextChanged callback runs, so that
     * callback sees the current visibility.
     */
    override fun onAfterTextChanged(s: Editable?) {
        super.onAfterTextChanged(s)
        refreshClearVisibility()
        afterTextChanged?.onAfterTextChanged(s?.toString())
    }

    override fun onFocusChanged(v: View, hasFocus: Boolean) {
        super.onFocusChanged(v, hasFocus)
        refreshClearVisibility()
        focusChangeListener?.onFocusChange(v, hasFocus)
    }

    /**
     * Recomputed on every read; a null cached list counts as empty, and entries whose name fails
     * StringUtil.isEmailValid are dropped.
     */
    private val emailList: List<UserListInfo>
        get() {
            val list = ArrayList<UserListInfo>()
            for (user in emailCacheService.cachedUserList ?: emptyList()) {
                if (StringUtil.isEmailValid(user.name)) {
                    list.add(user)
                }
            }
            return list
        }

    override fun setBoxFrameResource(resId: Int) {
        llRoot?.setBackgroundResource(resId)
    }

    open fun importantForAutofill() {
        EditTextUtil.setAutoFill(etEmail, 2)
    }

    /**
     * The JvmName annotations keep these accessors from clashing with the explicit getEmail and
     * setEmail on the JVM.
     */
    var email: String
        @JvmName("emailValue") get() = getEmail()
        @JvmName("assignEmail") set(value) = setEmail(value)

    /**
     * Returns the trimmed text, or "" when the field is absent.
     */
    fun getEmail(): String {
        return etEmail?.text?.toString()?.trim() ?: ""

    }

    /**
     * Moves the cursor to the end; a null email places it at 0.
     */
    fun setEmail(email: String?) {
        etEmail?.setText(email)
        etEmail?.setSelection(email?.length ?: 0)
    }

    /**
     * Fills the field with the first filtered cached user and clears focus. With no users, it
     * returns null and leaves the field untouched.
     */
    fun selectedLastLoginUserInfo(): UserListInfo? {
        var userListInfo: UserListInfo? = null
        if (emailList.isNotEmpty()) {
            userListInfo = emailList[0]
            etEmail?.setText(userListInfo.name)
            etEmail?.clearFocus()
        }

        return userListInfo
    }

    internal var listener: EmailSelectedListener? = null

    /**
     * Re-evaluates arrow visibility whenever the listener changes.
     */
    fun setEmailSelectedListener(listener: EmailSelectedListener?) {
        this.listener = listener
        refreshExpandVisibility()
    }

    fun toggleExpand(show: Boolean) {
        showExpand = show
        refreshExpandVisibility()
    }

    fun refreshExpandVisibility() {
        ivArrow?.visibility = if (!emailList.isEmpty() && showExpand) View.VISIBLE else View.GONE
    }

    fun dismiss() {
        emailListPopupWindow.dismiss()
    }

    fun findUserInfo(name: String?, encryptMobile: String?): UserListInfo? {
        if (!name.isNullOrEmpty()) {
            for (userListInfo in emailList) {
                if (!encryptMobile.isNullOrEmpty()) {
                    if (TextUtils.equals(userListInfo.name, name) &&
                        TextUtils.equals(userListInfo.encryptMobile, encryptMobile)
                    ) {
                        return userListInfo
                    }
                } else {
                    if (TextUtils.equals(userListInfo.name, name)) {
                        return userListInfo
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first entry with an equal userid, or null when userId is empty or no entry
     * matches.
     */
    fun findUserInfoById(userId: String?): UserListInfo? {
        if (!userId.isNullOrEmpty()) {
            for (userListInfo in emailList) {
                if (TextUtils.equals(userListInfo.userid, userId)) {
                    return userListInfo
                }
            }
        }
        return null
    }

    fun setCanEditable(canEdit: Boolean) {
        canEditEmail = canEdit
        etEmail?.isEnabled = canEdit
        refreshClearVisibility()
        // Removing before adding keeps the watcher from being registered twice after repeated
        // calls.
        if (canEdit) {
            etEmail?.removeTextChangedListener(textWatcher)
            etEmail?.addTextChangedListener(textWatcher)
            etEmail?.onFocusChangeListener = textFocusChangeListener
        } else {
            ivClose?.visibility = View.GONE
            etEmail?.hint = ""
            etEmail?.removeTextChangedListener(textWatcher)
            etEmail?.onFocusChangeListener = null

            ivArrow?.visibility = View.GONE
        }
    }

    /**
     * Clears every outer callback; passing null to setEmailSelectedListener also refreshes arrow
     * visibility.
     */
    fun reSet() {
        setEmailSelectedListener(null)
        setEditTextAfterTextChanged(null)
        setNextFocusEditText(null)
        setImeActionDoneAndRelatedButton(null)
        setEditTextFocusChangeListener(null)
    }

    fun setShowPopupListMaxCount(maxCount: Float) {
        // Accessing the popup here creates it if it does not exist yet.
        emailListPopupWindow.setShowMaxCount(maxCount)
    }

    /**
     * Any exception from closing the keyboard is swallowed, so the popup is still shown.
     */
    private fun hideSoftKeyword() {
        etEmail?.run {
            try {
                AppUtil.closeInputMethod(this)
            } catch (e: Exception) {
            }
        }
    }

}
