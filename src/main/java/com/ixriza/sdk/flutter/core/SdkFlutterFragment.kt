/*
 * Hosts a Flutter UI in a FlutterFragment subclass and keeps the engine's viewport and the
 * window's system bars in step with the device. After creating the view it wraps the FlutterView
 * in a FlutterViewWrapper and registers layout, system-UI-visibility and insets listeners that all
 * lead to adjustFlutterView. That method reads the view's private viewportMetrics by reflection,
 * rewrites side paddings and density, and pushes the result to the engine renderer. The layout
 * listener also works out the keyboard height from the visible display frame and reports it in dp
 * to the app service. hideNavigation reapplies immersive flags on resume, on window focus gain and
 * on configuration change, and most lifecycle overrides log and swallow failures from super.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.flutter.core.services.FLTSDKAppService
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.renderer.FlutterRenderer
import kotlin.math.max
import kotlin.math.min

class SdkFlutterFragment constructor() : FlutterFragment() {
    /**
     * Last measured height, in pixels, of the window part hidden below the visible display frame.
     * It starts at 0, so a first layout that hides nothing reports nothing.
     */
    private var keyboardHeight = 0
    private val eventModule = "common"
    private var flutterView: FlutterView? = null
    /**
     * Looked up on first use from the default FlutterManager's plugin map. The result is null if
     * the manager is missing or the entry is not an FLTSDKAppService. Kotlin's lazy keeps that
     * null for the fragment's lifetime, and every keyboard callback is then skipped through safe
     * calls.
     */
    private val appService: FLTSDKAppService? by lazy {
        FlutterManager.getDefault()?.plugins?.get(FLTSDKAppService::class.java) as? FLTSDKAppService
    }

    /**
     * Edits the metrics object held in the FlutterView's private field and resends it, so values
     * the view already set, such as size and top and bottom padding, are kept. If the field cannot
     * be found or read, the exception is printed and nothing is sent. The fullscreen flag only
     * appears in the logs.
     */
    private fun adjustFlutterView(fullscreen: Boolean = false) {
        try {
            flutterView?.let {view->
                val field = view.javaClass.getDeclaredField("viewportMetrics");
                field.isAccessible = true;
                val viewportMetrics = field.get(flutterView) as FlutterRenderer.ViewportMetrics
                val naviInfo = NavigationBarUtils.getNavigationBarSize(requireActivity())
                // In ROTATION_90 the navigation bar size goes into the right padding, and in
                // ROTATION_270 into the left; the opposite side is cleared. Any other rotation
                // clears both side paddings and is logged.
                when (val rotation = NavigationBarUtils.getRotation(requireActivity())) {
                    Surface.ROTATION_90 -> {
                        viewportMetrics.viewPaddingRight = naviInfo.right
                        viewportMetrics.viewPaddingLeft = 0
                    }
                    Surface.ROTATION_270 -> {
                        viewportMetrics.viewPaddingLeft = naviInfo.left
                        viewportMetrics.viewPaddingRight = 0
                    }
                    else -> {
                        viewportMetrics.viewPaddingLeft = 0
                        viewportMetrics.viewPaddingRight = 0
                        LogUtil.e("adjustFlutterView $fullscreen rotation:$rotation")
                    }
                }
                // Density and touch slop are read again on every call, so they follow the current
                // resources after a configuration change.
                viewportMetrics.devicePixelRatio = resources.displayMetrics.density;
                viewportMetrics.physicalTouchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
                // With no engine attached, the view's metrics object is still changed but not sent
                // to a renderer.
                flutterEngine?.let {
                    it.renderer.setViewportMetrics(viewportMetrics);
                }
                LogUtil.e("IxrizaSDK","FlutterView fullscreen:$fullscreen screen(${viewportMetrics.width}, ${viewportMetrics.height}) navigationBar:${naviInfo} viewportMetrics: (${viewportMetrics.viewPaddingLeft}, ${viewportMetrics.viewPaddingTop}, ${viewportMetrics.viewPaddingRight}, ${viewportMetrics.viewPaddingBottom})");
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reorders the width and height the view already holds instead of measuring the view. With
     * 1080x2340 metrics, a landscape configuration gives width 2340 and height 1080, and a
     * portrait one keeps 1080x2340. Any orientation other than landscape, including undefined, is
     * treated as portrait.
     */
    private fun adjustFlutterViewSize(newConfig: Configuration) {
        try {
            flutterView?.let {view->
                val field = view.javaClass.getDeclaredField("viewportMetrics");
                field.isAccessible = true;
                val viewportMetrics = field.get(flutterView) as FlutterRenderer.ViewportMetrics
                viewportMetrics.devicePixelRatio = resources.displayMetrics.density;
                viewportMetrics.physicalTouchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
                // Long side is the width in landscape, the height otherwise
                val longSide = max(viewportMetrics.width, viewportMetrics.height)
                val shortSide = min(viewportMetrics.width, viewportMetrics.height)
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    viewportMetrics.width = longSide
                    viewportMetrics.height = shortSide
                } else {
                    viewportMetrics.width = shortSide
                    viewportMetrics.height = longSide
                }
                flutterEngine?.let {
                    it.renderer.setViewportMetrics(viewportMetrics);
                }
                LogUtil.e("IxrizaSDK","FlutterView screen(${viewportMetrics.width}, ${viewportMetrics.height}) ");
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Treats the hidden part of the view as the keyboard. Example: a view 2340 px tall with a
     * visible frame from 0 to 1500 gives 840. On a 2340 px screen the threshold is 421.2, so 840
     * counts as a keyboard and is sent as 840 / 3.0 = 280.0 at density 3. Smaller changes are
     * treated as system bar changes and cause the paddings to be recomputed.
     */
    private val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            try {
                flutterView?.let {view->
                    val rect = Rect()
                    view.getWindowVisibleDisplayFrame(rect)
                    var newHeight = view.height - (rect.bottom - rect.top);
                    LogUtil.e("KeyboardEvent:OnGlobalLayoutListener被调用:$newHeight density:${resources.displayMetrics.density}  ${view.systemUiVisibility} ${view.windowSystemUiVisibility}")
                    printVisibilityInfo("3.OnGlobalLayoutListener newHeight:$newHeight")
                    if (newHeight != keyboardHeight) {
                        keyboardHeight = newHeight
                        // The new height is stored even while the fragment is not visible, so a
                        // change seen while hidden is not reported later when the height stays the
                        // same.
                        if (isVisible) {
                            if (keyboardHeight > (ScreenUtil.getScreenHeight(requireContext()) * 0.18)) {
                                appService?.onKeyboardHeightCallback(keyboardHeight * 1.0 / resources.displayMetrics.density)
                            } else {
                                val fullscreen = !NavigationBarUtils.isVisible(requireActivity())
                                adjustFlutterView(fullscreen)
                                // A positive height below the threshold only adjusts the paddings;
                                // only zero or a negative value resets the keyboard height on the
                                // Flutter side.
                                if (keyboardHeight <= 0) {
                                    appService?.onKeyboardHeightCallback(0.0)
                                }
                            }
                        }
                    }

                }
            } catch (e: Throwable) {
                // Catches Throwable, which includes the IllegalStateException from requireContext
                // or requireActivity when a layout pass arrives after the fragment has detached.
                LogUtil.d(Log.getStackTraceString(e))
            }
        }
    }

    /**
     * The old and new orientation and the rotation are only logged. From Android R on, the
     * rotation comes from the activity's display, and before R from the window manager's default
     * display. The size swap runs last, so it works on the metrics as they are after super and
     * hideNavigation have run.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val oldOrientation: Int
        val oldRotation: Int?
        val newOrientation: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            oldOrientation = newConfig.orientation
            newOrientation = context!!.resources.configuration.orientation
            oldRotation = activity?.display?.rotation
            LogUtil.e("onConfigurationChanged:orientation:$oldOrientation old:$newOrientation $oldRotation")
        } else {
            oldOrientation = newConfig.orientation
            newOrientation = context!!.resources.configuration.orientation
            oldRotation = activity?.windowManager?.defaultDisplay?.rotation
            LogUtil.e("onConfigurationChanged:orientation:$oldOrientation old:$newOrientation $oldRotation")
        }
        super.onConfigurationChanged(newConfig)
        hideNavigation()
        adjustFlutterViewSize(newConfig)
        LogUtil.e("fragment.onConfigurationChanged $newConfig")
    }

    /**
     * Together with the empty onSaveInstanceState, this keeps nothing across fragment recreation.
     */
    override fun shouldRestoreAndSaveState(): Boolean {
        return false
    }

    /**
     * A failure in super.onCreate is logged and swallowed. onCreateView may then fail as well,
     * which leaves flutterView null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onCreate", "whom" to SdkFlutterFragment::class.simpleName))
        }
    }

    /**
     * When no default FlutterManager exists, the engine is initialized from the application and
     * the case is logged as an error before super creates the view. If super throws or returns
     * null, every listener registration below is skipped by the safe calls, and null is returned
     * as the fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FlutterLog.logInfo("6", "onCreateView被调用")
        try {
            if (FlutterManager.getDefault() == null) {
                FlutterManager.initEngine(requireActivity().application)
                IxriZaLogger.logError(eventModule, Exception("flutter engine is null"), mapOf("where" to "onCreateView", "whom" to SdkFlutterFragment::class.simpleName))
            }
            // A super result that is not a FlutterView throws ClassCastException here, which the
            // catch below logs.
            flutterView = super.onCreateView(inflater, container, savedInstanceState) as FlutterView?
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onCreateView", "whom" to SdkFlutterFragment::class.simpleName))
        }
        flutterView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
        flutterView?.setOnSystemUiVisibilityChangeListener { visibility ->
            printVisibilityInfo("1.setOnSystemUiVisibilityChangeListener", visibility)
            val fullscreen =  !NavigationBarUtils.isVisible(requireActivity())
            adjustFlutterView(fullscreen)
        }
        // The listener returns the insets unchanged, so it does not consume them, and the view
        // still receives them afterwards.
        flutterView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { viewInner, windowInsets ->
                printVisibilityInfo("2.setOnApplyWindowInsetsListener", null, windowInsets)
                val fullscreen = !NavigationBarUtils.isVisible(requireActivity())
                adjustFlutterView(fullscreen)
                windowInsets
            }
        }

        return if (flutterView == null) {
            flutterView
        } else {
            // A View can have only one parent. An existing FlutterViewWrapper parent is reused,
            // and any other parent must give up the view first, because addView throws
            // IllegalStateException on a view that still has a parent.
            val view = if (flutterView?.parent is FlutterViewWrapper) {
                flutterView?.parent as FlutterViewWrapper;
            } else {
                if (flutterView?.parent != null) {
                    (flutterView?.parent as ViewGroup).removeView(flutterView)
                }
                val flutterContainer = FlutterViewWrapper(context!!)
                flutterContainer.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                flutterContainer.addView(flutterView)
                flutterContainer
            }
            view
        }
    }

    /**
     * The static reference is cleared only when it still points at this fragment's activity, so an
     * activity stored later by another instance is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (SdkFlutterFragment.activityInstance === activity) {
            SdkFlutterFragment.activityInstance = null
        }
    }

    override fun onDestroyView() {
        try {
            FlutterLog.logInfo("7", "onDestroyView被调用")
            // The view is already detached here, so the listeners are removed from the window's
            // observer, where they were added.
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
            super.onDestroyView()
            // Runs after super, and any exception from the first removal or from super skips this
            // removal.
            activity?.window?.decorView?.viewTreeObserver?.removeOnWindowFocusChangeListener(onWindowFocusChangeListener)
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onDestroyView", "whom" to SdkFlutterFragment::class.simpleName))
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onFlutterUiDisplayed() {
        try {
            super.onFlutterUiDisplayed()
            LogUtil.e("IxrizaSDK", "flt.onFlutterUiDisplayed")
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onFlutterUiDisplayed", "whom" to SdkFlutterFragment::class.simpleName))
        }
    }

    /**
     * On hide, the soft keyboard is closed and a 0.0 height is reported at once. Showing the
     * fragment again sends nothing here; the layout listener reports the next change it sees.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        try {
            Log.e("onHiddenChanged", "hidden:$hidden")
            if (hidden) {
                AppUtil.closeInputMethod(requireView())
                appService?.onKeyboardHeightCallback(0.0)
            }
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onHiddenChanged", "whom" to SdkFlutterFragment::class.simpleName))
        }
    }

    /**
     * requireView throws when the fragment has no view, for example after a failed onCreateView,
     * and that exception is logged like a failure in super.
     */
    override fun onPause() {
        try {
            super.onPause()
            AppUtil.closeInputMethod(requireView())
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onPause", "whom" to SdkFlutterFragment::class.simpleName))
        }
    }

    /**
     * Runs after super so the immersive flags are applied to the resumed window. Both
     * FragmentUtils calls run with FragmentUtils as the receiver of with.
     */
    override fun onResume() {
        try {
            super.onResume()
            hideNavigation()
            with(FragmentUtils) { handleBack { } }
            with(FragmentUtils) { requestFocus { _, _ -> false } }
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onResume", "whom" to SdkFlutterFragment::class.simpleName))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The fragment state is not saved
    }

    override fun onStart() {
        try {
            super.onStart()
            LogUtil.e("IxrizaSDK","flt.onStart")
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onStart", "whom" to SdkFlutterFragment::class.simpleName))
        }
    }

    /**
     * The navigation bar colour is set before super, and the focus listener is added to the view
     * returned from onCreateView, which is usually the wrapper.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            requireActivity().window.navigationBarColor = Color.TRANSPARENT
            super.onViewCreated(view, savedInstanceState)
            // This is a static reference. The most recent fragment to create its view overwrites
            // it, and it is cleared when that fragment is destroyed.
            SdkFlutterFragment.activityInstance = activity
            view.setOnFocusChangeListener { focusedView, hasFocus -> LogUtil.e("onFocusChange: $focusedView b:$hasFocus") }
            view.viewTreeObserver.addOnWindowFocusChangeListener(onWindowFocusChangeListener)
        } catch (e: Exception) {
            IxriZaLogger.logError(eventModule, e, mapOf("where" to "onViewCreated", "whom" to SdkFlutterFragment::class.simpleName))
        }
    }

    companion object {
        /**
         * Shared by every instance; see onViewCreated and onDestroy for when it is set and
         * cleared.
         */
        var activityInstance: FragmentActivity? = null

        @JvmStatic
        val TAG_FLUTTER_FRAGMENT = "flutter_fragment"
    }

    /**
     * Debug helper that walks the whole decor view tree of the host activity.
     */
    fun printAllSystemUiVisibility() {
        try {
            val decor = requireActivity().window.decorView
            traverseView(decor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Depth-first walk that visits children before their parent. It logs each view whose own
     * systemUiVisibility includes SYSTEM_UI_FLAG_HIDE_NAVIGATION.
     */
    private fun traverseView(view: View) {
        if (view is ViewGroup) {
            val group: ViewGroup = view
            val childCount = group.childCount
            for (i in 0 until childCount) {
                val child = group.getChildAt(i)
                traverseView(child)
            }
        }
        if ((view.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            LogUtil.e("IxrizaSDK", "View with SYSTEM_UI_FLAG_HIDE_NAVIGATION: $view")
        }
    }

    /**
     * Logs the navigation bar state from four sources: the window flags, NavigationBarUtils, the
     * insets and the navigationBarBackground view. The insets-based values log as null when no
     * insets are passed. Exceptions are dropped silently, so logging never interrupts the
     * listeners that call it.
     */
    private fun printVisibilityInfo(logTag: String, visibility: Int? = null, insets: WindowInsetsCompat? = null) {
        try {
            val navigationBarBackground = requireActivity().findViewById<View>(android.R.id.navigationBarBackground)
            val windowVisibility = requireActivity().window.decorView.windowSystemUiVisibility
            val isVisible = NavigationBarUtils.isVisible(requireActivity())
            val insetsIsVisible = insets?.isVisible(WindowInsetsCompat.Type.navigationBars())
            val navigationBarVisible = navigationBarBackground?.visibility == View.VISIBLE
            LogUtil.e("VisibilityInfo: $logTag visibility:$visibility windowVisibility:$windowVisibility NavigationBarUtils.isVisible:$isVisible insets.isVisible:$insetsIsVisible view:$navigationBarVisible")
            val navigationBars = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())
            val navigationBarsIgnore = insets?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())
            val sysBars = insets?.getInsets(WindowInsetsCompat.Type.systemBars())
            LogUtil.e("VisibilityInfo: $logTag navigationBars:$navigationBars navigationBarsIgnore:$navigationBarsIgnore systemBars:$sysBars")
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the application window token, so any view attached to the window can be passed.
     */
    fun closeInputMethod(view: View) {
        val imm = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val isOpen = imm.isActive //isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.hideSoftInputFromWindow(
                view.applicationWindowToken,
                0
            ) // 收起键盘
        }
    }

    private var originalMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING

    /**
     * Only gaining focus does anything; it reapplies the immersive flags, for example after a
     * dialog closes. Losing focus is ignored.
     */
    private val onWindowFocusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        if (hasFocus) {
            printVisibilityInfo("1.onWindowFocusChangeListener hasFocus:$hasFocus")
            hideNavigation()
        }
    }

    /**
     * Returns early when not added, because requireActivity would throw. The assignment replaces
     * the decor view's whole flag set with these five flags, so any other system UI flags set
     * earlier are cleared. With IMMERSIVE_STICKY, a swipe shows the bars only briefly before they
     * hide again.
     */
    fun hideNavigation() {
        try {
            if (!isAdded) {
                return
            }
            val decorView = requireActivity().window.decorView
            val flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = flags

            LogUtil.e("IxrizaSDK","hideNavigation before windowSystemUiVisibility:${decorView.windowSystemUiVisibility} systemUiVisibility:${decorView.systemUiVisibility} flag:${decorView.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
