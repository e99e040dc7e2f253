/*
 * Connects a host FragmentActivity to an embedded FlutterFragment: it forwards lifecycle callbacks
 * to the fragment and manages when the Flutter engine is set up. The first access to the object
 * runs its init block, which registers the object on EventBus, installs a process-wide crash
 * handler and registers fragment lifecycle on the activity. onCreate waits until the SDK is
 * prepared, then calls initAndAttach, and hasInit stops the setup from running twice. onDestroy
 * detaches and clears hasInit, while gameOffline sets hasInit so that later onCreate callbacks
 * skip setup.
 */
package com.ixriza.sdk.flutter.core

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.entry.IxrizaSdkProxy
import com.ixriza.sdk.service.eventbus.GameOfflineEvent
import io.flutter.embedding.android.FlutterFragment
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Flutter 在 FragmentActivity 中通过 FlutterFragment 集成,
 * 外部对 FlutterFragment 的调用都经由 FlutterActivityProxy 转发
 */
object FlutterActivityProxy {

    private const val TAG = "Flutter"
    private const val eventModule = "common"
    /**
     * Resolved on each use and cast to FragmentActivity; a host activity of any other type throws
     * ClassCastException here.
     */
    private val activity: FragmentActivity
        get() = IxrizaSdkProxy.activity as FragmentActivity
    /**
     * Captured while the object initializes, before the init block below replaces the default
     * handler, so the new handler delegates to the previous one and not to itself.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    /**
     * Set after a successful initAndAttach or by gameOffline, and cleared in onDestroy.
     */
    internal var hasInit = false

    /**
     * 检查是否是重建重启
     */
    private fun checkIfRestore() {
        // Only logs when a tagged fragment already exists, for example after state restore;
        // nothing is removed or reset here.
        val fragment = flutterFragment
        if(fragment != null){
            Log.e("im-perf", "flutter fragment is not null")
            FlutterLog.logInfo("0", "清理脏数据（从缓存进程恢复）")
        }
    }

    /**
     * Looked up by tag on every access; returns null when the tag is absent, the fragment has
     * another type, or any exception is thrown, including the activity cast failing.
     */
    private val flutterFragment : FlutterFragment?
        get() {
            try {
                val fragment = activity.supportFragmentManager.findFragmentByTag(SdkFlutterFragment.TAG_FLUTTER_FRAGMENT)
                if(fragment is FlutterFragment){
                    return fragment
                }
            }catch (e: Exception) {

            }
            return null
        }

    /**
     * The object's initialization time, used as the base of the duration field in crash reports.
     */
    private val startTime = System.currentTimeMillis()

    init {
        Log.e("DefaultHandler", "defaultHandler:${defaultHandler?.javaClass}")
        EventBus.getDefault().register(this)
        // A crash counts as Flutter-related when its stack trace or message contains "flutter" in
        // any case, e.g. a message "FlutterJNI detached". Such a crash is reported with duration,
        // message and stack and is not passed on. Any other crash goes to the previous handler. In
        // both cases all activities are closed and the app exits.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            var complete = false
            try {
                val errorMsg = Log.getStackTraceString(e)
                // 与 Flutter 相关的崩溃只上报, 不再交给默认处理器
                if (errorMsg.lowercase(Locale.ROOT).contains("flutter") ||
                    e.message?.lowercase(Locale.ROOT)?.contains("flutter") == true
                ) {
                    Log.e("flutter", "error msg:${e.message}")
                    Log.e("flutter", "error stack:${errorMsg}")
                    complete = true
                    val errorInfo: MutableMap<String, String> = HashMap(4)
                    errorInfo["duration"] = (System.currentTimeMillis() - startTime).toString()
                    errorInfo["error"] = e.message ?: ""
                    errorInfo["stack"] = errorMsg
                    IxriZaLogger.logInfo(eventModule, "flutter", errorInfo)
                }
            } catch (ee: Throwable) {
                LogUtil.e(Log.getStackTraceString(ee))
                if (complete == false) {
                    defaultHandler?.uncaughtException(Thread.currentThread(), ee)
                } else {
                    Log.e("flutter", "拦截1")
                }
            } finally {
                AppUtil.closeAllActivities()
                if (complete == false) {
                    defaultHandler?.uncaughtException(t, e)
                } else {
                    Log.e("flutter", "拦截2")
                }
                AppUtil.exit()
            }
        }
        // Brings the FragmentUtils extension into scope for the activity. initAndAttach calls it
        // again.
        with(FragmentUtils) { activity.registerFragmentLifecycle() }
    }

    /**
     * This method and the forwarders below do nothing when no Flutter fragment is found. They log
     * exceptions through IxriZaLogger with where and whom fields instead of rethrowing.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            flutterFragment?.onActivityResult(requestCode, resultCode, data)
        }catch (e: Exception){
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf(
                    "where" to "onActivityResult",
                    "whom" to FlutterActivityProxy::class.simpleName
                )
            )
        }
    }

    @JvmStatic
    fun onBackPressed() {
        try {
            flutterFragment?.onBackPressed()
        }catch (e: Exception){
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf(
                    "where" to "onBackPressed",
                    "whom" to FlutterActivityProxy::class.simpleName
                )
            )
        }
    }

    /**
     * Initializes the engine with the application context and then attaches it. The second
     * argument is the inverse of offline, so the default call passes true.
     */
    internal fun initAndAttach(offline: Boolean = false) {
        FlutterLog.logInfo("2", "SDK初始化完成，开始初始化flutter引擎" + "，是否offline:$offline")
        val app = activity.application
        FlutterManager.initEngine(app)
        with(FragmentUtils) { activity.registerFragmentLifecycle() }
        FlutterManager.attachTo(activity, !offline)
    }

    @JvmStatic
    fun onCreate() {
        checkIfRestore()
        FlutterLog.logInfo("1", "等待SDK初始化完成")
        // If initAndAttach throws, hasInit stays false, so the next onCreate retries the setup.
        IxrizaSdkProxy.waitForSdkPrepared {
            if (hasInit == false) {
                try {
                    initAndAttach()
                    hasInit = true
                } catch (e: Exception) {
                    IxriZaLogger.logError(
                        eventModule,
                        e,
                        mapOf(
                            "where" to "onCreate",
                            "whom" to FlutterActivityProxy::class.simpleName
                        )
                    )
                }
            } else {
                FlutterLog.logInfo("1.1", "重复初始化")
            }
        }
    }

    @JvmStatic
    fun onDestroy() {
        // Not wrapped in try, so exceptions from detaching reach the caller. Clearing hasInit lets
        // a later onCreate initialize again.
        FlutterManager.detachFrom(activity)
        hasInit = false
    }

    @JvmStatic
    fun onNewIntent(intent: Intent) {
        try {
            flutterFragment?.onNewIntent(intent)
        }catch (e: Exception){
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf(
                    "where" to "onCreate",
                    "whom" to FlutterActivityProxy::class.simpleName
                )
            )
        }
    }

    @JvmStatic
    fun onPostResume() {
        try {
            flutterFragment?.onPostResume()
        }catch (e: Exception){
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf(
                    "where" to "onPostResume",
                    "whom" to FlutterActivityProxy::class.simpleName
                )
            )
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        try {
            flutterFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }catch (e: Exception){
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf(
                    "where" to "onRequestPermissionsResult",
                    "whom" to FlutterActivityProxy::class.simpleName
                )
            )
        }
    }

    @JvmStatic
    fun onTrimMemory(level: Int) {
        try {
            flutterFragment?.onTrimMemory(level)
        }catch (e: Exception){
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf(
                    "where" to "onTrimMemory",
                    "whom" to FlutterActivityProxy::class.simpleName
                )
            )
        }
    }

    @JvmStatic
    fun onUserLeaveHint() {
        // Unlike the other forwarders, exceptions here propagate to the caller.
        flutterFragment?.onUserLeaveHint()
    }

    /**
     * Delivered on the main thread because the init block registers this object. It only logs
     * whether the fragment exists. Setting hasInit makes later onCreate callbacks log a repeated
     * initialization instead of setting up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gameOffline(event: GameOfflineEvent) {
        try {
            try {
                if(flutterFragment != null){
                    FlutterLog.logInfo("8", "强制关闭FlutterFragment")
                }
            }catch (e: Exception){
                FlutterLog.logInfo("8", "强制关闭FlutterFragment失败", Log.getStackTraceString(e))
            }
            hasInit = true
        }catch (e: Exception){
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf(
                    "where" to "gameOffline",
                    "whom" to FlutterActivityProxy::class.simpleName
                )
            )
        }
    }

}
