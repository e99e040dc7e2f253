/*
 * Runs reconnect attempts for a long-lived link on one background thread. submit() queues a
 * request, and the worker loop takes it, picks the next host in turn, sleeps for that host's
 * back-off and then passes the host to the callback. start() must run first: it loads the hosts
 * with status 1 and launches the loop. stop() ends the loop, and reset() restarts the host
 * rotation.
 */
package com.ixriza.sdk.longlink

import android.util.Log
import com.ixriza.sdk.component.util.DebugUtils
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.util.ThreadPool
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

class ReconnectHandler {

    /**
     * Capacity is one, so at most one retry can wait; further submits return false until the
     * worker takes the pending one.
     */
    private val retryRequestQueue = LinkedBlockingQueue<ReconnectRequest>(1)
    private val pool: ExecutorService = ThreadPool.newSingleThreadExecutor("IxrizaLonglink")
    private val hostList = CopyOnWriteArrayList<IpItem>()
    private val retryIndex = AtomicInteger(0)
    @Volatile
    private var isRunning = false
    /**
     * Sentinel that stop() offers to wake a worker blocked in take().
     */
    private val stopRequest = ReconnectRequest()
    private var reconnectCallback: ((ipItem: IpItem) -> Unit)? = null

    private val runnable = {
        while (isRunning) {
            try {
                // On the sentinel, the loop re-checks isRunning, which stop() has already cleared.
                if (retryRequestQueue.take() === stopRequest) continue
                val item = selectAvailableHost()
                LogUtil.d(TAG, "延迟${item.retryInterval}ms")
                if (item.retryInterval > 0L) {
                    Thread.sleep(item.retryInterval)
                }
                LogUtil.d(TAG, "延迟结束")
                // Read after the sleep, so if stop() runs during the wait the callback is null and
                // nothing is invoked.
                reconnectCallback?.invoke(item)
            } catch (e: Exception) {
                // Failures, including the exception for an empty host list, are only logged, and
                // the loop goes back to waiting.
                LogUtil.d(TAG, Log.getStackTraceString(e))
            }
        }
    }

    fun reset() {
        retryIndex.set(0)
    }

    fun selectAvailableHost(): IpItem {
        // Incremented before the empty check, so the index advances even when the call throws.
        val retryCountVal = retryIndex.getAndIncrement()
        if (hostList.isEmpty()) {
            throw IndexOutOfBoundsException()
        }
        // Example: with 3 hosts, index 4 picks host 1 in round 1, giving 10000*2*2 = 40000 ms;
        // from round 20 on, the delay stays at 4,000,000 ms.
        val item = hostList[retryCountVal.mod(hostList.size)]
        if (retryCountVal / hostList.size < MAX_RETRY_LIMIT) {
            item.retryInterval = RETRY_INTERVAL * (retryCountVal / hostList.size+1).toLong() * (retryCountVal / hostList.size+1)
        } else {
            item.retryInterval = RETRY_INTERVAL * MAX_RETRY_LIMIT.toLong() * MAX_RETRY_LIMIT
        }
        LogUtil.d("selectAvailableHost, retryCountVal:" + retryCountVal + " ip:" + item.ip +" retryInterval:" + item.retryInterval)
        return item
    }

    fun start(hostList: List<IpItem>, reconnectCallback: ((ipItem: IpItem) -> Unit)) {
        this.hostList.clear()
        if (hostList.isNotEmpty()) {
            val internal = hostList.filter {
                it.status == 1
            }
            if (internal.isNotEmpty()) {
                this.hostList.addAll(internal)
            }
        }
        this.reconnectCallback = reconnectCallback
        isRunning = true
        pool.execute { runnable() }
    }

    fun stop() {
        reset()
        reconnectCallback = null
        retryRequestQueue.clear()
        isRunning = false
        // Offered only after isRunning is false, so the woken worker leaves the loop.
        retryRequestQueue.offer(stopRequest)
    }

    fun submit(): Boolean {
        LogUtil.d(TAG, "提交重试请求:" + DebugUtils.stackTrace(this, 3))
        return retryRequestQueue.offer(ReconnectRequest())
    }

    companion object {
        private const val TAG = "LongLink"
        const val RETRY_INTERVAL = 10000L // 10s
        const val MAX_RETRY_LIMIT = 20 // retry rounds before the interval stops growing
    }
}
