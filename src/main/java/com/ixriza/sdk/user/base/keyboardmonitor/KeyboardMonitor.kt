/*
 * Scrolls a registered container so that a chosen view stays above the soft keyboard while a game
 * activity is in landscape. EditText extensions add ScrollInfo entries to the shared editScrolls
 * list, and the keyboard height listener reads that list. injectMonitor must run first: it
 * registers fragment callbacks that call initMonitor when a BaseFragment resumes and
 * destroyMonitor when no BaseFragment remains. Once started, height changes from
 * KeyboardMonitorWindow lead to keyboardShow or keyboardHide. Each of those animates scrollY
 * through one shared ObjectAnimator and then tells the registered IInputMonitor listeners.
 */
package com.ixriza.sdk.user.base.keyboardmonitor

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.user.ui.BaseFragment
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.math.min
import android.widget.EditText
import androidx.annotation.Keep
import java.util.concurrent.CopyOnWriteArrayList

object KeyboardMonitor {

    private val TAG = StringFog.decrypt("", "")
    /**
     * Length of the scroll animation in milliseconds, passed to ObjectAnimator.setDuration.
     */
    private const val SCROLL_EXECUTE_TIME: Long = 300
    /**
     * Held weakly, so the window created in initMonitor is not kept alive through this singleton.
     */
    private var inputMethodMonitorWindow: WeakReference<KeyboardMonitorWindow>? = null
    /**
     * Extra gap kept between the last visible view and the keyboard top, read from a dimension
     * resource in initMonitor.
     */
    private var buttonKeyboardTopMargin = 0
    /**
     * Last height reported by the height listener; computeDy and reportHeight both read it.
     */
    internal var keyboardHeight = 0

    /**
     * Soft input mode saved before initMonitor overrides it, so destroyMonitor can put it back.
     */
    private var oriSoftInputMode = 0
    internal var isInjected = false
    /**
     * destroyMonitor clears this list, so listeners must register again after the monitor
     * restarts.
     */
    private val monitors = ArrayList<IInputMonitor>()
    /**
     * Only the latest animator is kept, because each startScrollTo replaces the reference;
     * cancelWhenRunning can only stop that one.
     */
    private var objectAnimator: ObjectAnimator? = null
    private lateinit var layoutParams: ViewGroup.MarginLayoutParams
    private var listener: Animator.AnimatorListener? = null
    private var heightListener: KeyboardMonitorWindow.HeightListener? = null
    private var fragmentLifecycle: FragmentManager.FragmentLifecycleCallbacks? = null

    fun registerWatching(iInputMonitor: IInputMonitor) {
        monitors.add(iInputMonitor)
    }

    fun unRegisterWatching(iInputMonitor: IInputMonitor) {
        monitors.remove(iInputMonitor)
    }

    /**
     * If the needed offset dy is larger than the focused view's y position in the window, the
     * scroll target becomes the scroll view's parent, but only when that parent has id llContent.
     * The animation then runs to dy.
     */
    internal fun keyboardShow(scrollInfo: ScrollInfo) {
        LogUtil.d(StringFog.decrypt("", ""))
        reportHeight()

        val dy = computeDy(scrollInfo.lastVisibleViewOpenedKeyboard, keyboardHeight)
        val location = IntArray(2)
        scrollInfo.currentView.getLocationInWindow(location)
        if (dy > location[1]) {
            val parent = scrollInfo.scrollView.parent

            parent as View
            if (parent.id == R.id.llContent) {
                scrollInfo.scrollView = parent
            }
        }
        startScrollTo(scrollInfo.scrollView, dy) {
            for (monitor in monitors) {
                monitor.onKeyboardChanged(true)
            }
        }
    }

    /**
     * Runs only in landscape. It logs the gesture bar mode, the shorter screen side and
     * keyboardHeight, and any exception is logged rather than thrown.
     */
    private fun reportHeight() {
        try {
            val activity = IxriZaCore.getGameActivity()
            if (!ScreenUtil.isLandscape(activity)) {
                return
            }
            val eventMap = HashMap<String, Any>()
            eventMap[StringFog.decrypt("", "")] = ScreenUtil.gestureBarMode(activity)
            eventMap[StringFog.decrypt("", "")] = min(ScreenUtil.getScreenHeight(activity), ScreenUtil.getScreenWidth(activity))
            eventMap[StringFog.decrypt("", "")] = keyboardHeight
            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), eventMap, null)
        } catch (error: Exception) {
            IxriZaLogger.logError(StringFog.decrypt("", ""), error)
        }

    }

    /**
     * Example: screen 1080, keyboard 400, view top 600, height plus margins 100, gap 20. The view
     * bottom plus gap is 720, which is past the free height of 680, so the result is 40. With a
     * 300 keyboard the free height is 780, and the result is 0.
     */
    private fun computeDy(lastInView: View, keyboardHeight: Int): Int {
        val location = IntArray(2)
        lastInView.getLocationOnScreen(location)
        val viewTop = location[1]
        var viewHeight = lastInView.measuredHeight
        if (lastInView.layoutParams is ViewGroup.MarginLayoutParams) {
            // Replaces the object-level lateinit layoutParams on each call; margins count toward
            // the space the view needs.
            layoutParams = lastInView.layoutParams as ViewGroup.MarginLayoutParams
            viewHeight =
                viewHeight + layoutParams.topMargin + layoutParams.bottomMargin
        }
        val screenHeight: Int = ScreenUtil.getScreenHeight(lastInView.context)
        if (screenHeight - keyboardHeight > viewTop + viewHeight + buttonKeyboardTopMargin) {
            return 0
        }
        return viewTop + viewHeight + buttonKeyboardTopMargin - (screenHeight - keyboardHeight)
    }

    /**
     * Scrolls back to 0. When withAni is false the duration is 0, so the reset happens at once but
     * the listeners are still notified.
     */
    internal fun keyboardHide(scrollInfo: ScrollInfo, withAni: Boolean = true) {
        LogUtil.d(StringFog.decrypt("", ""))
        startScrollTo(scrollInfo.scrollView, 0, SCROLL_EXECUTE_TIME, withAni) {
            for (monitor in monitors) {
                monitor.onKeyboardChanged(false)
            }
        }
    }

    /**
     * Cancelling runs the pending scroll's onEnd through its listener. Each monitor is then told
     * the new visibility, so it does not wait for an animation that will not finish.
     */
    internal fun cancelWhenRunning(visible: Boolean) {
        if (objectAnimator != null && objectAnimator!!.isRunning) {
            // if animation is running, cancel it and use current view status
            LogUtil.e(StringFog.decrypt("", ""))
            objectAnimator?.cancel()
            for (monitor in monitors) {
                monitor.onKeyboardChanged(visible)
            }
        }
    }

    /**
     * Animates the property named by the StringFog string from the current scrollY to dy. onEnd is
     * called from both the end and cancel callbacks, so callers hear back whether the scroll
     * finished or was interrupted.
     */
    private fun startScrollTo(
        scrollView: View,
        dy: Int,
        duration: Long = SCROLL_EXECUTE_TIME,
        withAni: Boolean = true,
        onEnd: (() -> Unit)? = null
    ) {
        objectAnimator = ObjectAnimator.ofInt(scrollView, StringFog.decrypt("", ""), scrollView.scrollY, dy)
            .setDuration(if (withAni) duration else 0)
        listener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                onEnd?.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        objectAnimator!!.addListener(listener)
        objectAnimator!!.start()
    }

    /***
     * 添加键盘收起时 调用立即收起
     * **/
    fun reset(scrollView: View, onEnd: (() -> Unit)? = null) {
        // Zero-duration scroll to 0, used to drop an old offset before a new edit field scrolls.
        startScrollTo(scrollView, 0, SCROLL_EXECUTE_TIME, false, onEnd)
    }

    fun injectMonitor(activity: Activity?) {
        // The monitor is set up only in landscape, and only once while isInjected is true.
        if (!ScreenUtil.isLandscape(activity)) {
            LogUtil.e(StringFog.decrypt("", ""))
            return
        }
        if (isInjected) {
            LogUtil.e(StringFog.decrypt("", ""))
            return
        }
        activity?.let {
            // The callbacks are registered non-recursively, so only fragments of the activity's
            // own supportFragmentManager take part. The activity must be a FragmentActivity for
            // the cast below.
            fragmentLifecycle = object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentResumed(fm, f)
                    // start monitor when BaseFragment is displayed
                    if (f is BaseFragment && !isInjected) {
                        initMonitor(it)
                    }

                }

                override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                    super.onFragmentStopped(fm, f)
                    // With no fragments left, the monitor is torn down and these callbacks are
                    // removed. Otherwise they stay registered, so a later BaseFragment resume can
                    // start the monitor again.
                    if (fm.fragments.isEmpty()) {
                        destroyMonitor(it)
                        fm.unregisterFragmentLifecycleCallbacks(this)
                    } else {
                        // stop monitor when top fragment stack is not BaseFragment
                        if (fm.fragments.filter { fragment -> fragment is BaseFragment }.isEmpty()) {
                            destroyMonitor(it)
                        }
                    }
                }
            }
            (it as FragmentActivity).supportFragmentManager.registerFragmentLifecycleCallbacks(
                fragmentLifecycle!!, false
            )
        }
    }

    internal fun initMonitor(activity: Activity) {
        LogUtil.d("KeyboardMonitor: initMonitor $activity")
        buttonKeyboardTopMargin =
            activity.resources.getDimension(R.dimen.uc_common_button_keyboard_top_margin).toInt()
        oriSoftInputMode = activity.window.attributes.softInputMode
        // ADJUST_NOTHING stops the window from resizing or panning for the keyboard, because
        // scrolling is done here by hand.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        heightListener = object : KeyboardMonitorWindow.HeightListener {
            /**
             * [byFocusChanged] height change is caused by focus change
             *
             */
            override fun onHeightChanged(height: Int, byFocusChanged: Boolean) {
                keyboardHeight = height
                cancelWhenRunning(height > 0)
                if (height > 0) {
                    // list holds focused entries plus entries still scrolled. oldOne is an entry
                    // that is still scrolled but has lost focus. It is reset at once, and the
                    // focused entry scrolls 100 ms after that reset ends, so the two offsets never
                    // stack.
                    val list = editScrolls.filter { it.currentView.hasFocus() || it.scrollView.scrollY != 0 }
                    val oldOne = list.firstOrNull { it.scrollView.scrollY != 0 && !it.currentView.hasFocus() }
                    if (oldOne != null) {
                        // Remove scroll Y immediately
                        reset(oldOne.scrollView) {
                            val newEdit = list.firstOrNull { it.currentView.hasFocus() }
                            newEdit?.let { info -> info.scrollView.postDelayed({  keyboardShow(info) }, 100) }
                        }
                    } else {
                        list.firstOrNull { it.currentView.hasFocus() }?.apply { keyboardShow(this) }
                    }
                } else {
                    // When the keyboard hides, every entry still scrolled goes back to 0. The
                    // animation is skipped when the change came from a focus change.
                    editScrolls.filter { it.scrollView.scrollY != 0 }.forEach {
                        keyboardHide(it, !byFocusChanged)
                    }
                }
            }
        }
        inputMethodMonitorWindow = WeakReference(
            KeyboardMonitorWindow(activity).setHeightListener(
                heightListener
            )
        )
        isInjected = true

    }

    /**
     * Restores the saved soft input mode and detaches the height listener. It also clears all
     * registered edits and monitors, so the next initMonitor starts empty.
     */
    internal fun destroyMonitor(activity: Activity) {
        if (!isInjected) {
            LogUtil.d(StringFog.decrypt("", ""))
            return
        }
        LogUtil.d("KeyboardMonitor: the top fragment stack is not BaseFragment,so remove monitor $activity")
        activity.window.setSoftInputMode(oriSoftInputMode)

        inputMethodMonitorWindow?.get()?.removeListener()
        inputMethodMonitorWindow = null
        editScrolls.clear()
        monitors.clear()
        isInjected = false
    }

    interface IInputMonitor {
        /**
         *
         * @param visible : whether the keyboard will be displayed.
         *
         * Notes:this value is not exactly the final status change
         */
        fun onKeyboardChanged(visible: Boolean)

    }

}

/**
 * Shared by the EditText extensions and the height listener. CopyOnWriteArrayList iterates over a
 * snapshot, so adding or removing entries does not disturb a filter in progress.
 */
private val editScrolls = CopyOnWriteArrayList<ScrollInfo>()

@Keep
fun EditText.registerAutoScroll(scrollView: View, lastVisibleViewOpenedKeyboard: View) {
    val editScroll = editScrolls.find { it.currentView == this }
    if (null == editScroll) {
        editScrolls.add(ScrollInfo(this, scrollView, lastVisibleViewOpenedKeyboard))
    }
}

@Keep
fun EditText.unRegisterAutoScroll() {
    val editScroll = editScrolls.find { it.currentView == this }
    if (null != editScroll) {
        editScrolls.remove(editScroll)
    }
}

/**
 * Scrolls this field's container back to 0 at once, if the field is registered, and returns the
 * field so calls can be chained.
 */
fun EditText.resetByDetach() : EditText {
    val editScroll = editScrolls.find { this == it.currentView }
    editScroll?.run {
        KeyboardMonitor.reset(scrollView)
    }
    return this
}

/**
 * Walks up from this view until it reaches a view whose subtree, including the view itself,
 * contains childId. If no ancestor has it, the topmost view reached is returned. Each parent is
 * cast to View.
 */
fun View.getParentView(childId: Int): View {
    var currentView = this
    if (currentView.findViewById<View>(childId) == null) {
        currentView.parent?.let {
            currentView = (it as View).getParentView(childId)
        }
    }
    return currentView
}

/** getParentView for the callers that pass the view as the first argument. */
@JvmName("getParentViewOf")
fun getParentView(view: View, childId: Int): View = view.getParentView(childId)
