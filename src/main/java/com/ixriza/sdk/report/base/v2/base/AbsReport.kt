/*
 * Sends locally queued events from BaseEventDBManager to a subclass-defined upload, in batches of
 * up to config.maxSize. Each batch is grouped by event type and crypto flag, marked as uploading,
 * and then sent chunk by chunk through report(). Accepted items are deleted and the rest are
 * marked failed. reportAllData runs one cancellable coroutine that loops until the queue is empty
 * or an upload fails, while reportBySchedule sends a single batch and returns how many items were
 * accepted.
 */
package com.ixriza.sdk.report.base.v2.base

import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.base.v2.base.core.SessionManager
import com.ixriza.sdk.report.base.v2.base.db.BaseEventDBManager
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig
import com.ixriza.sdk.report.base.v2.base.db.OMTDataTransHubData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class AbsReport(
    val db: BaseEventDBManager
) {

    /**
     * Holds the coroutine started by reportAllData; each new call cancels the previous one first,
     * so a new call replaces the running loop.
     */
    private var job: Job? = null

    // Remaining-count logging and pruning only happen on the first run after a cold start
    private var isColdStartReported = true

    /**
     * Builds the log key for the remaining count: "sdk" becomes "sdkCount", "default" becomes
     * "ctkCount", and any other name such as "foo" becomes "fooCount".
     */
    private fun convertType(config: DataTransHubConfig): String {
        return when (config.name) {
            "sdk" -> "sdkCount"
            "default" -> "ctkCount"
            else -> "${config.name}Count"
        }
    }

    /**
     * Uploads one chunk that shares a single eventType and isCrypto value. Callers read first as
     * success and second as the items to delete, and treat a second that is smaller than the chunk
     * as a partial upload.
     */
    abstract suspend fun report(
        eventType: String,
        config: DataTransHubConfig,
        list: MutableList<OMTDataTransHubData>,
        isCrypto: Boolean,
        remainCTKEventCount: Int
    ): Pair<Boolean, List<OMTDataTransHubData>>

    val TAG = "ReportManager"

    fun cancelReportAllData() {
        job?.cancel()
        job = null
    }

    fun reportAllData(config: DataTransHubConfig, complete: () -> Unit) {
        job?.cancel()
        job = sdkScope.launch(Dispatchers.IO) {
            // Runs on every call, before any counting or fetching.
            db.markAllDataAsUploadFailed()
            if (isColdStartReported) {
                //当前剩余数量
                val map = hashMapOf(
                    Pair("session", SessionManager.fetchSessionId()),
                    Pair(convertType(config), db.getUnUploadAndFailedCount().toString())
                )
                IxriZaLogger.logInfo("common", "remainCTKEventCount", map, null)
                // Passes the excess over dBMaxRemain: with 1200 unsent rows and a cap of 1000, 200
                // is passed; the value is zero or negative when the queue is under the cap.
                db.deleteOverMaxRemain(db.getUnUploadAndFailedCount() - config.dBMaxRemain)
            }
            // Cleared after the first launched run, so later calls skip both the log and the
            // pruning.
            isColdStartReported = false
            while (isActive) {
                if (db.getUnUploadAndFailedCount() <= 0) {
                    break
                }
                val dataTransHubData = db.getNeedUploadDatas(config.maxSize)
                if (dataTransHubData.isEmpty()) {
                    break
                }
                // Groups the batch by (eventType, isCrypto) in first-seen order, because report()
                // takes one type and crypto flag per call.
                val map = linkedMapOf<Pair<String, Boolean>, MutableList<OMTDataTransHubData>>()
                dataTransHubData.forEach {
                    val key = Pair(it.eventType, it.isCrypto)
                    map.getOrPut(key) { mutableListOf() }.add(it)
                }
                db.markDataAsUploading(dataTransHubData.map { it.traceId })
                // Read after the batch is marked uploading, and passed unchanged to every chunk of
                // this batch.
                val remainCTKEventCount = db.getUnUploadAndFailedCount()
                map.forEach { (key, u) ->
                    u.chunked(config.maxSize).forEach { dataList ->
                        if (!isActive) {
                            complete.invoke()
                            return@launch
                        }
                        val result = report(
                            key.first,
                            config,
                            dataList.toMutableList(),
                            key.second,
                            remainCTKEventCount
                        )
                        // A partial or failed upload marks every row of the fetched batch as
                        // failed and ends the run; only full successes continue, after a
                        // three-second pause.
                        if (result.first) {
                            db.deleteData(result.second.map { it.traceId })
                            if (result.second.size != dataList.size) {
                                db.markDataAsUploadFailed(dataTransHubData.map { it.traceId })
                                complete.invoke()
                                return@launch
                            }
                            delay(3000)
                        } else {
                            db.markDataAsUploadFailed(dataTransHubData.map { it.traceId })
                            complete.invoke()
                            return@launch
                        }
                    }
                }
            }
            // Reached when the count drops to zero or a fetch returns no rows.
            complete.invoke()
        }
    }

    /**
     * Sends at most one batch. A failed chunk marks only its own rows failed, and the remaining
     * chunks are still sent. For example, chunks of 5 and 3 where the first is fully accepted and
     * the second fails returns 5.
     */
    suspend fun reportBySchedule(config: DataTransHubConfig): Int {
        val dataTransHubData = db.getNeedUploadDatas(config.maxSize)
        db.markDataAsUploading(dataTransHubData.map { it.traceId })
        var reported = 0
        val remainCTKEventCount = db.getUnUploadAndFailedCount()
        val map = linkedMapOf<Pair<String, Boolean>, MutableList<OMTDataTransHubData>>()
        dataTransHubData.forEach {
            val key = Pair(it.eventType, it.isCrypto)
            map.getOrPut(key) { mutableListOf() }.add(it)
        }
        map.forEach { (key, u) ->
            u.chunked(config.maxSize).forEach { dataList ->
                if (dataList.isEmpty()) {
                    return@forEach
                }
                val result = report(
                    key.first,
                    config,
                    dataList.toMutableList(),
                    key.second,
                    remainCTKEventCount
                )
                if (result.first) {
                    reported += result.second.size
                    db.deleteData(result.second.map { it.traceId })
                    if (result.second.size != dataList.size) {
                        db.markDataAsUploadFailed(dataList.map { it.traceId })
                    }
                    delay(3000)
                } else {
                    db.markDataAsUploadFailed(dataList.map { it.traceId })
                }
            }
        }
        return reported
    }
}
