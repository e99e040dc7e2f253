/*
 * Runs an age check against the Play age-signals API, caches the outcome under one preferences
 * key, and blocks play with a dialog when the result breaks the server age rules. There are two
 * entry points. startAgeSignalCheck replays the cached result or asks for access and then for the
 * age range, and it may show dialogs and write the cache. requestAgeRange only returns the cached
 * or freshly fetched info to a callback. When there is no activity, or the user is sent to the
 * store, an event-bus subscription waits for the app to return to the foreground and then starts
 * the check again.
 */
package com.ixriza.sdk.agesignal

import android.content.Intent
import android.net.Uri
import com.google.android.play.agesignals.AgeSignalsAccessRequest
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import com.google.gson.Gson
import com.ixriza.sdk.agesignal.view.DisallowDialog
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.service.eventbus.AppVisibilityEvent
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object AgeSignalManager {

    private const val TAG = "AgeSignal"

    private const val ERROR_CODE_UNKNOWN = -1

    private const val SP_NAME = "AGE_SIGNAL_INFO"

    /**
     * Resolved on first use, so the application must already be available when this object is
     * first touched.
     */
    private val context by lazy {
        return@lazy IxriZaCore.getApplication()
    }

    /**
     * The server age config is read once per process, so later server config changes are not seen
     * by this object.
     */
    private val ageConfig by lazy {
        return@lazy ServerConfigManager.getInstance().serverConfig.ageConfig
    }

    /**
     * Created eagerly when the object initializes, which forces the lazy context; it is a var only
     * so injectTestAgeSignalInfo can swap in a fake manager.
     */
    private var ageSignalsManager: AgeSignalsManager =
        AgeSignalsManagerFactory.create(this.context)

    private val gson by lazy { Gson() }

    /**
     * A single key, "AgeSignal", holds the JSON of the last accepted AgeSignalInfo; clear() wipes
     * the whole preferences file.
     */
    private val sharedPrefUtil by lazy { SharedPrefUtil(this.context, SP_NAME) }

    private val reporter by lazy { AgeSignalReporter() }

    // 为 true 时，App 回到前台后需要重新触发年龄校验
    @Volatile
    private var pendingRecheckOnForeground: Boolean = false

    /**
     * Replaces the real manager with a fake for the rest of the process, so every later access and
     * range request returns the queued results or exceptions. Any failure while building the fake
     * is ignored.
     */
    @JvmStatic
    fun injectTestAgeSignalInfo(
        result: AgeSignalsResult? = null,
        accessResult: AgeSignalsAccessResult? = null,
        exception: AgeSignalsException? = null,
        accessException: AgeSignalsException? = null
    ) {
        tryCatch({
            // Only the non-null arguments are queued, so a call with just result leaves the fake's
            // other answers at their defaults.
            val fakeManager = FakeAgeSignalsManager().apply {
                result?.let { setNextAgeSignalsResult(it) }
                accessResult?.let { setNextAgeSignalsAccessResult(it) }
                exception?.let { setNextAgeSignalsException(it) }
                accessException?.let { setNextRequestAgeSignalsAccessException(it) }
            }
            ageSignalsManager = fakeManager
        }, {
        })
    }

    @JvmStatic
    fun startAgeSignalCheck() {
        tryCatch({
            // When the feature is disabled nothing is checked, cached or shown.
            if (!ageConfig.isAgeSignalEnabled) {
                return@tryCatch
            }

            // A cached result is replayed through the same rules as a fresh one, so a rule change
            // in ageConfig can still block a user whose range was cached earlier.
            if (sharedPrefUtil.contains("AgeSignal")) {
                val info = sharedPrefUtil.getString("AgeSignal", null)

                if (info!!.isNotEmpty()) {
                    tryCatch({
                        val ageSignalInfo = gson.fromJson(info, AgeSignalInfo::class.java)
                        handleAgeSignalInfo(ageSignalInfo)
                    }, {
                        // An unparsable cache entry is dropped and replaced by a fresh check
                        // rather than retried.
                        sharedPrefUtil.clear()
                        checkAgeSignals()
                    })
                }
            } else {
                checkAgeSignals()
            }
        }, {
            // A throw anywhere above is logged with cost 0 and reported under a new request id,
            // because no id was created yet on this path.
            logRequestResult(0, false, errCode = ERROR_CODE_UNKNOWN, errMsg = "startAgeSignalCheck exception: ${it.message}")

            val requestId = UUID.randomUUID().toString()
            reporter.reportAgeSignalsStatus(
                requestId = requestId,
                startMs = System.currentTimeMillis(),
                errCode = ERROR_CODE_UNKNOWN.toString(),
                errMsg = "startAgeSignalCheck exception: ${it.message}"
            )
        })
    }

    @JvmStatic
    fun clearCache() {
        tryCatch({
            sharedPrefUtil.clear()
        }, {
        })
    }

    /**
     * fromRequest separates the two callers. When it is true, every outcome goes to the callback
     * and no dialog, foreground wait or result handling happens. When it is false, the callback is
     * null, and failures fall back to an uncached 0–0 info so the next start retries. The same
     * requestId and startMs follow the call into checkAgeSignalsRemote so both reports can be
     * matched.
     */
    private fun checkAgeSignals(fromRequest: Boolean = false, callback: ((AgeSignalInfo) -> Unit)? = null) {
        val requestId = UUID.randomUUID().toString()
        val startMs = System.currentTimeMillis()

        tryCatch({
            val activity = IxriZaCore.getGameActivity()
            // The access request needs an activity. Without one, a background check waits for the
            // next foreground event instead of failing outright.
            if (activity == null) {
                val errMsg = "requestAgeSignalFromRemote: no foreground activity"
                reporter.reportAgeSignalsStatus(
                    requestId = requestId,
                    startMs = startMs,
                    errCode = ERROR_CODE_UNKNOWN.toString(),
                    errMsg = errMsg
                )

                if (fromRequest) {
                    AgeSignalPolicy.notifyCallbackSafely(callback, AgeSignalInfo(null, null, null, ERROR_CODE_UNKNOWN, errMsg))
                } else {
                    registerForForegroundReturn()
                }
                return@tryCatch
            }

            val accessRequest = AgeSignalsAccessRequest.builder()
                .setActivity(activity)
                .build()

            // The access and range calls are asynchronous tasks, so this method returns before any
            // callback or cache write happens.
            val accessTask = ageSignalsManager.requestAgeSignalsAccess(accessRequest)

            accessTask.addOnSuccessListener { accessResult ->
                tryCatch({
                    val status = accessResult.ageSignalsStatus()

                    reporter.reportAgeSignalsStatus(
                        requestId = requestId,
                        startMs = startMs,
                        status = reporter.mapAgeSignalsStatus(status)
                    )

                    // Status 1 goes on to the range query, 3 asks for verification, and 2 or any
                    // other value caches a 0–0 info carrying that status, so the next start
                    // replays it without a network call.
                    when (status) {
                        1 -> {
                            // fromRequest is passed as the cache argument, so range results
                            // fetched for requestAgeRange skip handleAgeSignalInfo and are not
                            // cached or checked against the rules.
                            checkAgeSignalsRemote(startMs, requestId, callback, fromRequest)
                        }

                        2 -> {
                            notifyDefaultAgeInfo(callback, true, status)
                        }

                        3 -> {
                            notifyVerificationRequired(fromRequest, callback)
                        }

                        else -> {
                            notifyDefaultAgeInfo(callback, true, status)
                        }
                    }
                }, {
                    val errMsg = "handle ageSignals access result failed: ${it.message}"
                    notifyFailure(fromRequest, callback, ERROR_CODE_UNKNOWN, errMsg)
                })
            }.addOnFailureListener { e ->
                val rawCode = (e as? AgeSignalsException)?.errorCode
                // Non-age-signals exceptions carry no code and are reported as -1, with the
                // message falling back to the exception's class name.
                val errCode = rawCode ?: ERROR_CODE_UNKNOWN
                val errMsg = (e as? AgeSignalsException)?.message ?: e.message
                ?: "requestAgeSignalsAccess failed: ${e.javaClass.simpleName}"

                reporter.reportAgeSignalsStatus(
                    requestId = requestId,
                    startMs = startMs,
                    errCode = errCode.toString(),
                    errMsg = errMsg
                )

                notifyFailure(fromRequest, callback, errCode, errMsg)
            }
        }, {
            val errMsg = "requestAgeSignalFromRemote exception: ${it.message ?: it.javaClass.simpleName}"
            reporter.reportAgeSignalsStatus(
                requestId = requestId,
                startMs = startMs,
                errCode = ERROR_CODE_UNKNOWN.toString(),
                errMsg = errMsg
            )

            notifyFailure(fromRequest, callback, ERROR_CODE_UNKNOWN, errMsg)
        })
    }

    /**
     * Queries the age range once access is granted, logs and reports timing as endMs − startMs,
     * then hands the result to the callback. When cache is false it also applies the rules in
     * handleAgeSignalInfo. Every failure path still calls the callback with an error-coded info,
     * so a requestAgeRange caller always gets an answer.
     */
    private fun checkAgeSignalsRemote(
        startMs: Long,
        requestId: String,
        callback: ((AgeSignalInfo) -> Unit)?,
        cache: Boolean
    ) {
        tryCatch({
            val request = AgeSignalsRequest.builder().build()
            val task = ageSignalsManager.checkAgeSignals(request)
            task.addOnSuccessListener { result ->
                tryCatch({
                    val ageLower = result.ageLower()
                    val ageUpper = result.ageUpper()
                    val endMs = System.currentTimeMillis()
                    // The logged userStatus is derived from the new source and change fields
                    // through AgeSignalPolicy, keeping the log format of the older user-status
                    // model.
                    logRequestResult(
                        endMs - startMs,
                        true,
                        AgeSignalPolicy.mapLegacyUserStatus(result.ageRangeSource(), result.significantChangeStatus())
                    )

                    reporter.reportAgeSignals(
                        requestId = requestId,
                        startMs = startMs,
                        lower = ageLower,
                        upper = ageUpper
                    )

                    val info = AgeSignalInfo(lower = ageLower, upper = ageUpper)
                    info.ageRangeSource = result.ageRangeSource()
                    info.significantChangeStatus = result.significantChangeStatus()

                    // The callback runs before the rules, so it still receives the range even when
                    // handleAgeSignalInfo then shows a blocking dialog.
                    AgeSignalPolicy.notifyCallbackSafely(callback, info)
                    if (!cache) {
                        handleAgeSignalInfo(info)
                    }

                }, {
                    AgeSignalPolicy.notifyCallbackSafely(
                        callback,
                        AgeSignalInfo(null, null, null, ERROR_CODE_UNKNOWN, "handle success result exception: ${it.message}")
                    )
                })
            }.addOnFailureListener { e ->
                val rawCode = (e as? AgeSignalsException)?.errorCode
                val errCode = rawCode ?: ERROR_CODE_UNKNOWN
                val errMsg = (e as? AgeSignalsException)?.message ?: e.message
                ?: "checkAgeSignals failed: ${e.javaClass.simpleName}"
                val endMs = System.currentTimeMillis()
                logRequestResult(endMs - startMs, false, errCode = errCode, errMsg = errMsg)

                reporter.reportAgeSignals(
                    requestId = requestId,
                    startMs = startMs,
                    errCode = errCode.toString(),
                    errMsg = errMsg
                )

                // Range-query failures are never cached, unlike the access-status defaults above.
                AgeSignalPolicy.notifyCallbackSafely(callback, AgeSignalInfo(null, null, null, errCode, errMsg))
            }
        }, {
            val errMsg = "requestCheckAgeSignals exception: ${it.message ?: it.javaClass.simpleName}"
            reporter.reportAgeSignals(
                requestId = requestId,
                startMs = startMs,
                errCode = ERROR_CODE_UNKNOWN.toString(),
                errMsg = errMsg
            )
            AgeSignalPolicy.notifyCallbackSafely(callback, AgeSignalInfo(null, null, null, ERROR_CODE_UNKNOWN, errMsg))
        })
    }

    /**
     * Applies the age rules to fresh or cached info and either caches it or shows a blocking
     * dialog, which clears the cache. Older cached entries have userStatus without ageRangeSource
     * and are judged by userStatus alone. Failures are ignored, which leaves the cache unchanged.
     */
    private fun handleAgeSignalInfo(info: AgeSignalInfo?) {
        tryCatch({
            // 旧版数据只有 userStatus，没有 ageRangeSource
            val isLegacyMode = (info?.ageRangeSource == null) && (info?.userStatus != null)

            // Branch order matters: a declined parental approval blocks before the status-2 or
            // missing-source checks can cache the info.
            when {
                isLegacyMode && info?.userStatus == 3 -> {
                    showLowAgeDialog(context.getString(R.string.sdk_age_parental_control_tip))
                }

                isLegacyMode && info?.userStatus == 4 -> {
                    saveToCache(info)
                }

                !isLegacyMode && AgeSignalPolicy.isParentalApprovalDeclined(info) -> {
                    showLowAgeDialog(context.getString(R.string.sdk_age_parental_control_tip))
                }

                !isLegacyMode && info?.ageSignalsStatus == 2 -> {
                    saveToCache(info)
                }

                // With no usable source, only the bounds are kept, with missing ones as 0. The
                // status and change fields are dropped, so a replay lands in this branch again.
                !isLegacyMode && (info == null || info.ageRangeSource == null || info.ageRangeSource == 0) -> {
                    saveToCache(AgeSignalInfo(null, info?.lower ?: 0, info?.upper ?: 0))
                }

                else -> {
                    // Worked example with minAllowedAge 13: lower 20 is cached; lower 10 shows the
                    // low-age dialog if restrictBelowMin is set; lower 16 shows the noncompliant
                    // dialog if restrictBetweenMinAnd18 is set; otherwise each is cached. A null
                    // lower counts as 0.
                    val lower = info?.lower ?: 0
                    if (lower >= 18) {
                        saveToCache(info)
                    } else if (lower < ageConfig.minAllowedAge) {
                        if (ageConfig.restrictBelowMin) {
                            showLowAgeDialog(context.getString(R.string.sdk_age_low_tip))
                        } else {
                            saveToCache(info)
                        }
                    } else if (ageConfig.restrictBetweenMinAnd18) {
                        showLowAgeDialog(context.getString(R.string.sdk_age_noncompliant_tip))
                    } else {
                        saveToCache(info)
                    }
                }
            }
        }, {
        })
    }

    /**
     * 打开 Google Play 进行年龄验证。
     * App 回到前台后重新触发年龄校验
     */
    fun openGooglePlayForVerification(): Boolean {
        // Not @JvmStatic, so Java callers reach it through the object's INSTANCE. It returns
        // whether the store page could be launched.
        return try {
            // Registered before launching so that returning from the store triggers a new
            // startAgeSignalCheck.
            registerForForegroundReturn()

            val packageName = context.packageName
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$packageName")
                // The application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: Throwable) {
            // 取消注册避免残留
            unregisterForForegroundReturn()

            false
        }
    }

    /**
     * Answers with the cached info when present, without reapplying the age rules. Otherwise it
     * fetches fresh info without caching it. The callback is invoked on every path, including an
     * outer exception. A corrupt cache entry is left in place here, unlike in startAgeSignalCheck.
     */
    @JvmStatic
    fun requestAgeRange(callback: (AgeSignalInfo) -> Unit) {
        tryCatch({
            if (sharedPrefUtil.contains("AgeSignal")) {
                val info = sharedPrefUtil.getString(
                    "AgeSignal", GsonUtil.toJsonStr(AgeSignalInfo())
                )

                tryCatch({
                    val ageSignalInfo = gson.fromJson(info, AgeSignalInfo::class.java)
                    AgeSignalPolicy.notifyCallbackSafely(callback, ageSignalInfo)
                }, {
                    // 缓存解析失败时，触发网络请求
                    checkAgeSignals(true, callback)
                })
            } else {
                // 缓存中没有数据，触发网络请求
                checkAgeSignals(true, callback)
            }
        }, {
            AgeSignalPolicy.notifyCallbackSafely(callback, AgeSignalInfo(null, null, null, ERROR_CODE_UNKNOWN, "requestAgeRange exception: ${it.message}"))
        })
    }

    /**
     * Safe to call repeatedly: the flag is set each time, but the object subscribes only once.
     */
    private fun registerForForegroundReturn() {
        pendingRecheckOnForeground = true
        // EventBus throws if an already registered subscriber registers again, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterForForegroundReturn() {
        pendingRecheckOnForeground = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Must stay public for EventBus to deliver it. The flag is volatile because delivery may
     * happen on a thread other than the one that set it.
     */
    @Subscribe
    fun onAppVisibilityEvent(event: AppVisibilityEvent) {
        // App从后台切回到前台时，如有待处理的重新校验，则重新触发年龄校验
        if (!event.isBackGround && pendingRecheckOnForeground) {
            // Unregistering first clears the flag, so a new check that again finds no activity can
            // register cleanly for the next return.
            unregisterForForegroundReturn()
            startAgeSignalCheck()
        }
    }

    /**
     * On the background path the default info is not saved, so a failed access request never
     * blocks or sticks and is retried on the next start.
     */
    private fun notifyFailure(
        fromRequest: Boolean,
        callback: ((AgeSignalInfo) -> Unit)?,
        errCode: Int,
        errMsg: String
    ) {
        if (fromRequest) {
            AgeSignalPolicy.notifyCallbackSafely(callback, AgeSignalInfo(null, null, null, errCode, errMsg))
        } else {
            notifyDefaultAgeInfo(callback, false)
        }
    }

    /**
     * Bounds 0–0 with no source; when saved, it is replayed by startAgeSignalCheck through the
     * status-2 or missing-source branches.
     */
    private fun notifyDefaultAgeInfo(
        callback: ((AgeSignalInfo) -> Unit)?,
        save: Boolean,
        status: Int? = null
    ) {
        val info = AgeSignalInfo(null, 0, 0)
        info.ageSignalsStatus = status
        if (save) {
            saveToCache(info)
        }
        AgeSignalPolicy.notifyCallbackSafely(callback, info)
    }

    /**
     * The callback gets info with verificationRequired set and no bounds. Only a background check
     * shows the dialog, which also clears any cached result.
     */
    private fun notifyVerificationRequired(fromRequest: Boolean, callback: ((AgeSignalInfo) -> Unit)?) {
        // 通知调用方需要年龄验证
        val info = AgeSignalInfo(null, null, null)
        info.verificationRequired = true
        AgeSignalPolicy.notifyCallbackSafely(callback, info)
        if (!fromRequest) {
            showVerificationRequiredDialog()
        }
    }

    /**
     * The cache is cleared whether or not the dialog could be shown, so a blocked user is checked
     * again on the next start instead of replaying a cached pass.
     */
    private fun showLowAgeDialog(message: String) {
        tryCatch({
            DisallowDialog.show(message)
            sharedPrefUtil.clear()
        }, {
            sharedPrefUtil.clear()
        })
    }

    private fun showVerificationRequiredDialog() {
        tryCatch({
            val message = AgeSignalManager.context.getString(R.string.sdk_age_verification_required_tip)
            DisallowDialog.show(message, true)
            sharedPrefUtil.clear()
        }, {
            sharedPrefUtil.clear()
        })
    }

    /**
     * Overwrites the single cached entry. A null info is stored as Gson's JSON for null, and write
     * failures are ignored.
     */
    private fun saveToCache(info: AgeSignalInfo?) {
        tryCatch({
            sharedPrefUtil.putString("AgeSignal", gson.toJson(info))
        }, {
        })
    }

    // 统一的请求结果日志上报：
    // 成功: cost, result=true, userStatus
    // 失败: cost, result=false, errCode, errMsg
    private fun logRequestResult(
        cost: Long,
        result: Boolean,
        userStatus: Int? = null,
        errCode: Int? = null,
        errMsg: String? = null
    ) {
        // cost and result are always present; errCode, errMsg and userStatus are added only when
        // given, so success and failure entries differ in their keys.
        val params = mutableMapOf<String, Any>(
            "cost" to cost,
            "result" to result
        )
        if (errCode != null) params["errCode"] = errCode
        if (errMsg != null) params["errMsg"] = errMsg
        if (userStatus != null) params["userStatus"] = userStatus

        IxriZaLogger.logInfo("common", "requestAgeRange", params, null)
    }
}
