/*
 * Runs the upload strategy. The start method tears down earlier schedules and in-flight uploads,
 * then waits for AbsReport.reportAllData to call back. It then creates a timer schedule and a
 * count schedule that share the same config.
 */
package com.ixriza.sdk.report.base.v2.base.schedule

import com.ixriza.sdk.report.base.v2.base.AbsReport
import com.ixriza.sdk.report.base.v2.base.IStrategy
import com.ixriza.sdk.report.base.v2.base.db.BaseEventDBManager
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig

open class ScheduleStrategy(val dbManager: BaseEventDBManager, val upload: AbsReport) : IStrategy {
    private val TAG = "ScheduleStrategy"

    private var timerSchedule: TimerSchedule? = null
    private var countSchedule: CountSchedule? = null

    override fun destroy() {
        upload.cancelReportAllData()
        timerSchedule?.destroy()
        countSchedule?.destroy()
        timerSchedule = null
        countSchedule = null
    }

    /**
     * Reports all pending data first, then starts the timer and count schedules.
     */
    override fun start(config: DataTransHubConfig) {
        // Calling destroy first means a repeated start replaces the running schedules instead of
        // adding a second pair.
        destroy()
        upload.reportAllData(config) {
            timerSchedule = TimerSchedule(upload)
            countSchedule = CountSchedule(dbManager, upload)
            timerSchedule?.schedule(config)
            countSchedule?.schedule(config)
        }

    }

}
