/*
 * Keeps one Flutter engine in FlutterEngineCache under a fixed id, and places a single tagged
 * FlutterFragment built on that cached engine over the game activity's content view, showing or
 * hiding it on request. initEngine has to run first, because the fragment looks its engine up by
 * that id; detachFrom removes the fragment and then destroys the engine. The route list from
 * onRoutesChanged is shared state: when it drops back to just "/" the fragment is hidden, and
 * while it holds more than one entry a visible fragment takes over the back key. The public
 * methods catch and log their exceptions instead of throwing them.
 */
package com.ixriza.sdk.flutter.core

import android.app.Application
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.DebugUtils
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Flutter管理类
 */
object FlutterManager {

    private const val EVENT_MODULE = "common"

    //引擎缓存标识符
    private const val ENGINE_ID = "default_engine_id"

    //当前页面堆栈信息
    private var routes: List<String> = listOf()

    /**
     * 获取FlutterFragment，没有则创建，并且在Activity中显示或隐藏Fragment
     */
    @JvmStatic
    fun attachTo(activity: FragmentActivity, show: Boolean = false, commitNow: Boolean = true) {
        try {
            // The tag lookup lets a fragment already in this activity's manager be reused, so the
            // activity keeps at most one fragment under this tag.
            var fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag(
                SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
            )
            Log.e("FlutterManager", "attachTo fragment:$fragment")
            if (fragment == null) {
                fragment = createNewFragment()
            }
            // With commitNow the change applies before the method returns. With commit it is only
            // queued, which callers need when they run inside the fragment manager's own
            // callbacks, where a synchronous commit cannot run.
            val ft = activity.supportFragmentManager.beginTransaction()
            // A fragment not yet added goes into android.R.id.content, the activity's root content
            // frame, so it overlays the whole screen. A fragment that is already added only has
            // its visibility switched and is never added a second time.
            if (!fragment.isAdded) {
                if (show) {
                    ft.add(
                        android.R.id.content, fragment, SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
                    ).show(fragment)
                } else {
                    ft.add(
                        android.R.id.content, fragment, SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
                    ).hide(fragment)
                }
                FlutterLog.logInfo("4", "添加FlutterFragment到Activity")
            } else {
                if (show) {
                    ft.show(fragment)
                } else {
                    ft.hide(fragment)
                }
                FlutterLog.logInfo("4.1", "显示或隐藏Fragment")
            }
            // 提交事务
            if (commitNow) {
                //同步
                ft.commitNow()
            } else {
                //异步
                ft.commit()
            }
            return
        } catch (e: Exception) {
            IxriZaLogger.logError(EVENT_MODULE, e, mapOf("desc" to "attachTo失败"))
        }
    }

    /**
     * Builds the fragment against the cached engine id rather than creating an engine. The engine
     * must already be cached under ENGINE_ID when the fragment attaches. Texture rendering with a
     * transparent background lets the game show through wherever Flutter draws nothing.
     */
    private fun createNewFragment(): Fragment {
        FlutterLog.logInfo("4", "创建新的Fragment", DebugUtils.stackTrace(this, 5))
        return FlutterFragment.CachedEngineFragmentBuilder(
            SdkFlutterFragment::class.java, ENGINE_ID
        )
            .renderMode(RenderMode.texture)
            .transparencyMode(TransparencyMode.transparent).build()
    }

    /**
     * 移除Fragment并销毁引擎
     */
    @JvmStatic
    fun detachFrom(activity: FragmentActivity) {
        // The fragment is removed synchronously first, so its view is gone before the engine it
        // renders from is destroyed. Afterwards getDefault returns null and initEngine can build a
        // fresh engine.
        try {
            val fragment = (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.findFragmentByTag(
                SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
            )
            if (fragment != null) {
                activity.supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNow()
            }
            val engine = getDefault()
            if (engine != null) {
                FlutterEngineCache.getInstance().remove(ENGINE_ID)
                engine.destroy()
            }
        } catch (e: Exception) {
            LogUtil.e("detach flutter fragment failed:" + e.message)
        }
    }

    /**
     * 初始化引擎
     */
    @JvmStatic
    fun initEngine(context: Application) {
        // Only builds an engine when none is cached. A repeated call builds nothing and only logs
        // the caller's stack.
        if (getDefault() == null) {
            try {
                val engine = FlutterEngine(context)
                // The SDK's plugin and its services join the engine (on a device the Flutter
                // module's generated plugin registrant adds it).
                engine.plugins.add(OMTSDKCore.getInstance(context))
                // The default Dart entrypoint starts with no arguments before the engine is
                // cached, so the engine is already running when a fragment attaches to it.
                engine.dartExecutor.executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault(), listOf<String>()
                )
                FlutterEngineCache.getInstance().put(ENGINE_ID, engine)
                FlutterLog.logInfo("3", "引擎初始化成功")
            } catch (e: Exception) {
                IxriZaLogger.logError(EVENT_MODULE, e, mapOf("desc" to "flutter引擎初始化失败"))
            }
        } else {
            // 引擎已存在，记录重复初始化的调用栈
            try {
                // Thrown only to capture the current stack trace for the logs; it is caught right
                // below and never leaves the method.
                throw Exception("引擎重复初始化")
            } catch (e: Exception) {
                LogUtil.e("detach flutter fragment failed:" + e.message + " " + Log.getStackTraceString(e))
                FlutterLog.logInfo("2.1", "引擎实例已存在", Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Fragment显示状态
     */
    private fun isVisible(): Boolean {
        // Returns false when no fragment has the tag. Fragment.isVisible is true only if the
        // fragment is added, not hidden, and its view is attached and visible.
        val fragment = (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.findFragmentByTag(
            SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
        )
        if (fragment != null) {
            return fragment.isVisible
        }
        return false
    }

    /**
     * A thin wrapper over the process-wide FlutterEngineCache, so any engine cached under the key
     * is shared by every caller.
     */
    internal operator fun get(key: String): FlutterEngine? {
        return FlutterEngineCache.getInstance()[key]
    }

    internal fun put(key: String, engine: FlutterEngine) {
        FlutterEngineCache.getInstance().put(key, engine)
    }

    fun getDefault(): FlutterEngine? {
        return get(ENGINE_ID)
    }

    /**
     * The reified T supplies the class literal at the call site. The result is null when no engine
     * is cached or no plugin of that class is registered on it.
     */
    internal inline fun <reified T : FlutterPlugin> getPlugin(): T? {
        val engine = getDefault()
        return engine?.plugins?.get(T::class.java) as T?
    }

    /**
     * 这里监听更改的route
     */
    internal fun onRoutesChanged(newRoutes: List<String>) {
        routes = newRoutes
        LogUtil.e("onRoutesChanged routes:$newRoutes")
        //如果返回到flutter首页，就隐藏fragment
        if (routes.size == 1 && routes.first() == "/") {
            setVisibility(false)
        }
    }

    fun handleBackByFlutter(): Boolean {
        // True only when Flutter has a page below the current one to pop back to and its fragment
        // is on screen.
        return routes.size > 1 && isVisible()
    }

    fun setVisibility(show: Boolean) {
        try {
            // Works on the activity from IxriZaCore.getGameActivity and always commits
            // synchronously. A missing fragment is created, then added in the same transaction
            // that shows or hides it.
            val fragment = (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.findFragmentByTag(
                SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
            ) ?: createNewFragment()
            if (show) {
                val transaction =
                    if (fragment.isAdded) (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.beginTransaction() else
                        (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.beginTransaction()
                            .add(
                                android.R.id.content, fragment, SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
                            )
                transaction.show(fragment).commitNow() //同步
                // Focus moves to the Flutter view so that key events are sent to it.
                fragment.view?.requestFocus()
            } else {
                val transaction =
                    if (fragment.isAdded) (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.beginTransaction() else
                        (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.beginTransaction()
                            .add(
                                android.R.id.content, fragment, SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
                            )
                transaction.hide(fragment).commitNow() //同步
            }
        } catch (e: Exception) {
            IxriZaLogger.logError(EVENT_MODULE, e, mapOf("desc" to "setVisibility失败"))
        }
    }
}
