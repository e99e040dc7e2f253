package com.ixriza.ctk.v2.core

import android.util.Base64
import com.ixriza.ctk.model.EventModel
import com.ixriza.ctk.v2.db.CTKDBManager
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.core.util.tryCatchWithReturn
import com.ixriza.sdk.report.base.v2.base.core.ConfigManager
import com.ixriza.sdk.report.base.v2.base.core.ScheduleManager
import com.ixriza.sdk.report.base.v2.base.db.OMTDataTransHubData
import com.ixriza.sdk.report.base.v2.base.schedule.ScheduleStrategy
import com.ixriza.sdk.report.ctk.CTKRequestBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * CTK数据汇报功能管理中心: the CTK event table, its report manager and upload schedule, under the
 * "default" schedule config.
 */
internal object CTKDataTransHub {

    private const val CONFIG_NAME = "default"

    /**
     * The report manager and the schedule strategy share this one dbManager.
     */
    private val dbManager by lazy {
        CTKDBManager()
    }

    val reportManager by lazy {
        CTKReportManager(dbManager)
    }

    private val scheduleStrategy by lazy {
        ScheduleStrategy(dbManager, reportManager)
    }

    /**
     * 初始化: registers the upload schedule, asynchronously on the IO dispatcher.
     */
    @JvmStatic
    fun init() {
        sdkScope.launch(Dispatchers.IO) {
            ScheduleManager.registerReportStrategy(CONFIG_NAME, scheduleStrategy)
        }
    }

    /**
     * Whether CTK events go out one by one as they happen rather than by the schedules.
     */
    @JvmStatic
    fun isRealTimeReport(): Boolean {
        return ConfigManager.getScheduleConfig(CONFIG_NAME).isRealTime()
    }

    /**
     * Moves cached events into the CTK table under eventType (status 0), where the schedules
     * upload them. Returns whether they were stored, and the events the cache can let go of: all of
     * them once stored, else only those that cannot be turned into an upload.
     */
    suspend fun transfer(
        events: ArrayList<EventModel>,
        eventType: String = "log"
    ): Pair<Boolean, List<EventModel>> {
        val unreadable = ArrayList<EventModel>()
        val rows = ArrayList<OMTDataTransHubData>()
        events.forEach { event ->
            val row = tryCatchWithReturn({
                val values = event.cxt?.let { GsonUtil.parseToMap(it) }
                val body = CTKRequestBuilder.buildRequestBody(
                    event.what,
                    values,
                    CTKRequestBuilder.createDefaultProperty(),
                    where = event.where,
                    bizType = event.bizType,
                    byConfig = true
                )
                val log = body.params.loglistList.first().toBuilder().setWhen(event.time).build()
                OMTDataTransHubData(
                    log.what,
                    eventType,
                    event.time,
                    0,
                    log.traceId,
                    data = Base64.encodeToString(log.toByteArray(), Base64.NO_WRAP)
                )
            })
            if (row == null) unreadable.add(event) else rows.add(row)
        }
        var stored = rows.isEmpty()
        if (rows.isNotEmpty()) {
            dbManager.insertData(rows) { stored = it }
        }
        return Pair(stored, if (stored) events else unreadable)
    }
}
