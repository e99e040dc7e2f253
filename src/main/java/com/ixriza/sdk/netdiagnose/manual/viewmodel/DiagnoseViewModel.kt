/*
 * Runs a manual network diagnosis on an IO coroutine, probing each configured domain through the
 * detection manager and reporting integer percent progress to a listener. The configs come from
 * the server config, or from three built-in endpoints when that is absent. startDiagnose stores
 * the listener and replaces any running job, while cancelDiagnose and onCleared stop it.
 */
package com.ixriza.sdk.netdiagnose.manual.viewmodel

import androidx.lifecycle.ViewModel
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.core.serverconfig.NetDiagConfig
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.core.util.tryCatchWithReturn
import com.ixriza.sdk.netdiagnose.ali.NetworkAnalyticsAliManager
import com.ixriza.sdk.netdiagnose.manual.ui.IDiagnoseListener
import com.ixriza.sdk.netdiagnose.model.NetdiagType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DiagnoseViewModel : ViewModel() {
    private var callback: IDiagnoseListener? = null
    /**
     * Written on the caller's thread and read inside the IO coroutine, which compares it with its
     * own Job to decide whether it may still report cancellation.
     */
    @Volatile
    private var diagnoseJob: Job? = null


    private val defaultConfig by lazy {
        listOf("faqH5", "communityH5", "userCenter").map { key ->
            NetDiagConfig().apply {
                domain = SdkHttpUrlManager.getBaseUrl(key)
                scheme = when {
                    domain?.startsWith("https://") == true -> "https"
                    domain?.startsWith("http://") == true -> "http"
                    else -> "https"
                }
                types = arrayOf(NetdiagType.ALL.type)
                port = 443
            }
        }
    }

    /**
     * Integer division truncates, so 7 of 15 steps gives 46. It is only called after a step
     * completes, so totalSteps is at least 1 there.
     */
    fun calculateProgress(completedSteps: Int, totalSteps: Int): Int {
        return completedSteps * 100 / totalSteps
    }

    // ALL 类型包含 5 项检测，其他类型各计 1 步
    fun calculateTotalSteps(configs: List<NetDiagConfig>): Int {
        // Configs with types [ALL] and [DNS, PING] give 5 + 2 = 7 steps.
        var total = 0
        for (config in configs) {
            for (type in config.types) {
                total += if (type == NetdiagType.ALL.type) 5 else 1
            }
        }
        return total
    }

    fun getDiagnoseConfig(): List<NetDiagConfig> {
        // A missing serverConfig or diagmanual falls back to the defaults, as does a null result
        // from the wrapper.
        return tryCatchWithReturn {
            ServerConfigManager.getInstance().serverConfig?.diagmanual ?: defaultConfig
        } ?: defaultConfig
    }



    fun cancelDiagnose() {
        // The listener hears onCancel at once. The job reference stays set, so the coroutine still
        // treats itself as current.
        callback?.onCancel()
        diagnoseJob?.cancel()
    }

    override fun onCleared() {
        // The field is cleared before cancelling, so the running coroutine fails the identity
        // check and stays silent.
        diagnoseJob?.also { diagnoseJob = null }?.cancel()
        callback = null
        super.onCleared()
    }

    fun startDiagnose(callback: IDiagnoseListener?) {
        this.callback = callback
        // A replaced job is detached first, so only the new run can report to the shared listener.
        diagnoseJob?.also { diagnoseJob = null }?.cancel()
        // It runs in sdkScope rather than the ViewModel's own scope, so it must be cancelled by
        // hand.
        diagnoseJob = sdkScope.launch(Dispatchers.IO) {
            try {
                callback?.onBegin()
                callback?.onProgress(0)
                val configs = getDiagnoseConfig()
                val totalSteps = calculateTotalSteps(configs)
                var completedSteps = 0

                configs.forEach { config ->
                    config.types.forEach { type ->
                        if (!isActive) {  // 检查是否被取消
                            // Only the job still stored in diagnoseJob may call onCancel.
                            if (diagnoseJob === coroutineContext[Job]) callback?.onCancel()
                            return@launch
                        }
                        if (type == NetdiagType.ALL.type) {   // 如果是ALL 则执行所有类型检测
                            listOf(
                                NetdiagType.DNS,
                                NetdiagType.MTR,
                                NetdiagType.HTTP,
                                NetdiagType.PING,
                                NetdiagType.TCPPING
                            ).forEach { subType ->
                                if (!isActive) {
                                    if (diagnoseJob === coroutineContext[Job]) callback?.onCancel()
                                    return@launch
                                }
                                NetworkAnalyticsAliManager.startDetection(
                                    "manual", config.scheme, config.domain, config.port, subType.type
                                )
                                completedSteps++
                                callback?.onProgress(calculateProgress(completedSteps, totalSteps)) // 完成一次检测后，更新进度
                            }
                        } else {
                            NetworkAnalyticsAliManager.startDetection(
                                "manual", config.scheme, config.domain, config.port, type
                            )
                            completedSteps++
                            callback?.onProgress(calculateProgress(completedSteps, totalSteps)) // 完成一次检测后，更新进度
                        }
                    }
                }
                // Sent regardless, after every step has finished.
                callback?.onProgress(100)
                callback?.onComplete()
            } catch (e: Exception) {
                // Any exception, cancellation included, ends the run. It reports onCancel only if
                // this job is still current.
                if (diagnoseJob === coroutineContext[Job]) callback?.onCancel()
            }
        }
    }

}
