/*
 * Fetches the device OAID through MdidSdkHelper and delivers it asynchronously as a nullable
 * string. init must run first: it keeps the application context weakly, loads the native library
 * and sets the SDK timeout. getOaid then wraps the caller's callback in an IIdentifierListener and
 * hands it to requestOaid. requestOaid runs on an IO coroutine, waits for any certificate update
 * started by checkCert, initialises the certificate once and calls InitSdk. The returned code
 * decides whether the SDK callback is awaited or the listener gets a fallback supplier at once.
 * All state lives in this singleton and is shared by every caller in the process.
 */
package com.ixriza.sdk.component

import android.content.Context
import android.util.Log

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.bun.miitmdid.pojo.IdSupplierImpl
import com.ixriza.sdk.component.entity.CertUpdateConfig
import com.ixriza.sdk.component.http.OaidHttpClient
import com.ixriza.sdk.component.plugin.oaid.CertUpdateManager
import com.ixriza.sdk.component.util.CertUtil
import com.ixriza.sdk.component.util.LogUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OaidHelper {
    private const val CERT_DIR_NAME = "certs"
    const val ASSET_FILE_NAME_CERT = ".cert.pem"
    /**
     * Set only after the native library loads, so a failed init leaves it false and a later init
     * call tries again.
     */
    private var isInit = false
    /**
     * Held weakly; getOaid answers null while it is unset or after the context has been collected.
     */
    private var contextRef = WeakReference<Context?>(null)
    /**
     * Cleared when init throws and set again once init succeeds; while cleared, getOaid answers null.
     */
    private var canUse = true
    /**
     * Volatile because requestOaid reads and sets it from IO coroutines; once true, later initCert
     * calls return at once.
     */
    @Volatile
    private var isCertInit = false
    private const val TAG = "OaidHelper"
    /**
     * 初始化oaid.
     */
    @JvmStatic
    fun init(context: Context) {
        try {
            if (isInit) {
                Log.w(TAG, "init: already init")
                return
            }
            // Stored before the library load, so a failed load still leaves this context in place
            // while canUse turns false.
            contextRef = WeakReference(context.applicationContext)
            System.loadLibrary("msaoaidsec")
            MdidSdkHelper.setGlobalTimeout(5000)
            isInit = true
            canUse = true
        } catch (t: Throwable) {
            t.printStackTrace()
            canUse = false
        }
    }

    /**
     * 初始化cert
     */
    internal fun initCert(context: Context) {
        System.nanoTime()
        if (isCertInit) {
            return
        }
        try {
            System.nanoTime()
            // Any throw, including one from loadPem, leaves isCertInit false, so the next request
            // tries again.
            isCertInit = MdidSdkHelper.InitCert(context, CertUtil.loadPem(context))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        if (!isCertInit) {
            Log.w(TAG, "getDeviceIds: cert init failed")
        }
    }

    /**
     * 获取 OAID，结果通过 callback 回调.
     */
    @JvmStatic
    fun getOaid(callback: OaidResultListener, eventReporter: EventReporter) {
        val context = contextRef.get()
        if (context == null) {
            LogUtil.w(TAG, "getDeviceIds: context is null")
            callback.onResult(null)
            return
        }
        if (!canUse) {
            LogUtil.w(TAG, "oaid unavailable due to init error")
            callback.onResult(null)
            return
        }
        // The failure paths in requestOaid and in the permission listener hand this one supplier
        // to the listener in place of a real one.
        val unsupportedIdSupplier = IdSupplierImpl()
        try {
            // The result is null when the supplier is null, and it is the supplier's oaid when the
            // supplier is supported and not limited. It stays an empty string otherwise: a
            // supported but limited supplier yields "" and reports 1000116, plus 1000117 when
            // isSupportRequestOAIDPermission is false.
            val listener: IIdentifierListener = IIdentifierListener { idSupplier ->
                var oaid: String? = ""
                if (idSupplier == null || idSupplier.isSupported) {
                    if (idSupplier != null && idSupplier.isLimited) {
                        eventReporter.onReportBiz("1000116", emptyMap())
                        if (!idSupplier.isSupportRequestOAIDPermission) {
                            eventReporter.onReportBiz("1000117", emptyMap())
                        }
                    } else {
                        oaid = idSupplier?.oaid
                    }
                }
                // The caller is answered before the log event is sent, so a throwing reporter
                // cannot withhold the result.
                callback.onResult(oaid)
                eventReporter.onReportLog(
                    "oaidResult", mutableMapOf(
                        "isSupportRequestOAIDPermission" to idSupplier?.isSupportRequestOAIDPermission.toString(),
                        "isSupported" to idSupplier?.isSupported.toString(),
                        "isLimited" to idSupplier?.isLimited.toString(),
                    )
                )
            }
            // requestOaid returns right after launching its coroutine, so this catch covers only
            // failures before the launch.
            requestOaid(context, listener, unsupportedIdSupplier, eventReporter)
        } catch (t: Throwable) {
            t.printStackTrace()
            LogUtil.w(TAG, "getDeviceIds: exception: " + Log.getStackTraceString(t))
            callback.onResult(null)
        }
    }

    private var initJob: Deferred<Boolean>? = null
    private var certInitJob: Deferred<Boolean>? = null
    internal var certUpdateJob: Job? = null

    /**
     * 检查证书
     * @param context Context
     * @param eventReporter 事件上报,
     */
    @JvmStatic
    fun checkCert(context: Context, eventReporter: EventReporter) {
        // Only a call made while the field is null launches an update; later calls keep the
        // existing job, which requestOaid waits on.
        if (certUpdateJob == null) {
            val job = CoroutineScope(Dispatchers.Main).launch {
                CertUpdateManager.update(context, eventReporter)
            }
            certUpdateJob = job
        }
    }

    private fun requestOaid(
        context: Context,
        listener: IIdentifierListener,
        unsupportedIdSupplier: IdSupplierImpl,
        eventReporter: EventReporter,
    ) {
        LogUtil.d(TAG, "requestOaid: start")
        // Exceptions that escape the coroutine are only logged, so such a failure reaches neither
        // the listener nor the callback.
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, t ->
            LogUtil.w(TAG, "requestOaid: exception: " + Log.getStackTraceString(t))
        }) {
            // 等待证书更新完成
            LogUtil.d(TAG, "requestOaid: waiting for init to complete")
            // With no update job set, the wait is skipped and the certificate is initialised
            // straight away.
            if(certUpdateJob != null) {
                val certInitSuccess = async { waitForCertUpdate() }.await()
                if (!certInitSuccess) {
                    LogUtil.w(TAG, "requestOaid: init failed, returning error")
                    // Only this path switches to the main thread before reporting; the failure
                    // paths below call onSupport on the IO thread.
                    withContext(Dispatchers.Main) {
                        listener.onSupport(unsupportedIdSupplier)
                    }
                    return@launch
                }
            }

            // Runs after the update wait, so certificate initialisation happens only once the
            // update job has finished.
            initCert(context)
            LogUtil.d(TAG, "requestOaid: calling MdidSdkHelper.InitSdk")
            val code = try {
                MdidSdkHelper.InitSdk(
                    context, false, true, false, false, listener
                )
            } catch (t: Throwable) {
                LogUtil.w(TAG, "requestOaid: InitSdk exception: " + Log.getStackTraceString(t))
                listener.onSupport(unsupportedIdSupplier)
                return@launch
            }
            LogUtil.d(TAG, "requestOaid: InitSdk code: $code")

            // Codes 1008610 and 1008614 count as success and leave the answer to the SDK callback.
            // The five listed failure codes get the fallback supplier at once. Any other code
            // sends nothing to the listener from here.
            when (code) {
                1008610,
                1008614 -> {
                    // 初始化成功，等待 SDK 回调
                    CertUtil.deleteOldCerts(context)
                    LogUtil.d(TAG, "requestOaid: init success, waiting for SDK callback")
                }
                1008611,
                1008612,
                1008613,
                1008615,
                1008616 -> {
                    // 初始化失败，回调 onSupport
                    LogUtil.w(TAG, "requestOaid: init error, calling onSupport with unsupported supplier")
                    // Only 1008616 also clears the stored certificates before the fallback is
                    // delivered.
                    if (code == 1008616) {
                        CertUtil.clearCerts(context)
                    }
                    listener.onSupport(unsupportedIdSupplier)
                }
                else -> {
                    // 未知返回码，不确定是否会回调 onSupport
                    LogUtil.w(
                        TAG,
                        "requestOaid: unknown code, cannot determine if onSupport will be called"
                    )
                }
            }
            // Reported for every code InitSdk returns, but not when InitSdk throws, since that
            // path returns early.
            eventReporter.onReportLog(
                "oaidCode",
                mutableMapOf(
                    "code" to code.toString(),
                )
            )
            LogUtil.d(TAG, "requestOaid: completed")
        }
    }

    /**
     * Suspends until certUpdateJob completes, whether it ended normally or was cancelled, then
     * reports success.
     */
    private suspend fun waitForCertUpdate(): Boolean {
        LogUtil.d(TAG, "requestOaid: waiting for certUpdateJob to complete")
        certUpdateJob?.join()
        LogUtil.d(TAG, "requestOaid: certUpdateJob done")
        val certInitSuccess = true
        return certInitSuccess
    }

    @JvmStatic
    fun setCertUpdateConfig(config: CertUpdateConfig) {
        CertUpdateManager.setConfig(config)
    }
    @JvmStatic
    fun setTestCertUpdateConfig(configStr: String, httpClient: OaidHttpClient) {
        try {
            val info = configStr.split(",")
            if (info.size != 2) {
                LogUtil.w(TAG, "setTestCertUpdateConfig: configStr format error")
                return
            }
            val period = info[0].toIntOrNull() ?: 15
            val url = info[1]
            CertUpdateManager.setConfig(
                CertUpdateConfig(
                    period,
                    url,
                    httpClient
                )
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Permission callback around requestOaid: granting re-runs the whole request, denial delivers
     * the fallback supplier to the listener, and ask-again only logs.
     */
    class OaidPermissionListener(
        private val listener: IIdentifierListener,
        private val unsupportedIdSupplier: IdSupplierImpl,
        private val eventReporter: EventReporter,
        private val context: Context,
    ) :
        IPermissionCallbackListener {
        override fun onGranted(permissions: Array<String>?) {
            // 用户主动同意授权此应用获取 OAID
            eventReporter.onReportBiz("1000118", emptyMap())
            // Starts a fresh request, which again waits for any pending certificate update before
            // calling InitSdk.
            requestOaid(context, listener, unsupportedIdSupplier, eventReporter)
            LogUtil.e(TAG, "onGranted: $permissions")
            eventReporter.onReportLog(
                "oaidPermission", mutableMapOf(
                    "result" to "onGranted",
                    "permissions" to (permissions?.joinToString(",") ?: "")
                )
            )
        }

        override fun onDenied(permissions: MutableList<String>?) {
            eventReporter.onReportBiz("1000119", emptyMap())
            listener.onSupport(unsupportedIdSupplier)
            LogUtil.e(TAG, "onDenied: $permissions")
            eventReporter.onReportLog(
                "oaidPermission", mutableMapOf(
                    "result" to "onDenied",
                    "permissions" to (permissions?.joinToString(",") ?: "")
                )
            )
        }

        override fun onAskAgain(permissions: MutableList<String>?) {
            LogUtil.e(TAG, "onAskAgain: $permissions")
            eventReporter.onReportLog(
                "oaidPermission", mutableMapOf(
                    "result" to "onAskAgain",
                    "permissions" to (permissions?.joinToString(",") ?: "")
                )
            )
        }
    }
}
