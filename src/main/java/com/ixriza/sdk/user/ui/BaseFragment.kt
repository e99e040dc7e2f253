/*
 * Base fragment that inflates its root view once, reuses it when the view is recreated, re-applies
 * the game language and tracks soft keyboard visibility. On the first onViewCreated it runs setup,
 * starts keyboard tracking and reports page entry. Tracking uses KeyboardMonitor in landscape and
 * KeyboardStatusDetector otherwise. Both paths set keyboardVisible and call
 * keyboardVisibleChanged, and the root view's touch handler uses that flag to hide the keyboard.
 * onDestroyView reports leaving and stops KeyboardMonitor, and onDestroy releases the detector.
 */
package com.ixriza.sdk.user.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.encrypt
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.component.util.KeyboardStatusDetector
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.isLandscape

abstract class BaseFragment : Fragment(), Animation.AnimationListener {
    /**
     * The root view is kept after onDestroyView, so a returning fragment gets the same view tree
     * back without inflating again.
     */
    protected var mRootView: View? = null
    protected var keyboardVisible = false
    /**
     * This flag makes setup and the entry report run once per instance, even when the view is
     * created again.
     */
    protected var isInitialized = false

    protected fun getPageNameForPV(): String = pageNameForPV

    /**
     * The getter is renamed so its JVM signature does not clash with getPageNameForPV().
     */
    @get:JvmName("pageNameForPVValue")
    protected val pageNameForPV: String by lazy {
        // The name is empty when the class has no AnalyticsPVName annotation.
        javaClass.getAnnotation(AnalyticsPVName::class.java)?.pvName ?: ""
    }

    private val keyboardStatusDetector: KeyboardStatusDetector by lazy { KeyboardStatusDetector() }

    protected val iInputMonitor: KeyboardMonitor.IInputMonitor by lazy {
        object : KeyboardMonitor.IInputMonitor {
            override fun onKeyboardChanged(isVisible: Boolean) {
                keyboardVisible = isVisible

                keyboardVisibleChanged(isVisible)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val setLanguage = IxriZaCore.getGameLanguage()
        IxriZaCore.setGameLanguage(setLanguage)

        // Inflation and the touch listener happen only on the first call, and later calls return
        // the cached view.
        if (mRootView == null) {
            mRootView = inflateRootView(inflater, container)
            // Tapping outside an input field hides the soft keyboard
            (mRootView as ViewGroup?)?.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    tapOutsideEditTextHideKeyBoard(view)
                }
                // Calling performClick keeps accessibility click handling working, and returning
                // true consumes every touch on the root.
                view.performClick()
                true
            }
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isInitialized) {
            setup()
            // The orientation is checked only at first creation, so a later rotation does not
            // switch the tracking mechanism, and only KeyboardMonitor is re-registered below.
            if (isLandscape()) {
                KeyboardMonitor.registerWatching(iInputMonitor)
            } else {
                observeInputMethodStatus()
            }
            reportPagePV(true)
            isInitialized = true
        } else if (isLandscape()) {
            // onDestroyView stopped the watching; a view made again starts it again
            KeyboardMonitor.registerWatching(iInputMonitor)
        }
    }

    @LayoutRes
    abstract fun layoutId(): Int

    open fun inflateRootView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(layoutId(), container, false)
    }

    abstract fun setup()

    open fun reportPagePV(isEnter: Boolean) {

    }

    open fun keyboardVisibleChanged(visible: Boolean) {

    }

    open fun keyboardChanged(visible: Boolean) {

    }

    protected fun observeInputMethodStatus() {
        // registerFragment returns the detector, and its listener receives each visibility change.
        keyboardStatusDetector.registerFragment(this).setmVisibilityListener {
            this.keyboardVisible = it
            keyboardVisibleChanged(it)
        }
    }

    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    protected fun encryptMobile(mobile: String?): String? {
        // Any Throwable from encrypt makes this return the input unchanged, so callers may get the
        // plain value.
        return try {
            mobile.encrypt()
        } catch (e: Throwable) {
            mobile
        }

    }

    internal fun openFragment(tag: String, bundle: Bundle? = null, isAdd:Boolean = true) {
        if (isLandscape()) {
            // In landscape, navigation goes through an existing UserCenterFragment. If the tag
            // finds a fragment of another type, nothing opens.
            val fragment = requireActivity().supportFragmentManager.findFragmentByTag(StringFog.decrypt("", ""))
            if (fragment == null) {
                RouteUtil.open(requireActivity(), tag, bundle, isAdd)
            } else if (fragment is UserCenterFragment) {
                fragment.openSubFragment(tag, bundle, isAdd)
            }
        } else {
            RouteUtil.open(requireActivity(), tag, bundle, isAdd)
        }

    }

    open fun tapOutsideEditTextHideKeyBoard(touchView: View) {
        if (mRootView != null) {
            if (keyboardVisible) {
                // The keyboard is hidden only when it is showing and the focused view inside the
                // root is an EditText.
                if (mRootView!!.findFocus() is EditText) {
                    closeInput()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val setLanguage = IxriZaCore.getGameLanguage()
        IxriZaCore.setGameLanguage(setLanguage)
        super.onConfigurationChanged(newConfig)
        // The keyboard is closed after every configuration change.
        closeInput()
    }

    override fun onDestroyView() {
        reportPagePV(false)
        KeyboardMonitor.unRegisterWatching(iInputMonitor)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Reading the lazy property here creates the detector even if it was never registered.
            // Any exception from unregister is logged so it does not escape onDestroy.
            keyboardStatusDetector.unregister()
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }


}
