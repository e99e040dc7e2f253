/*
 * Runs the on-device logcat collector and its upload from one shared instance. The public entry
 * points record server config, foreground, init and consent events under lock, then post a
 * reconcile onto a single-threaded scope. Each reconcile first starts or stops the collector from
 * a state snapshot, then checks whether an upload trigger is due. An upload claims uploadRunning
 * and consumes its trigger in one locked block, and its completion posts another reconcile, so
 * only one upload runs at a time and collector changes skipped meanwhile are applied afterward.
 */
package com.ixriza.sdk.core.util

import android.content.Context
import com.ixriza.sdk.component.logger.LogcatCollector
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.api.FileUploaderCallback
import com.ixriza.sdk.core.serverconfig.ServerConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 端侧 logcat 的统一调度：汇总服务端配置、隐私与初始化状态，串行决定采集器启停与上报触发。
 *
 * - 串行 reconcile：采集器更新与上报决策都在 [scope]（limitedParallelism=1）内顺序执行，
 *   调用方只通过 [scheduleReconcile] 投递请求。
 * - uploadTiming：timing=1 在 SDK 内部初始化完成后上报一次，timing=2 在应用回到前台后上报。
 * - 隐私闸门：中国版本（isChinaV2 || getChinaVersion）以 `IxriZaCore.isTermsGranted()` 判定，
 *   其他版本在收到服务端配置后即允许。
 * - 上报的每种结果（成功 / 失败 / 异常）都经 [onUploadFinished] 复位 uploadRunning 并重新 reconcile。
 */
class LogcatManager private constructor() {

    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        LogUtil.e(throwable.javaClass.simpleName)
    }

    // limitedParallelism(1) 保证 reconcile 串行执行。
    // SupervisorJob 隔离：单次 reconcile 异常不影响后续调度。
    private val scope: CoroutineScope = CoroutineScope(
        (SupervisorJob() +
            Dispatchers.IO.limitedParallelism(1) +
            CoroutineName("IxriZa-LogcatManager") + coroutineExceptionHandler)
    )

    /**
     * Guards every mutable field below; the collector and the uploader are always called outside
     * it, with state first copied into locals.
     */
    private val lock = Any()
    private var serverConfig: ServerConfig? = null
    private var foregroundUploadPending = false       // 回到前台时置 true，上报启动或被丢弃后重置 false。
    private var sdkInitUploadConsumed = false         // timing=1 的触发是否已消费。
    private var uploadRunning = false          // 上报进行中标记，onUploadFinished() 复位。
    private var sdkInternalInitialized = false
    private var serverConfigReady = false      // 已收到服务端配置。

    /** 当前是否进中国隐私闸门（= 中国版本）。 */
    private fun isChinaPrivacyGate(): Boolean {
        // If either version check throws, the default true routes the decision through the
        // stricter terms-granted gate.
        return runCatching { IxriZaCore.isChinaV2() || IxriZaCore.getChinaVersion() }.getOrDefault(true)
    }

    /** 当前是否为中国合规场景且用户已拒绝。非中国 SKU 恒 false。 */
    private fun isChinaPrivacyDenied(): Boolean {
        // Also called while lock is already held; JVM monitors are reentrant, so the nested
        // synchronized does not block.
        return isChinaPrivacyGate() && synchronized(lock) { privacyDenied }
    }

    // 用户在中国合规场景下拒绝隐私时为 true；同意 / 非中国 SKU 恒 false。
    private var privacyDenied = false

    /**
     * 缓存服务端配置并触发 reconcile；uploadTiming 不为 2 时清除前台待上报标记。
     */
    fun applyServerConfig(serverConfig: ServerConfig?) {
        if (serverConfig == null) return
        val timing = LogcatConfigUtil.parseUploadTiming(serverConfig.logcatUploadTiming)
        synchronized(lock) {
            this.serverConfig = serverConfig
            serverConfigReady = true
            // Example: config switches from timing 2 to 1 while a foreground flag is pending; the
            // flag is dropped, so switching back to 2 later cannot fire an upload for that old
            // event.
            if (timing != UPLOAD_TIMING_FOREGROUND) {
                foregroundUploadPending = false
            }
        }
        scheduleReconcile()
    }

    /**
     * 应用回到前台时调用。尚无配置、uploadTiming != 2 或用户已拒绝时无效。
     */
    fun onAppForegroundRestored() {
        var triggered = false
        synchronized(lock) {
            val timing = serverConfig?.let {
                LogcatConfigUtil.parseUploadTiming(it.logcatUploadTiming)
            } ?: return
            if (isChinaPrivacyDenied()) return
            if (timing != UPLOAD_TIMING_FOREGROUND) {
                return
            }
            foregroundUploadPending = true
            triggered = true
        }
        if (triggered) scheduleReconcile()
    }

    /**
     * SDK 内部初始化完成时调用；用户已拒绝隐私时直接消费 timing=1 的触发。
     */
    fun onSdkInternalInitialized() {
        synchronized(lock) {
            sdkInternalInitialized = true
            // Granting consent later never resets this flag, so a denial at init skips the
            // timing=1 upload for the lifetime of this instance.
            if (isChinaPrivacyDenied()) {
                sdkInitUploadConsumed = true
            }
        }
        scheduleReconcile()
    }

    /**
     * 中国合规场景下用户同意 / 拒绝隐私的入口，据此更新拒绝标记。
     *
     * 拒绝时清除待上报触发并停止采集器，再 schedule reconcile。
     */
    fun onPrivacyConsentChanged(granted: Boolean) {
        if (!isChinaPrivacyGate()) return
        val becameDenied = synchronized(lock) {
            if (granted) {
                privacyDenied = false
                false
            } else {
                privacyDenied = true
                // 清除全部待上报触发，避免拒绝后仍触发上报。
                foregroundUploadPending = false
                // Consumed here only if init already happened; a denial before init is handled by
                // onSdkInternalInitialized through isChinaPrivacyDenied.
                if (sdkInternalInitialized) {
                    sdkInitUploadConsumed = true
                }
                true
            }
        }
        if (becameDenied) {
            // Stopped at once on the caller's thread rather than waiting for the queued reconcile
            // to do it.
            LogcatCollector.stop()
        }
        scheduleReconcile()
    }

    /**
     * 投递一次 reconcile 到串行 scope；投递失败只记录日志。
     */
    private fun scheduleReconcile() {
        runCatching {
            scope.launch(CoroutineName("IxriZa-LogcatManager-reconcile")) {
                // CancellationException 必须重新抛出，其余异常只记录。
                runCatching {
                    // Collector first, then upload: updateCollectorState returns early while an
                    // upload runs, and the upload's completion posts a fresh reconcile to catch
                    // up.
                    updateCollectorState()
                    maybeUploadPendingLogs()
                }.onFailure { e ->
                    if (e is CancellationException) throw e
                    LogUtil.e(e.javaClass.simpleName)
                }
            }
        }.onFailure { e ->
            LogUtil.e(e.javaClass.simpleName)
        }
    }

    /**
     * 按当前状态决定采集器启停；上报进行中时不变更。
     * 无 context、无配置、隐私不允许或设备未被采样时停止采集器。
     */
    private fun updateCollectorState() {
        val allow = synchronized(lock) { if (uploadRunning) return; serverConfig }
        val appCtx = getApplicationContext()
        if (appCtx == null || allow == null || !isPrivacyAllowed()) {
            LogcatCollector.stop()
            return
        }
        runCatching {
            val deviceId = DeviceUtil.getAndroidId(appCtx)
            // Sampling is decided from the Android ID and the config's logcatRule; an unsampled
            // device keeps the collector stopped.
            val sampled = LogcatConfigUtil.isLogcatSampled(deviceId, allow.logcatRule)
            if (!sampled) {
                LogcatCollector.stop()
                return
            }

            LogcatCollector.start(
                appCtx,
                LogcatCollector.Config.Builder()
                    .maxFileSizeBytes(LogcatConfigUtil.parseMaxFileSizeBytes(allow.logcatMaxFileSize))
                    .create()
            )
        }.onFailure { t ->
            LogUtil.e(t.javaClass.simpleName)
            // Any failure while reading the ID, sampling or starting leaves the collector stopped.
            LogcatCollector.stop()
        }
    }

    /**
     * 满足 uploadTiming 触发条件、隐私允许且设备被采样时上报 logcat；
     * 设备未被采样时丢弃前台触发。
     */
    private fun maybeUploadPendingLogs() {
        val launchContext: ServerConfig
        val timing: Int
        synchronized(lock) {
            val cfg = serverConfig
            if (uploadRunning || cfg == null) {
                return
            }
            val allow = LogcatConfigUtil.parseUploadTiming(cfg.logcatUploadTiming)
            // Example: timing 1 with init done and not yet consumed yields trigger 1; timing 2
            // with a pending foreground flag yields 2; any other value or state returns without
            // uploading.
            val trigger = when {
                allow == UPLOAD_TIMING_SDK_INIT && sdkInternalInitialized &&
                    !sdkInitUploadConsumed -> UPLOAD_TIMING_SDK_INIT
                allow == UPLOAD_TIMING_FOREGROUND && foregroundUploadPending -> UPLOAD_TIMING_FOREGROUND
                else -> return
            }
            if (!isPrivacyAllowed()) return
            launchContext = cfg
            timing = trigger
        }

        val appCtx = getApplicationContext()
        // A foreground trigger is dropped when the device is unsampled or no context exists, while
        // an unconsumed timing=1 trigger stays and is re-checked on later reconciles.
        if (appCtx == null || !isDeviceSampled(appCtx, launchContext)) {
            if (timing == UPLOAD_TIMING_FOREGROUND) {
                synchronized(lock) { foregroundUploadPending = false }
            }
            return
        }
        // 采样判定在锁外进行，重新确认状态未变后再占用上报。
        synchronized(lock) {
            // Sampling ran without the lock, so this re-checks that no upload started and that the
            // config object, compared by identity, and its timing are unchanged before claiming
            // the upload.
            if (uploadRunning || serverConfig !== launchContext ||
                LogcatConfigUtil.parseUploadTiming(launchContext.logcatUploadTiming) != timing
            ) {
                return
            }
            // Setting uploadRunning and consuming the trigger in one block keeps a later reconcile
            // from starting a second upload for the same trigger.
            uploadRunning = true
            if (timing == UPLOAD_TIMING_SDK_INIT) {
                sdkInitUploadConsumed = true
            } else {
                foregroundUploadPending = false
            }
        }

        runCatching {
            LogUploaderUtil.uploadLogcat(appCtx, object : FileUploaderCallback {
                override fun onFailure(reason: String) {
                    onUploadFinished()
                }
                override fun onSuccess(fileUrl: String, callbackInfo: String) {
                    onUploadFinished()
                }
            })
        }.onFailure { t ->
            LogUtil.e(t.javaClass.simpleName)
            // A synchronous throw from uploadLogcat also releases uploadRunning, so later uploads
            // are not blocked.
            onUploadFinished()
        }
    }

    /**
     * 上报流程结束的统一出口：复位 `uploadRunning` 并重新 reconcile，
     * 补算上报期间被跳过的采集器状态。
     */
    private fun onUploadFinished() {
        // The trigger was consumed before the upload, so this reconcile does not repeat it; it
        // mainly reapplies collector state skipped during the upload.
        synchronized(lock) { uploadRunning = false }
        scheduleReconcile()
    }

    /**
     * Uses the same Android ID and logcatRule inputs as updateCollectorState, so collector and
     * upload agree on sampling when the ID reads normally.
     */
    private fun isDeviceSampled(context: Context, config: ServerConfig): Boolean = runCatching {
        LogcatConfigUtil.isLogcatSampled(DeviceUtil.getAndroidId(context), config.logcatRule)
    }.getOrElse { e ->
        LogUtil.e(e.javaClass.simpleName)
        // 采样判定失败时按无设备标识重新判定。
        LogcatConfigUtil.isLogcatSampled(null, config.logcatRule)
    }

    /**
     * China builds check only isTermsGranted, not privacyDenied; other builds only need a received
     * config. Any exception counts as not allowed.
     */
    private fun isPrivacyAllowed(): Boolean = runCatching {
        if (isChinaPrivacyGate()) IxriZaCore.isTermsGranted() else synchronized(lock) { serverConfigReady }
    }.getOrDefault(false)

    private fun getApplicationContext(): Context? = runCatching {
        IxriZaCore.getApplicationContext()
    }.getOrNull()

    companion object {
        private const val TAG = "LogcatManager"

        // uploadTiming 取值：1 = SDK 内部初始化后上报，2 = 回到前台后上报。
        private const val UPLOAD_TIMING_SDK_INIT = 1
        private const val UPLOAD_TIMING_FOREGROUND = 2

        private val INSTANCE = LogcatManager()

        @JvmStatic
        fun getInstance(): LogcatManager = INSTANCE
    }
}
