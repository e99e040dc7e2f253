/*
 * A transparent popup with zero width and full height is shown over the activity's decor view, so
 * the keyboard resizes it and its visible display frame measures the keyboard. setHeightListener
 * registers the layout and focus listeners, stores the callback and shows the popup.
 * removeListener reverses those steps and dismisses the popup. Each layout pass, and each focus
 * change that involves an EditText, recomputes the keyboard height and passes it to the callback.
 */
package com.ixriza.sdk.user.base.keyboardmonitor

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import java.lang.ref.WeakReference

internal class KeyboardMonitorWindow(activity: Activity) : PopupWindow(activity), ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnGlobalFocusChangeListener {

    /**
     * A weak reference stops the popup from keeping the activity alive; if the activity is gone,
     * the decor-view steps are skipped.
     */
    private val mActivity = WeakReference<Activity>(activity)
    private val rootView = View(activity)
    private var listener: HeightListener? = null
    // 屏幕高度
    private var heightMax = 0
    // 测量屏幕高度时的宽度，宽度变化（旋转）后重新测量
    private var heightMaxWidth = 0

    init {
        contentView = rootView
        // 设置宽度为 0
        width = 0
        // 设置高度为铺满
        height = WindowManager.LayoutParams.MATCH_PARENT
        // 设置背景透明
        setBackgroundDrawable(ColorDrawable(0))
        // 设置键盘弹出的模式
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    // 只显示一次
    private fun show() {
        if (!isShowing) {
            val rootView = mActivity.get()?.window?.decorView
            // Posting delays showAtLocation until the decor view's queue runs it.
            rootView?.post { this@KeyboardMonitorWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0) }
        }
    }

    //Description: 消除监听，避免内存泄露
    fun removeListener() {
        // Clearing the callback first means no height is reported while the listeners are being
        // removed.
        this.listener = null
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        mActivity.get()?.window?.run {
            decorView?.run {
                viewTreeObserver?.run {
                    removeOnGlobalFocusChangeListener(this@KeyboardMonitorWindow)
                }
            }
        }
        dismiss()
    }

    //Description:  监听软键盘变动状态
    fun setHeightListener(listener: HeightListener?): KeyboardMonitorWindow {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        mActivity.get()?.window?.run {
            decorView?.run {
                viewTreeObserver?.run {
                    addOnGlobalFocusChangeListener(this@KeyboardMonitorWindow)
                }
            }
        }
        this.listener = listener
        show()
        return this
    }

    // 键盘改变监听回调
    interface HeightListener {

        /**
         * 键盘高度改变的回调
         * @param height          ： 键盘高度
         * @param byFocusChanged  ： 是否由焦点变化触发
         */
        fun onHeightChanged(height: Int, byFocusChanged: Boolean)
    }

    override fun onGlobalLayout() {
        notifyKeyboardHeightChanged(false)
    }

    /**
     * 计算键盘高度并回调
     *
     * @param isFocusEvent  ： 是否是焦点事件
     */
    private fun notifyKeyboardHeightChanged(isFocusEvent: Boolean) {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        // 给屏幕最大高度赋值
        if (rect.right != heightMaxWidth || rect.bottom > heightMax) {
            heightMaxWidth = rect.right
            heightMax = rect.bottom
        }
        // 获取键盘高度
        val keyboardHeight = heightMax - rect.bottom
        listener?.onHeightChanged(keyboardHeight, isFocusEvent)
    }

    // 键盘焦点事件监听回调
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        if (oldFocus is EditText || newFocus is EditText) {
            notifyKeyboardHeightChanged(true)
        }
    }
}
