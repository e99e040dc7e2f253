/*
 * Uploads once enough rows pile up. The schedule method registers a database insert watcher, and
 * each insert launches an IO coroutine that reports when the unuploaded-plus-failed count reaches
 * config.maxSize. Launched jobs stay in a synchronized set until they complete, so destroy can
 * unregister the watcher and cancel every job still running.
 */
package com.ixriza.sdk.report.base.v2.base.schedule

import com.ixriza.sdk.core.util.getSdkScope
import com.ixriza.sdk.report.base.v2.base.AbsReport
import com.ixriza.sdk.report.base.v2.base.db.BaseEventDBManager
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig
import com.ixriza.sdk.report.base.v2.base.db.IDBWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CountSchedule(val dbManager: BaseEventDBManager, report: AbsReport) : AbsSchedule(report) {

    private var iWatcher: IDBWatcher? = null
    private var insertedCount = 0
    private var job: Job? = null
    private val jobs = mutableSetOf<Job>()

    val TAG = "CountSchedule"

    override fun schedule(config: DataTransHubConfig) {
        // An earlier watcher is unregistered first, so repeated schedule calls do not stack
        // watchers and set off duplicate reports.
        iWatcher?.let {
            dbManager.unRegisterWatcher(it)
        }
        iWatcher = object : IDBWatcher{
            override fun onDataInsert() {
                // Each insert launches a new job; running jobs are tracked so destroy cancels
                // every pending count check.
                val newJob = getSdkScope().launch(Dispatchers.IO) {
                    // Report once the pending and failed rows reach the configured batch size
                    if (dbManager.getUnUploadAndFailedCount() >= config.maxSize) {
                        report(config)
                    }
                }
                job = newJob
                synchronized(jobs) { jobs.add(newJob) }
                newJob.invokeOnCompletion { synchronized(jobs) { jobs.remove(newJob) } }
            }
        }
        iWatcher?.let {
            dbManager.registerWatcher(it)
        }
    }

    override fun destroy() {
        iWatcher?.let {
            dbManager.unRegisterWatcher(it)
            insertedCount = 0
            iWatcher = null
        }
        job?.cancel()
        // The jobs are copied out under the lock before cancelling, because a cancelled job's
        // completion handler removes itself from the same set.
        synchronized(jobs) { jobs.toList() }.forEach { it.cancel() }
    }

}
