/*
 * Single entry point for SDK event reporting, under the schedule config name "sdk". A database
 * manager, a report manager and a schedule strategy are created lazily, and the report manager and
 * strategy share the same database manager. init registers the strategy on an IO coroutine. Each
 * report method reads the current "sdk" schedule config at call time and passes it to the report
 * manager.
 */
package com.ixriza.sdk.report.base.v2.sdk

import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.base.v2.base.core.ConfigManager
import com.ixriza.sdk.report.base.v2.base.core.ScheduleManager
import com.ixriza.sdk.report.base.v2.base.schedule.ScheduleStrategy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * SDK数据汇报功能管理中心
 */
internal object SDKDataTransHub {

    private const val TAG = "SDKDataTransHub"
    private const val CONFIG_NAME = "sdk"

    /**
     * Created on first access and shared by reportManager and scheduleStrategy, so both work on
     * the same storage.
     */
    private val dbManager by lazy {
        SDKDBManager()
    }

    private val reportManager by lazy {
        SDKReportManager(dbManager)
    }

    private val scheduleStrategy by lazy {
        ScheduleStrategy(dbManager, reportManager)
    }

    /**
     * 初始化
     */
    @JvmStatic
    fun init() {
        // Registration runs asynchronously, so a report call made right after init may happen
        // before the strategy is registered.
        sdkScope.launch(Dispatchers.IO) {
            ScheduleManager.registerReportStrategy(CONFIG_NAME, scheduleStrategy)
        }
    }

    /**
     * 上传
     */
    @JvmStatic
    fun report(eventName: String, eventArgs: Map<String, Any>) {
        // Reads the config on every call, so later config changes apply to the next event.
        reportManager.report(
                ConfigManager.getScheduleConfig(CONFIG_NAME),
                eventName,
                eventArgs)
    }

    /**
     * 上传
     */
    @JvmStatic
    fun reportPay(eventName: String, cxt: Map<String, Any>, zoneID: String, roleId: String) {
        reportManager.reportPay(
                ConfigManager.getScheduleConfig(CONFIG_NAME),
                eventName,
                cxt,
                zoneID,
                roleId)
    }

    /**
     * 上传
     * @param isDirectReport 是否走直接上传通道
     */
    @JvmStatic
    fun report(eventName: String, eventArgs: String, where: String, bizType: String, isDirectReport: Boolean) {
        // The caller's isDirectReport flag is passed through to choose the direct upload channel.
        reportManager.report(
                ConfigManager.getScheduleConfig(CONFIG_NAME),
                eventName,
                eventArgs,
                where,
                bizType,
                isDirectReport)
    }
}
