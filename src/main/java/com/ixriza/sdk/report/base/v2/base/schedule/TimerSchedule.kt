/*
 * Uploads on a fixed period. The schedule method replaces any running loop with an IO coroutine
 * that waits config.period seconds and then reports, repeating until destroy cancels it.
 */
package com.ixriza.sdk.report.base.v2.base.schedule

import com.ixriza.sdk.core.util.getSdkScope
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.report.base.v2.base.AbsReport
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

open class TimerSchedule(report: AbsReport) : AbsSchedule(report) {

    protected var job: Job? = null

    override fun schedule(config: DataTransHubConfig) {
        tryCatch {
            job?.cancel()
            job = getSdkScope().launch(Dispatchers.IO) {
                // Report every config.period seconds until the job is cancelled
                while (true) {
                    if (!this.isActive) {
                        break
                    }
                    // The wait comes before the report, so with a period of 30 the first upload
                    // happens 30 seconds after scheduling. The delay also throws on cancellation,
                    // which ends the loop.
                    delay(config.period * 1000L)
                    report(config)
                }
            }
        }

    }

    override fun destroy() {
        tryCatch {
            job?.cancel()
            job = null
        }
    }

}
