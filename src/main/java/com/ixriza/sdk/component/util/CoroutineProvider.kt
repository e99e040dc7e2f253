/*
 * Hands out coroutine dispatchers and scopes, mapping each CoroutineTaskType either to a standard
 * kotlinx dispatcher or to one of several shared thread pools created on first use. get is the
 * single place where a task type is resolved. createScope and its wrappers combine that dispatcher
 * with a coroutine name and a supervisor or plain job. The create*Dispatcher factories build a
 * fresh executor on every call, as a fixed, on-demand single-thread or cached pool, and each of
 * them names its threads through DispatcherThreadFactory.
 */
package com.ixriza.sdk.component.util

import com.ixriza.sdk.core.util.ThreadPool
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * Coroutine dispatcher and scope provider backed by thread pools.
 */
object CoroutineProvider {

    private const val DEFAULT_SCOPE_NAME = "SDKCoroutine"
    private const val SDK_THREAD_COUNT = 3
    private const val AB_TEST_THREAD_COUNT = 2
    private const val SERIAL_THREAD_COUNT = 1
    private const val CACHED_KEEP_ALIVE_SECONDS = 60L
    private const val INFREQUENT_KEEP_ALIVE_SECONDS = 10L

    /**
     * by lazy creates each shared pool on first use under its default lock, so all callers of one
     * task type share a single executor.
     */
    private val sdkDispatcher: CoroutineDispatcher by lazy {
        createFixedDispatcherInternal("SDKScope", SDK_THREAD_COUNT)
    }

    private val abTestDispatcher: CoroutineDispatcher by lazy {
        createFixedDispatcherInternal("ABTest", AB_TEST_THREAD_COUNT)
    }

    private val utilDispatcher: CoroutineDispatcher by lazy {
        // Wraps ThreadPool's executor instead of building a pool here.
        ThreadPool.executor().asCoroutineDispatcher()
    }

    /**
     * One thread with an unbounded queue, so tasks sent here run one at a time in submission
     * order.
     */
    private val serialDispatcher: CoroutineDispatcher by lazy {
        createFixedDispatcherInternal("IxriZaSerial", SERIAL_THREAD_COUNT)
    }

    private val infrequentDispatcher: CoroutineDispatcher by lazy {
        createInfrequentDispatcherInternal("IxriZaInfrequent")
    }

    @JvmStatic
    fun main(): CoroutineDispatcher = Dispatchers.Main

    @JvmStatic
    fun io(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    @JvmStatic
    fun sdk(): CoroutineDispatcher = sdkDispatcher

    @JvmStatic
    fun abTest(): CoroutineDispatcher = abTestDispatcher

    @JvmStatic
    fun util(): CoroutineDispatcher = utilDispatcher

    /**
     * A null type falls back to IO. NETWORK and FILE share Dispatchers.IO, and JSON shares
     * Dispatchers.Default, so these types have no pool of their own.
     */
    @JvmStatic
    fun get(taskType: CoroutineTaskType?): CoroutineDispatcher {
        return when (taskType) {
            null -> Dispatchers.IO
            CoroutineTaskType.UI -> Dispatchers.Main
            CoroutineTaskType.IO,
            CoroutineTaskType.NETWORK,
            CoroutineTaskType.FILE -> Dispatchers.IO
            CoroutineTaskType.CPU,
            CoroutineTaskType.JSON -> Dispatchers.Default
            CoroutineTaskType.SDK -> sdkDispatcher
            CoroutineTaskType.AB_TEST -> abTestDispatcher
            CoroutineTaskType.UTIL -> utilDispatcher
            CoroutineTaskType.SERIAL -> serialDispatcher
            CoroutineTaskType.INFREQUENT -> infrequentDispatcher
        }
    }

    @JvmStatic
    @JvmOverloads
    fun createScope(
        taskType: CoroutineTaskType?,
        scopeName: String? = null,
        supervisor: Boolean = true
    ): CoroutineScope {
        // Under SupervisorJob a failing child leaves its siblings and the scope running; under Job
        // the first failure cancels the whole scope.
        val scopeJob = if (supervisor) SupervisorJob() else Job()
        // A null or blank name becomes SDKCoroutine; the name labels coroutines and does not
        // affect which threads run them.
        val context = CoroutineName(normalizeScopeName(scopeName)) + get(taskType)
        return CoroutineScope(scopeJob + context)
    }

    @JvmStatic
    @JvmOverloads
    fun createMainScope(scopeName: String? = null): CoroutineScope {
        return createScope(CoroutineTaskType.UI, scopeName)
    }

    @JvmStatic
    @JvmOverloads
    fun createIoScope(scopeName: String? = null): CoroutineScope {
        return createScope(CoroutineTaskType.IO, scopeName)
    }

    @JvmStatic
    @JvmOverloads
    fun createDefaultScope(scopeName: String? = null): CoroutineScope {
        return createScope(CoroutineTaskType.CPU, scopeName)
    }

    @JvmStatic
    @JvmOverloads
    fun createSdkScope(scopeName: String? = DEFAULT_SCOPE_NAME): CoroutineScope {
        return createScope(CoroutineTaskType.SDK, scopeName)
    }

    @JvmStatic
    @JvmOverloads
    fun createAbTestScope(scopeName: String? = "ABTestCoroutine"): CoroutineScope {
        return createScope(CoroutineTaskType.AB_TEST, scopeName)
    }

    @JvmStatic
    @JvmOverloads
    fun createUtilScope(scopeName: String? = "UtilCoroutine"): CoroutineScope {
        return createScope(CoroutineTaskType.UTIL, scopeName)
    }

    @JvmStatic
    @JvmOverloads
    fun createSerialScope(scopeName: String? = "SerialCoroutine"): CoroutineScope {
        return createScope(CoroutineTaskType.SERIAL, scopeName)
    }

    @JvmStatic
    @JvmOverloads
    fun createInfrequentScope(scopeName: String? = "InfrequentCoroutine"): CoroutineScope {
        return createScope(CoroutineTaskType.INFREQUENT, scopeName)
    }

    /**
     * Each call builds a new executor that only the caller holds; closing the returned dispatcher
     * shuts that executor down.
     */
    @JvmStatic
    fun createSingleThreadDispatcher(dispatcherName: String?): ExecutorCoroutineDispatcher {
        return createFixedThreadDispatcher(dispatcherName, 1)
    }

    @JvmStatic
    fun createFixedThreadDispatcher(
        dispatcherName: String?,
        threadCount: Int
    ): ExecutorCoroutineDispatcher {
        // A count of zero or below becomes 1, because ThreadPoolExecutor rejects a maximum pool
        // size under one with IllegalArgumentException.
        return createFixedDispatcherInternal(dispatcherName, threadCount.coerceAtLeast(1))
    }

    @JvmStatic
    fun createInfrequentDispatcher(dispatcherName: String?): ExecutorCoroutineDispatcher {
        return createInfrequentDispatcherInternal(dispatcherName)
    }

    @JvmStatic
    @JvmOverloads
    fun createCachedDispatcher(
        dispatcherName: String?,
        maxThreadCount: Int = 0,
        rejectedExecutionHandler: RejectedExecutionHandler? = null
    ): ExecutorCoroutineDispatcher {
        // Zero or a negative value picks one thread per processor, but never fewer than four: 2
        // processors give 4, and 8 give 8.
        val threadCount = if (maxThreadCount <= 0) {
            max(Runtime.getRuntime().availableProcessors(), 4)
        } else {
            maxThreadCount
        }
        // Core size 0 with a SynchronousQueue means no task waits. Each task runs on an idle
        // thread or on a new one, up to threadCount, and idle threads end after 60 seconds. A task
        // arriving while all threadCount threads are busy goes to the rejection handler, which by
        // default throws RejectedExecutionException.
        return ThreadPoolExecutor(
            0,
            threadCount,
            CACHED_KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            DispatcherThreadFactory(dispatcherName),
            rejectedExecutionHandler ?: ThreadPoolExecutor.AbortPolicy()
        ).asCoroutineDispatcher()
    }

    private fun createFixedDispatcherInternal(
        dispatcherName: String?,
        threadCount: Int
    ): ExecutorCoroutineDispatcher {
        // Core and maximum size are equal and the queue is unbounded, so exactly threadCount
        // threads are started as tasks arrive and then kept. Extra tasks wait in the queue, and
        // the zero keep-alive does not apply to core threads.
        return ThreadPoolExecutor(
            threadCount,
            threadCount,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            DispatcherThreadFactory(dispatcherName)
        ).asCoroutineDispatcher()
    }

    private fun createInfrequentDispatcherInternal(dispatcherName: String?): ExecutorCoroutineDispatcher {
        // With no core threads and an unbounded queue, the pool never grows past one thread. The
        // executor starts a worker when a task is queued and none exists, and that worker exits
        // after 10 idle seconds, so no thread is kept between rare bursts.
        return ThreadPoolExecutor(
            0,
            1,
            INFREQUENT_KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            DispatcherThreadFactory(dispatcherName)
        ).asCoroutineDispatcher()
    }

    private fun normalizeScopeName(scopeName: String?): String {
        return if (scopeName.isNullOrBlank()) DEFAULT_SCOPE_NAME else scopeName
    }

    /**
     * The counter belongs to each factory, so each dispatcher numbers its threads from 1, as
     * prefix-thread-1, prefix-thread-2. AtomicInteger keeps the numbers unique when threads are
     * created concurrently.
     */
    private class DispatcherThreadFactory(dispatcherName: String?) : ThreadFactory {
        private val threadNumber = AtomicInteger(1)
        private val namePrefix: String =
            if (dispatcherName.isNullOrBlank()) "IxriZaCoroutine" else dispatcherName

        override fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, namePrefix + "-thread-" + threadNumber.getAndIncrement())
        }
    }
}
