/*
 * Scrolls a view so the focused input stays above the soft keyboard, and scrolls it back when the
 * keyboard hides. The host sets activity, scrollView, lastEditText and
 * lastVisibleViewOpenedKeyboard. It then forwards keyboard changes to keyboardVisibleChanged and
 * focus changes to focusChanged, which share the keyboardVisible flag and pick a path by
 * orientation. In landscape the root view jumps to an offset for the focused EditText. In portrait
 * a delayed, animated scroll lifts lastVisibleViewOpenedKeyboard above the keyboard, and onEnd
 * follows any scroll that happens.
 */
package com.ixriza.sdk.user.base

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.EditText
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ScreenUtil

class ScrollerViewHelper {

    var activity: Activity? = null

    private val handler: Handler = Handler(Looper.getMainLooper())
    var scrollView: View? = null

    var lastEditText: View? = null

    var lastVisibleViewOpenedKeyboard: View? = null

    /**
     * Holds the last value given to keyboardVisibleChanged; focusChanged scrolls up only while it
     * is true.
     */
    private var keyboardVisible = false

    /**
     * In landscape, gaining focus while the keyboard is up scrolls the root view. In portrait,
     * only lastEditText counts: gaining focus scrolls up if the keyboard is up, and losing focus
     * always resets the scroll.
     */
    fun focusChanged(view: View, hasFocus: Boolean, onEnd: (() -> Unit)?) {
        lateinit var activity: Activity
        activity = this.activity ?: return
        if (ScreenUtil.isLandscape(activity)) {
            if (hasFocus && keyboardVisible) {
                scrollRootViewWhenKeyBoardShow(onEnd = onEnd)
            }
        } else if (lastEditText == view) {
            if (hasFocus) {
                if (keyboardVisible) {
                    scrollInnerViewWhenKeyBoardShow(onEnd = onEnd)
                }
            } else {
                resetScrollWhenKeyBoardHide(onEnd = onEnd)
            }
        }
    }

    /**
     * Stores the visibility before scrolling so later focusChanged calls see it; if scrollView is
     * unset, nothing else happens.
     */
    fun keyboardVisibleChanged(isVisible: Boolean, onEnd: (() -> Unit)?) {
        keyboardVisible = isVisible
        val scrollView = scrollView
        if (scrollView != null) {
            if (isVisible) {
                val context = scrollView.context
                if (ScreenUtil.isLandscape(context)) {
                    scrollRootViewWhenKeyBoardShow(onEnd)
                } else {
                    scrollInnerViewWhenKeyBoardShow(onEnd = onEnd)
                }
            } else {
                resetScrollWhenKeyBoardHide(onEnd = onEnd)
            }
        }
    }

    /**
     * Jumps without animation, and only in landscape on API 28 or higher, when the view focused
     * inside scrollView is an EditText.
     */
    private fun scrollRootViewWhenKeyBoardShow(onEnd: (() -> Unit)?) {
        val scrollView = scrollView ?: return
        val context = scrollView.context
        if (!ScreenUtil.isLandscape(context)) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Android P 以下版本暂不处理。
            return
        }
        try {
            val focusView = scrollView.findFocus()
            if (focusView is EditText) {
                // 可见区域
                val visibleRect = Rect()
                scrollView.getWindowVisibleDisplayFrame(visibleRect)
                val rxy = IntArray(2)
                //获取EditText的位置
                focusView.getLocationInWindow(rxy)
                val focusViewHeight = focusView.height
                // The distance of the EditText's bottom below the visible frame's bottom, plus the
                // current scroll, so scrollTo gets an absolute offset; e.g. top 900, height 100,
                // visible bottom 700 and scrollY 0 give 300, and adding half the height gives 350.
                var totalHeight = rxy[1] + focusViewHeight - visibleRect.bottom + scrollView.scrollY
                totalHeight = if (ScreenUtil.isLandscape(scrollView.context)) {
                    // 横屏
                    totalHeight + focusViewHeight / 2
                } else {
                    val virtualNavigationBarHeight = ScreenUtil.getVirtualNavigationBarHeight(activity)
                    totalHeight + virtualNavigationBarHeight + focusViewHeight / 2
                }
                // A result of zero or less means the field is already visible, so there is no
                // scroll and onEnd is not called.
                if (totalHeight > 0) {
                    scrollView.scrollTo(0, totalHeight)
                    onEnd?.invoke()
                }
            }
        } catch (e: Exception) {
            LogUtil.e("fragment root view scrollTo error:$e")
        }
    }

    /**
     * Acts only in portrait and only when lastEditText is the activity's current focus.
     */
    private fun scrollInnerViewWhenKeyBoardShow(onEnd: (() -> Unit)?) {
        val activity = activity
        if (activity == null || scrollView == null) {
            return
        }
        if (ScreenUtil.isLandscape(activity)) {
            return
        }
        if (lastEditText != this.activity!!.currentFocus) {
            return
        }
        // Measures on the main looper 100 ms later rather than during the current event.
        handler.postDelayed({
            val scrollView = scrollView ?: return@postDelayed
            // A null result, from a missing view or a caught exception, becomes 0 and so causes no
            // scroll.
            val scrollValue = computeOpenedKeyboardScrollY(this.activity, scrollView, lastVisibleViewOpenedKeyboard) ?: 0
            if (scrollValue > 0) {
                startScrollByY(scrollView, scrollValue, otherObjectAnimator = arrayOf(), onEnd = onEnd)
            }
        }, 100)
    }

    /**
     * Animates back to scroll position 0 over the default 300 ms.
     */
    private fun resetScrollWhenKeyBoardHide(onEnd: (() -> Unit)?) {
        val scrollView = this.scrollView ?: return
        startScrollByY(scrollView, 0, otherObjectAnimator = arrayOf(), onEnd = onEnd)
    }

    companion object {
        /**
         * The extra gap in pixels to leave between lastVisibleViewOpenedKeyboard and the keyboard;
         * it is shared by every helper instance.
         */
        @JvmStatic
        var buttonKeyboardTopMargin: Int = 0

        /**
         * Returns how far the view's bottom plus buttonKeyboardTopMargin lies below the visible
         * frame's bottom; e.g. screen y 1500, height 120, margin 20 and visible bottom 1400 give
         * 240. Zero or less means the view is already clear; null means a view was missing or an
         * exception was caught.
         */
        @JvmStatic
        fun computeOpenedKeyboardScrollY(activity: Activity?, scrollView: View?, lastVisibleViewOpenedKeyboard: View?): Int? {
            if (scrollView == null) {
                return null
            }
            if (lastVisibleViewOpenedKeyboard == null) {
                return null
            }
            return try {
                //获取可见区域
                val visibleRect = Rect()
                scrollView.getWindowVisibleDisplayFrame(visibleRect)
                //获取按钮所在view的Y坐标
                val xy = IntArray(2)
                lastVisibleViewOpenedKeyboard.getLocationOnScreen(xy)
                val measuredHeight = lastVisibleViewOpenedKeyboard.measuredHeight
                xy[1] + measuredHeight + buttonKeyboardTopMargin - visibleRect.bottom
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
                null
            }
        }

        /**
         * @param dy 这里直接传0代表恢复至原始位置
         */
        @JvmStatic
        fun startScrollByY(
            view: View,
            dy: Int,
            duration: Long = 300,
            listener: ScrollerAnimatorListener? = null,
            vararg animators: ObjectAnimator,
            otherObjectAnimator: Array<ObjectAnimator> = arrayOf(),
            onEnd: (() -> Unit)? = null
        ) {
            // Callers give the animators to play along either as animators or as otherObjectAnimator.
            val animatorListener = listener
            // Joins both groups into one array so every extra animator plays together with the
            // scroll.
            @Suppress("NAME_SHADOWING") val otherObjectAnimator = arrayOf(*animators, *otherObjectAnimator)
            // Animates from the view's current scrollY to dy, which is why a dy of 0 returns to
            // the start.
            val objectAnimatorBg: ObjectAnimator = ObjectAnimator.ofInt(
                view,
                StringFog.decrypt("", ""),
                view.scrollY,
                dy
            ).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        animatorListener?.onAnimationStart()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The listener's end hook runs before onEnd.
                        animatorListener?.onAnimationEnd()
                        onEnd?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
            // With extra animators, an AnimatorSet plays them with the scroll and its duration
            // applies to all of them; otherwise the scroll animator runs alone with that duration.
            val animatorSet = if (otherObjectAnimator.isNotEmpty()) {
                AnimatorSet().apply {
                    playTogether(objectAnimatorBg, *otherObjectAnimator)
                    this.duration = duration
                }
            } else {
                objectAnimatorBg.apply {
                    this.duration = duration
                }
            }
            animatorSet.start()
        }
    }

    /**
     * Optional hooks told when the scroll animation starts and ends.
     */
    interface ScrollerAnimatorListener {
        fun onAnimationStart()
        fun onAnimationEnd()
    }
}
