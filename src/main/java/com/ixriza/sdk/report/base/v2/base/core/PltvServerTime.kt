/*
 * Keeps a server-calibrated clock for PLTV decisions. ensureSynchronized sends the client time
 * once and turns the response's dtime into a ServerClock anchored at the request.
 * currentTimeSeconds reads that clock without further network calls and returns null until a sync
 * succeeds. Concurrent callers share one in-flight Deferred, and a failed sync is retried on the
 * next call.
 */
package com.ixriza.sdk.report.base.v2.base.core

import android.os.SystemClock

import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import com.ixriza.sdk.report.base.v2.base.http.HttpHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpStatus

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

import org.json.JSONException
import org.json.JSONObject

/** 基于 server 校准关系和开机后经过的实时时间计算当前服务器秒时间。 */
object PltvServerTime {
    /**
     * An immutable snapshot of one sync that advances by elapsedRealtime, so later changes to the
     * device wall clock do not move it.
     */
    class ServerClock private constructor(
        private val localTimeAtRequestMillis: Long,
        private val elapsedRealtimeAtRequestMillis: Long,
        private val offsetSeconds: Long
    ) {
        fun currentSeconds(elapsedRealtimeMillis: Long): Long {
            val elapsedSinceRequest = elapsedRealtimeMillis - elapsedRealtimeAtRequestMillis
            // Example: a request at wall time 1,000,000 ms and elapsed 5,000 ms, read now at
            // elapsed 65,000 ms, gives 1,060 s plus an offset of 30 for 1,090 s.
            return TimeUnit.MILLISECONDS.toSeconds(localTimeAtRequestMillis + elapsedSinceRequest) + offsetSeconds
        }

        companion object {
            fun fromResponse(
                responseBody: String?,
                localTimeMillis: Long,
                elapsedRealtimeMillis: Long
            ): ServerClock? {
                responseBody ?: return null
                val serverTimeSeconds = try {
                    JSONObject(responseBody).optLong("dtime", Long.MIN_VALUE)
                } catch (e: JSONException) {
                    return null
                }
                // Long.MIN_VALUE marks a missing or non-numeric dtime, which yields no clock.
                if (serverTimeSeconds == Long.MIN_VALUE) return null

                return ServerClock(localTimeMillis, elapsedRealtimeMillis, serverTimeSeconds)
            }
        }
    }

    /**
     * SupervisorJob keeps one failed sync from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("PltvTimeSync"))
    private val timeSyncLock = Any()
    @Volatile
    private var serverClock: ServerClock? = null
    /**
     * Guarded by timeSyncLock, and non-null only while a request is in flight.
     */
    private var timeSyncRequest: Deferred<Unit>? = null

    private suspend fun requestServerClock(): ServerClock? {
        // Both clocks are read before the request, so the snapshot is anchored at send time.
        val localTimeMillis = System.currentTimeMillis()
        val elapsedRealtimeMillis = SystemClock.elapsedRealtime()
        val clientSeconds = TimeUnit.MILLISECONDS.toSeconds(localTimeMillis).toString()
        val response = HttpResultHandler {
            HttpHandler.baseRequest
                .timeSync(
                    BaseRequestFactory.createTimeSyncRequestBody(
                        hashMapOf("time" to clientSeconds)
                    )
                )
                .execute()
        }.execute()
        // Any non-success status gives a null body and therefore a null clock.
        val responseBody = (response as? HttpStatus.Success<String>)?.data

        return ServerClock.fromResponse(responseBody, localTimeMillis, elapsedRealtimeMillis)
            .also {
                if (it == null) LogUtil.w("PltvServerTime", "PLTV time sync failed")
            }
    }

    /** 返回服务器时间；同步未完成时返回 null。 */
    fun currentTimeSeconds(): Long? = serverClock?.currentSeconds(SystemClock.elapsedRealtime())

    /** 同步成功后不再重复同步服务器时间，多个并发调用共享同一个同步动作。 */
    suspend fun ensureSynchronized() {
        val syncRequest = synchronized(timeSyncLock) {
            if (serverClock != null) return
            timeSyncRequest ?: scope.async {
                // A null result leaves serverClock null, and clearing timeSyncRequest in finally
                // lets a later call start a fresh request.
                try { serverClock = requestServerClock() }
                finally { synchronized(timeSyncLock) { timeSyncRequest = null } }
            }.also { timeSyncRequest = it }
        }

        // Waits outside the lock; an exception from the request is rethrown here to every waiter.
        syncRequest.await()
    }
}
