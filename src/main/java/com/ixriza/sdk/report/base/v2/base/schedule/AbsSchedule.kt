/*
 * Base for upload triggers: subclasses decide when to upload, then call the suspend report, which
 * forwards the config to AbsReport.reportBySchedule.
 */
package com.ixriza.sdk.report.base.v2.base.schedule

import com.ixriza.sdk.report.base.v2.base.AbsReport
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig

abstract class AbsSchedule(val report: AbsReport) {

    abstract fun schedule(config: DataTransHubConfig)

    protected suspend fun report(config: DataTransHubConfig): Int {
        return report.reportBySchedule(config)
    }

    abstract fun destroy()
}
