/*
 * Wraps an EditText that a subclass binds through setEditText, and passes that EditText's text,
 * focus and IME editor-action events to open hooks that subclasses override. It also picks the
 * underline frame drawable from the focus state or from a pending rule error. Call setEditText
 * first: the IME setters change nothing without a bound EditText, and the first attach uses it as
 * the default view to keep visible when the keyboard opens. On attach, keyboard auto-scroll is
 * registered on the EditText with weakly held views, and on detach it is handed to the
 * keyboard-monitor helpers. isErrorFormatted links setTextRuleError to onAfterTextChanged, so
 * typing cancels a red frame that is still pending.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.keyboardmonitor.registerAutoScroll
import com.ixriza.sdk.user.base.keyboardmonitor.resetByDetach
import com.ixriza.sdk.user.base.keyboardmonitor.unRegisterAutoScroll
import java.lang.ref.WeakReference

/**
 * @desc 用户中心输入框基类
 */
abstract class BaseInputView : LinearLayout {

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getAfterTextChanged
     * function below.
     */
    @get:JvmName("afterTextChangedValue")
    protected var afterTextChanged: EditTextAfterTextChanged? = null

    protected fun getAfterTextChanged(): EditTextAfterTextChanged? = afterTextChanged

    /** The after-text-changed listener, for the callers that set it as a property. */
    var editTextAfterTextChanged: EditTextAfterTextChanged?
        get() = afterTextChanged
        /**
         * The setter is renamed on the JVM because its default name would clash with the
         * setEditTextAfterTextChanged function.
         */
        @JvmName("assignEditTextAfterTextChanged") set(value) = setEditTextAfterTextChanged(value)

    /**
     * 记录当前输入框是否错误状态
     */
    protected var isErrorFormatted: Boolean = false

    /**
     * Stays null until setEditText runs; every IME setter and the auto-scroll step skip their work
     * while it is null.
     */
    private var innerEditText: EditText? = null
    private var imeActionListener: EditTextImeActionListener? = null
    private var actionButton: SendButton? = null // 当 IME_DONE 后自动触发指定Button的事件
    private lateinit var scrollView: WeakReference<View> // 键盘弹出时自动滚动的容器View，默认为父View
    private lateinit var lastVisibleViewOpenedKeyboard: WeakReference<View> // 键盘弹出时需保持可见的View，默认为输入框
    /**
     * The getter is renamed on the JVM so it does not clash with the explicit
     * getFocusChangeListener function.
     */
    @get:JvmName("focusChangeListenerValue")
    protected var focusChangeListener: EditTextFocusChangeListener? = null

    protected fun getFocusChangeListener(): EditTextFocusChangeListener? = focusChangeListener
    protected var nextFocusView: View ? = null  // 当 IME_NEXT 后焦点跳转的View
    protected val textWatcher = object :TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            onBeforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The label is needed because inside the TextWatcher object a plain onTextChanged call
            // would resolve to this same override and recurse.
            this@BaseInputView.onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            onAfterTextChanged(s)
        }
    }

    /**
     * setEditText installs this as the EditText's only focus listener, replacing any listener set
     * there before.
     */
    protected val textFocusChangeListener = View.OnFocusChangeListener{ v, hasFocus ->
        onFocusChanged(v, hasFocus)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        var scrollParent: View?
        if(!::scrollView.isInitialized && !::lastVisibleViewOpenedKeyboard.isInitialized) {
            scrollParent = parent as View
            scrollView = WeakReference(scrollParent)
            lastVisibleViewOpenedKeyboard = WeakReference(innerEditText)
        }
        updateAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passes the bound EditText to the keyboard-monitor detach helpers; the next attach
        // registers auto-scroll again through updateAutoScroll.
        innerEditText?.resetByDetach()?.apply {
            unRegisterAutoScroll()
        }
    }

    private fun updateAutoScroll() {
        // Returns early when either weak reference has been cleared or was made from null, for
        // example when no EditText was bound before the first attach.
        if (scrollView.get() == null || lastVisibleViewOpenedKeyboard.get() == null) {
            return
        }
        // Unregisters before registering, so each call passes the current scroll/visible pair to a
        // fresh registration.
        innerEditText?.unRegisterAutoScroll()
        innerEditText?.registerAutoScroll(scrollView.get()!!, lastVisibleViewOpenedKeyboard.get()!!)
    }

    /**
     * The defaults are read when the call is made; a null scroll falls back to the parent, while a
     * null lastVisible is kept, so updateAutoScroll returns without registering.
     */
    fun setAutoScrollConfig(scroll: View? = parent as View, lastVisible: View? = innerEditText) {
        scrollView = WeakReference(scroll ?: parent as View)
        lastVisibleViewOpenedKeyboard = WeakReference(lastVisible)
        updateAutoScroll()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (null != innerEditText) {
            innerEditText!!.visibility = visibility
        }
    }

    /**
     * 设置键盘状态为：键盘 action 为下一步
     */
    fun setImeActionNext(){
        innerEditText?.apply {
            // NO_EXTRACT_UI keeps the IME out of its fullscreen extract editor, and the action
            // part chooses the enter key's action.
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NEXT
        }
    }

    /**
     * 设置键盘状态为：键盘 action 为完成
     * @param imeActionDone 键盘 action 完成的监听
     */
    fun setImeActionDone(imeActionDone: EditTextImeActionListener? = null) {
        innerEditText?.apply {
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
        }
        // The listener is stored even without a bound EditText; passing null clears it.
        // setImeActionSearch writes the same field, so the later call wins.
        this.imeActionListener = imeActionDone
    }

    /**
     * 设置键盘状态为：键盘 action 为搜索
     * @param imeActionSearch 键盘 action 搜索的监听
     */
    fun setImeActionSearch(imeActionSearch: EditTextImeActionListener? = null) {
        innerEditText?.apply {
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_SEARCH
        }
        this.imeActionListener = imeActionSearch
    }

    /**
     * 设置键盘状态为：键盘 action 为完成，当前 action 完成后，模拟按钮按下事件
     * @param doneButton 完成按钮
     */
    fun setImeActionDoneAndRelatedButton(doneButton: SendButton?) {
        innerEditText?.apply {
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
        }
        // This button is clicked only from onEditorActionDone, and only while it is enabled.
        this.actionButton = doneButton
    }

    /**
     * 设置键盘状态为：禁用 action
     */
    fun setImeActionNone(){
        innerEditText?.apply {
            // The stored imeActionListener and actionButton are left as they are; they run only
            // for the DONE and SEARCH action ids.
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NONE
        }
    }

    /**
     * 绑定 EditText
     */
    fun setEditText(editText: EditText?) {
        innerEditText = editText

        innerEditText?.apply {
            // addTextChangedListener appends, so binding the same EditText twice makes every hook
            // run twice per edit; an EditText bound earlier keeps its listeners.
            addTextChangedListener(textWatcher)
        }

        innerEditText?.apply {
            onFocusChangeListener = textFocusChangeListener
        }

        innerEditText?.apply {
            setOnEditorActionListener(object : TextView.OnEditorActionListener{
                override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Returning true consumes the action, and false lets TextView apply its own
                    // handling for that action id.
                    return when(actionId){
                        EditorInfo.IME_ACTION_DONE -> {
                            onEditorActionDone(textView, actionId, event)
                        }
                        EditorInfo.IME_ACTION_NEXT -> {
                            // With no nextFocusView this returns false, so the EditText's own
                            // next-focus search still runs.
                            if (nextFocusView != null) {
                                nextFocusView?.requestFocus()
                                true
                            } else {
                                false
                            }
                        }
                        EditorInfo.IME_ACTION_SEARCH -> {
                            onEditorActionSearch(textView, actionId, event)
                        }
                        else -> {
                            false
                        }
                    }
                }
            })
        }
    }

    /**
     * 获取当前View中的 inner EditText
     */
    fun getEditText(): EditText? {
        return innerEditText
    }

    /** The same inner EditText, for the callers that read it as a property. */
    val editText: EditText?
        @JvmName("editText") get() = getEditText()

    /** 输入框焦点变化监听 */
    fun setEditTextFocusChangeListener(onFocusChange: EditTextFocusChangeListener?) {
        this.focusChangeListener = onFocusChange
    }

    /** 输入框文本变化监听 */
    fun setEditTextAfterTextChanged(onAfterTextChanged: EditTextAfterTextChanged?) {
        this.afterTextChanged = onAfterTextChanged
    }

    /** 键盘回车事件的下一步输入框 */
    fun setNextFocusEditText(editText: EditText?) {
        nextFocusView = editText
    }

    open fun onAfterTextChanged(editable: Editable?) {
        // Any edit clears the error flag, so a red frame that setTextRuleError has not yet applied
        // is skipped; the frame then turns orange if the EditText is focused, or grey otherwise.
        isErrorFormatted = false
        changeBoxFrameResource(innerEditText?.hasFocus())
    }

    /**
     * 输入框完成 按钮/事件 回调
     * [正则]：可通过绑定完成事件，进行输入正则表达式检测
     * @return true: 不执行后续绑定的事件; false: 执行后续事件
     */
    open fun onEditorActionDone(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The listener runs first, then the related button is clicked if it is enabled; false is
        // returned so TextView's default DONE handling still follows.
        imeActionListener?.onEditorAction()
        if (null != actionButton && actionButton!!.isEnabled()) {
            actionButton?.performClick()
        }
        return false
    }

    /**
     * 输入框搜索键按钮动作回调
     * @return true: 不执行后续绑定的事件; false: 执行后续事件
     */
    open fun onEditorActionSearch(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        imeActionListener?.onEditorAction()
        // Returns true, so the search action is consumed and TextView's default handling does not
        // run.
        return true
    }

    /**
     * 焦点变化触发回调
     */
    open fun onFocusChanged(v: View, hasFocus: Boolean) {
        changeBoxFrameResource(hasFocus)
    }

    /**
     * 输入框内容触发正则校验异常
     * @param withFocus 是否唤起键盘、设置焦点
     */
    fun setTextRuleError(withFocus: Boolean = false) {
        // The flag is set at once, but the red frame is applied 80 ms later on the EditText's
        // queue. An edit in that window clears the flag and the red frame is dropped. With no
        // bound EditText the flag is set and nothing is posted.
        isErrorFormatted = true
        innerEditText?.apply {
            postDelayed({
                if (!isErrorFormatted) {
                    return@postDelayed
                } else {
                    setBoxFrameResource(R.drawable.uc_common_input_underline_red)
                    if (withFocus) {
                        innerEditText?.requestFocus()
                        AppUtil.openInputMethod(innerEditText)
                    }
                }

            }, 80)
        }
    }

    /**
     * 置边框部分
     */
    open fun setBoxFrameResource(resId: Int) {
        // 通过bind重新设置inputBox的背景
    }

    open fun onBeforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    open fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * 改变InputView边框样式
     */
    fun changeBoxFrameResource(hasFocus: Boolean?) {
        // A null value, meaning no EditText is bound, is treated like an unfocused field and gives
        // the grey frame.
        if (hasFocus == true) {
            setBoxFrameResource(R.drawable.uc_common_input_underline_orange)
        } else {
            setBoxFrameResource(R.drawable.uc_common_input_underline_grey)
        }
    }

    /**
     * 完成键监听
     */
    fun interface EditTextImeActionListener {
        /**
         * Called with no arguments for both DONE and SEARCH; being a fun interface, it can be
         * given as a Kotlin lambda.
         */
        fun onEditorAction()
    }

    /**
     * 输入框焦点变换监听
     */
    interface EditTextFocusChangeListener {
        fun onFocusChange(view: View, hasFocus: Boolean)
    }

    interface EditTextAfterTextChanged {
        fun onAfterTextChanged(text: String?)
    }
}
