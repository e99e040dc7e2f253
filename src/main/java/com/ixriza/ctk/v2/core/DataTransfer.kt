/*
 * Uploads three cached kinds of events (log, client and track) one after another in a single
 * background coroutine, then runs the caller's callback. Each stage reads up to 3500 events from
 * EventCache, sends them to CTKDataTransHub in batches of 100, removes sent or returned events
 * from the cache, and keeps its state in shared preferences across calls. A stored count below
 * MAX_RETRY_TIMES allows another attempt. Either -1, written after a pass with no failed batch, or
 * a count of 5 or more makes later calls skip that stage. A summary of all three stages is logged
 * only when at least one stage ran.
 */
package com.ixriza.ctk.v2.core

import com.ixriza.ctk.model.EventModel
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.ctk.EventCache
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Description： 数据上传策略定义, 用于上传缓存埋点数据
 */
internal object DataTransfer {

    const val TAG = "DataTransfer"
    /**
     * Limit on failed batches, counted per batch rather than per call, so five failing batches in
     * one call reach it.
     */
    const val MAX_RETRY_TIMES = 5
    const val MAX_EVENT_COUNT = 3500
    const val CHUNK_SIZE = 100
    /**
     * Written once a stage's pass had no failed batch; any negative stored value skips the stage,
     * and exactly this value makes the skipped stage report result "1".
     */
    const val RETRY_EXHAUSTED = -1

    /**
     * Preference keys for each stage's state, read at the start of the stage and written after
     * each failed batch and after a clean pass.
     */
    const val LOG_PREF_KEY = "sp_log"
    const val CLIENT_PREF_KEY = "sp_client"
    const val EVENT_PREF_KEY = "sp_event"

    /**
     * Created on first access, which happens inside the coroutine's first stage.
     */
    private val prefs by lazy { SharedPrefUtil(IxriZaCore.getApplication(), TAG) }


    /**
     * 上传数据并在完成后执行回调
     *
     * @param complete 数据上传完成后执行的回调
     */
    fun transfer(complete: () -> Unit) {
        // transfer returns at once; complete runs inside this coroutine only after all three
        // stages have finished.
        sdkScope.launch {
            val startTime = System.currentTimeMillis()
            var hasData = false

            // Log数据传输
            val logEvents = EventCache.getInstance().getLogEvents(MAX_EVENT_COUNT)
            val logMap = hashMapOf<String, Any>()
            // The count is recorded even when the stage is skipped, so the summary shows how many
            // events are waiting.
            logMap["event_count"] = logEvents?.size ?: 0
            var logRetryTimes = prefs.getInt(LOG_PREF_KEY, 0)
            // Skip branch: a stored -1 reports result "1" and retry_times 0, while a count of 5 or
            // more reports "0" with that count, for example 7 stays 7.
            if (logRetryTimes < 0 || logRetryTimes >= MAX_RETRY_TIMES) {
                logMap["retry_times"] = max(0, prefs.getInt(LOG_PREF_KEY, 0))
                logMap["result"] = if (logRetryTimes == RETRY_EXHAUSTED) "1" else "0"
            } else {
                // Set as soon as the branch is entered, even when the cache returned null or no
                // events, so the summary is still logged.
                hasData = true
                var logSuccess = true
                val logStartTime = System.currentTimeMillis()
                // A null list becomes empty, so nothing is sent and the stage counts as
                // successful; 250 events give batches of 100, 100 and 50, and every batch is sent
                // even after an earlier one failed.
                logEvents?.chunked(CHUNK_SIZE).orEmpty().let { events ->
                    events.forEach { event ->
                        val ret = CTKDataTransHub.transfer(event as ArrayList<EventModel>)
                        // On failure the count rises and is saved immediately, and the cache drops
                        // only the events the hub returned as the pair's second value, not the
                        // whole batch.
                        if (!ret.first) {
                            logRetryTimes++
                            prefs.putInt(LOG_PREF_KEY, logRetryTimes)
                            EventCache.getInstance().removeLogEvents(ret.second)
                            logSuccess = false
                        } else {
                            val msg = "log transfer success, batch size: ${event.size}"
                            EventCache.getInstance().removeLogEvents(event)
                        }
                    }
                }

                // Only a pass with no failed batch writes -1, after which every later call skips
                // this stage.
                if (logSuccess) {
                    prefs.putInt(LOG_PREF_KEY, RETRY_EXHAUSTED)
                }
                logMap["result"] = if (logSuccess) "1" else "0"
                // Clamped at zero, although in this branch the count starts between 0 and 4 and
                // only rises.
                logMap["retry_times"] = max(0, logRetryTimes)
                logMap["duration"] = System.currentTimeMillis() - logStartTime
            }

            // The client stage repeats the log stage with its own key and passes "client" to the
            // hub.
            val clientEvents = EventCache.getInstance().getClientEvents(MAX_EVENT_COUNT)
            val clientMap = hashMapOf<String, Any>()
            clientMap["event_count"] = clientEvents?.size ?: 0
            var clientRetryTimes = prefs.getInt(CLIENT_PREF_KEY, 0)
            if (clientRetryTimes < 0 || clientRetryTimes >= MAX_RETRY_TIMES) {
                clientMap["retry_times"] = max(0, clientRetryTimes)
                clientMap["result"] = if (clientRetryTimes == RETRY_EXHAUSTED) "1" else "0"
            } else {
                hasData = true
                var clientSuccess = true
                val clientStartTime = System.currentTimeMillis()
                clientEvents?.chunked(CHUNK_SIZE).orEmpty().let { events ->
                    events.forEach { event ->
                        val ret = CTKDataTransHub.transfer(event as ArrayList<EventModel>, "client")
                        if (!ret.first) {
                            clientRetryTimes++
                            prefs.putInt(CLIENT_PREF_KEY, clientRetryTimes)
                            EventCache.getInstance().removeClientEvents(ret.second)
                            clientSuccess = false
                        } else {
                            val msg = "client transfer success, batch size: ${event.size}"
                            EventCache.getInstance().removeClientEvents(event)
                        }
                    }
                }

                if (clientSuccess) {
                    prefs.putInt(CLIENT_PREF_KEY, RETRY_EXHAUSTED)
                }
                clientMap["result"] = if (clientSuccess) "1" else "0"
                clientMap["retry_times"] = max(0, clientRetryTimes)
                clientMap["duration"] = System.currentTimeMillis() - clientStartTime
            }

            // The track stage repeats it again, passing "event" to the hub and using
            // EVENT_PREF_KEY.
            val eventEvents = EventCache.getInstance().getTrackEvents(MAX_EVENT_COUNT)
            val eventMap = hashMapOf<String, Any>()
            eventMap["event_count"] = eventEvents?.size ?: 0
            var eventRetryTimes = prefs.getInt(EVENT_PREF_KEY, 0)
            if (eventRetryTimes < 0 || eventRetryTimes >= MAX_RETRY_TIMES) {
                eventMap["retry_times"] = max(0, eventRetryTimes)
                eventMap["result"] = if (eventRetryTimes == RETRY_EXHAUSTED) "1" else "0"
            } else {
                hasData = true
                var eventSuccess = true
                val eventStartTime = System.currentTimeMillis()
                eventEvents?.chunked(CHUNK_SIZE).orEmpty().let { events ->
                    events.forEach { event ->
                        val ret = CTKDataTransHub.transfer(event as ArrayList<EventModel>, "event")
                        if (!ret.first) {
                            eventRetryTimes++
                            prefs.putInt(EVENT_PREF_KEY, eventRetryTimes)
                            EventCache.getInstance().removeTrackEvents(ret.second)
                            eventSuccess = false
                        } else {
                            val msg = "event transfer success, batch size: ${event.size}"
                            EventCache.getInstance().removeTrackEvents(event)
                        }
                    }
                }

                if (eventSuccess) {
                    prefs.putInt(EVENT_PREF_KEY, RETRY_EXHAUSTED)
                }
                eventMap["result"] = if (eventSuccess) "1" else "0"
                eventMap["retry_times"] = max(0, eventRetryTimes)
                eventMap["duration"] = System.currentTimeMillis() - eventStartTime
            }

            // Measured from the start of the coroutine, so it includes the cache reads as well as
            // the three stage durations.
            val totalDuration = System.currentTimeMillis() - startTime

            val msg = "Data transfer completed, total duration: ${totalDuration}ms"

            if (hasData) {
                logTransfer(logMap, clientMap, eventMap, totalDuration)
            }

            complete.invoke()
        }
    }

    /**
     * Nests the three stage maps under fixed keys together with the total in milliseconds, and
     * sends them as one info entry with "common" and "ctkTransfer" as its first two arguments.
     */
    private fun logTransfer(
        logMap: Map<String, Any>,
        clientMap: Map<String, Any>,
        eventMap: Map<String, Any>,
        duration: Long
    ) {
        val detailMap = hashMapOf<String, Any>()
        detailMap["log_transfer"] = logMap
        detailMap["client_transfer"] = clientMap
        detailMap["event_transfer"] = eventMap
        detailMap["total_transfer_duration"] = duration
        IxriZaLogger.logInfo(
            "common", "ctkTransfer", detailMap, null
        )
    }
}
