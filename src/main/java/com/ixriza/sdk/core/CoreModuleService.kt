/*
 * Initializes the core module from the SDK config. It checks the app credentials and stores them,
 * sets the language and channel, and starts the SDK. It then reports signing info and the reasons
 * recent processes exited. Config credentials are only checked and applied when IxriZaCore has no
 * app id or no app key yet. A missing appInfo node, or an empty id or key, logs a "sdkConfig"
 * event and throws IllegalArgumentException, so startSdk is never reached.
 */
package com.ixriza.sdk.core

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.manager.AppInfoReportManager
import com.ixriza.sdk.service.provider.RouterPathConstants
import org.json.JSONObject

/**
 * service file of module
 *
 */
@Route(path = RouterPathConstants.ModulesInit.CORE)
class CoreModuleService : IModuleService {

    private fun reportExitInfo(context: Context) {
        // getHistoricalProcessExitReasons needs API 30 (R); on older devices nothing is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // A pid of 0 asks for records from every process of this package, capped at the 20
                // most recent.
                val historicalProcessExitReasons = am.getHistoricalProcessExitReasons(context.packageName, 0, 20)
                if (historicalProcessExitReasons.isNotEmpty()) {
                    LogUtil.i(historicalProcessExitReasons.toString())
                    val args = HashMap<String, Any>(2, 1.0f)
                    val json = JSONObject()
                    historicalProcessExitReasons.forEach {
                        // Records are keyed by their timestamp, so two records with the same
                        // timestamp collapse into the one put last.
                        json.put(it.timestamp.toString(), it.toString())
                    }
                    args["exitInfoList"] = json.toString()
                    IxriZaLogger.logInfo("common", "exitInfo", args, null)
                }
            } catch (e: Exception) {
                // Any failure while reading or logging exit info is swallowed, so it cannot abort
                // module initialization.
                e.printStackTrace()
            }
        }
    }

    override fun initModule(activity: Activity, sdkConfig: SDKConfig) {
        val appInfo = sdkConfig.appInfo
        if (appInfo != null) {
            // Credentials already held by IxriZaCore take precedence; the config is consulted only
            // when either value is empty.
            if (TextUtils.isEmpty(IxriZaCore.getSdkAppId()) || TextUtils.isEmpty(IxriZaCore.getSdkAppKey())) {
                if (TextUtils.isEmpty(appInfo.appId) || TextUtils.isEmpty(appInfo.appKey)) {
                    try {
                        val args = HashMap<String, String>()
                        args["where"] = "CoreModuleService|initModule"
                        args["what"] = "配置文件内容异常，AppId 或 AppKey 为空"
                        // The logging is wrapped so that a logger failure cannot replace the
                        // IllegalArgumentException thrown just below.
                        IxriZaLogger.logInfo("common", "sdkConfig", args)
                    } catch (throwable: Throwable) {
                        LogUtil.e(Log.getStackTraceString(throwable))
                    }
                    throw IllegalArgumentException("AppId 和 AppKey 不能为空！！！")
                }
                IxriZaCore.setGameAppToken(appInfo.appId, appInfo.appKey)
            }
            IxriZaCore.initGameLanguage(activity.application)
            // The channel is set only when none is set yet and the config provides one.
            if (TextUtils.isEmpty(IxriZaCore.getSdkChannel()) && !TextUtils.isEmpty(appInfo.channel)) {
                IxriZaCore.setGameChannel(appInfo.channel)
                // A non-empty joint channel overrides the config channel set on the previous line.
                val jointChannel = SDKConfigManager.getJointChannel()
                if (!TextUtils.isEmpty(jointChannel)) {
                    IxriZaCore.setGameChannel(jointChannel)
                }
            }
            // Runs only after the credentials, language and channel steps above.
            IxriZaCore.startSdk(activity)
            AppInfoReportManager.reportSign(activity.applicationContext)
            reportExitInfo(activity)
        } else {
            try {
                val args = HashMap<String, String>()
                args["where"] = "CoreModuleService|initModule"
                args["what"] = "配置文件内容异常，appInfo节点错误"
                // Same guarded logging as the empty-credentials case, here for a missing appInfo
                // node.
                IxriZaLogger.logInfo("common", "sdkConfig", args)
            } catch (throwable: Throwable) {
                LogUtil.e(Log.getStackTraceString(throwable))
            }
            throw IllegalArgumentException("请检查onemt-sdk-config.json配置文件的appInfo内容是否正确！")
        }
    }

    /**
     * Intentionally empty; all setup happens in initModule, which receives the activity and
     * config.
     */
    override fun init(context: Context) {

    }
}
