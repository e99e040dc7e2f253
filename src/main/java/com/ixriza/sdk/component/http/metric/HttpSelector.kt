/*
 * Probes each configured list of URLs per key, ranks the results by availability and then cost,
 * and serves the ranked domains to callers. start loads cached results into resultMap and posts
 * the shared runnable, which calls performHealthChecks to launch one coroutine that checks every
 * key. Successful rankings go to the map and the cache manager. Failures schedule up to two
 * delayed retries, and a connectivity listener later re-posts the runnable on network changes. The
 * lazy members read factory on first access and keep that value, so factory must be assigned
 * before then.
 */
package com.ixriza.sdk.component.http.metric

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import kotlin.math.min
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

object HttpSelector {
    private const val RETRY_MAX_COUNT = 2
    private const val REASON_LAUNCH = "launch"
    private const val REASON_NETWORK = "network"
    private const val REASON_RETRY = "retry"

    @JvmField
    var factory: Factory? = null

    /**
     * Evaluated once; if factory is still null on first access, the scope stays null and every
     * check is skipped.
     */
    private val httpScope: CoroutineScope? by lazy { factory?.coroutineScope }
    private val resultMap = ConcurrentHashMap<String, CheckResult>()
    @Volatile
    private var config: HttpSelectorConfig = HttpSelectorConfig()
    private var context: Context? = null
    private var networkType: String = ""
    private var job: Job? = null

    @Volatile
    private var isDetecting: Boolean = false

    @Volatile
    private var retryCount = 0

    @Volatile
    private var isRunning = false

    private val connectivityBroadcastReceiver: ConnectionListener? by lazy {
        factory?.connectionListener
    }
    private val cacheManager: ICacheManager? by lazy {
        factory?.cacheManager
    }

    private suspend fun checkDomainHealth(url: String): PingResult {
        return domainInspector.checkDomainHealth(url)
    }

    private val domainInspector: CustomHttpClient by lazy {
        factory?.customHttpClient ?: OkHttpInspectorClient{tag:String,msg:String->
            log(tag,msg)
        }
    }

    private val handler: Dispatcher? by lazy { factory?.dispatcher }

    /**
     * One shared instance: reason is read when run executes, so a later post overwrites the reason
     * of any run still pending.
     */
    private val runnable = object : Runnable {
        var reason = ""
        override fun run() {
            log("netping", "Runnable run")
            performHealthChecks(reason)?.let { job = it }
        }
    }

    /**
     * Falls back to the configured URL list, in its configured order, when no usable ranked result
     * exists for the key or the ranked list is empty.
     */
    @JvmStatic
    fun getSortedDomainList(key: String): List<String> {
        val result = resultMap.get(key)
        val list = if (result == null || !result.isSuccessful() || result.list.isEmpty()) {
            emptyList()
        } else {
            result.list.map {
                it.domain
            }
        }

        return if (list.isNullOrEmpty()) {
            config.domainMaps.get(key) ?: emptyList()
        } else {
            list
        }
    }

    // Any failure while querying the connectivity state counts as "network available".
    private fun isNetworkAvailable(): Boolean {
        return try {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val network = cm?.activeNetwork
            val capabilities = cm?.getNetworkCapabilities(network)
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Returns null without launching when there is no connectivity, when a run is already active,
     * or when httpScope is null.
     */
    private fun performHealthChecks(reason: String): Job? {
        if (!isNetworkAvailable()) {
            log("netping", "无网络，不执行检测 reason:$reason")
            return null
        }
        if (isDetecting) {
            log("netping", "已经有执行中的任务，不执行检测 reason:$reason")
            return null
        }
        // Blocks overlapping runs until the finally block of the launched coroutine clears the
        // flag.
        isDetecting = true
        return httpScope?.launch {
            try {
                val threadName = Thread.currentThread().name
                val coroutineName = coroutineContext[CoroutineName]
                log("netping", "开始===> thread:$threadName ${coroutineName?.name} reason:$reason")

                config.domainMaps.forEach { (key, value) ->
                    if (value.isNullOrEmpty()) return@forEach
                    val oldResult = resultMap.get(key)

                    // Only a launch run may reuse a stored result, and only if it is younger than
                    // maxInterval; network and retry runs always re-probe. With maxInterval 600000
                    // and a result checked 300000 ms ago, a launch run skips that key.
                    if (oldResult == null || reason != REASON_LAUNCH || oldResult.checkTime <= 0 || System.currentTimeMillis() - oldResult.checkTime >= config.maxInterval) {
                        val startTime = System.currentTimeMillis()
                        log("netping", "begin config:$key urlList:${value} thread:${Thread.currentThread().name} ${coroutineName?.name}")
                        // All URLs of one key are probed concurrently, and awaitAll waits for
                        // every probe before ranking.
                        val deferred = value.map { url ->
                            async {
                                log("netping", "async thread:${Thread.currentThread().name} ${coroutineContext[CoroutineName]?.name}")
                                checkDomainHealth(url)
                            }
                        }
                        val results = deferred.awaitAll()
                        // Available entries come first, then lower cost; for example, (false, 50),
                        // (true, 300), (true, 120) become (true, 120), (true, 300), (false, 50).
                        val result = results.sortedWith(compareByDescending<PingResult> { it.available }.thenBy { it.cost })
                        val checkResult = CheckResult(checkTime = startTime, list = result, reason = reason)
                        if (checkResult.isSuccessful()) {
                            // 结果存入缓存
                            resultMap.put(key, checkResult)
                            cacheManager?.saveToCache(key, checkResult)

                            //有测试结果就重置重试次数
                            retryCount = 0

                            //第一次自动检测，就添加监听网络状态
                            if (reason == REASON_LAUNCH) {
                                startListen()
                            }
                        } else {
                            if(oldResult != null) {
                                // Keeps the earlier ranked list but stamps it with this run's time
                                // and reason.
                                resultMap[key] = CheckResult(startTime, list = oldResult.list, reason = reason)
                            } else {
                                resultMap[key] = checkResult
                            }
                            //无结果,启动定时重试
                            retryCount += 1
                            // The retry delay grows with the attempt count and is capped at two:
                            // with a minInterval of 1000, the first failure waits 1000 ms and the
                            // second waits 2000 ms. A third failure posts nothing.
                            val multiple = min(retryCount, RETRY_MAX_COUNT)
                            val minInterval = config.minInterval
                            val delayTime = multiple * minInterval
                            if (retryCount <= RETRY_MAX_COUNT) {
                                runnable.reason = REASON_RETRY
                                handler?.postDelayed(runnable, delayTime)
                            }

                            //定时重试次数用完后仍无结果,开始监听网络状态
                            if (reason == REASON_RETRY && retryCount >= RETRY_MAX_COUNT) {
                                startListen()
                            }
                        }
                        // The third argument is false after a fresh probe and true when a stored
                        // result is reused.
                        config.resultCallback?.onResult(key, checkResult, false)
                        val costTime = System.currentTimeMillis() - startTime
                        log("netping", "end config:$key results:$result costTime:$costTime")
                    } else {
                        val currentTime = System.currentTimeMillis()
                        // The branch condition guarantees oldResult is non-null here, because a
                        // null result always takes the probing branch.
                        val nextTime = oldResult!!.checkTime + config.maxInterval
                        log("netping", "还没到检测时间, $key oldResult:${oldResult} 当前时间:$currentTime 期望时间:$nextTime")
                        config.resultCallback?.onResult(key, oldResult ?: CheckResult(System.currentTimeMillis(), list = emptyList()), true)
                    }
                }

                log("netping", "结束===> thread:${Thread.currentThread().name} ${coroutineContext[CoroutineName]?.name}")
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success, exception and cancellation alike, so a failed run does not
                // block later ones.
                isDetecting = false
            }
        }
    }

    @JvmStatic
    fun shouldStart(): Boolean {
        return !isRunning
    }

    @JvmStatic
    fun start(context: Context, config: HttpSelectorConfig) {
        try {
            this.context = context
            // The map is rebuilt from the cache only on the first start after construction or
            // stop. A repeated start only replaces the config and posts another launch run.
            if (!isRunning) {
                //先清空内存缓存,以本地缓存数据为准
                resultMap.clear()
                //有缓存的话优先使用缓存，不再测试。这里初始化阶段，缓存是同步读取
                val map = cacheManager?.init(context) ?: mapOf()
                resultMap.putAll(map)
                isRunning = true
            }
            updateConfig(config)
            //启动 runnable
            runnable.reason = REASON_LAUNCH
            // The check runs 100 ms later through the handler rather than on the caller's thread.
            handler?.postDelayed(runnable, 100)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun startListen() {
        try {
            connectivityBroadcastReceiver?.startListen {
                log("netping", "network type changed from $networkType to $it")
                // No re-check happens on the first reported type while networkType is still empty,
                // on a switch to "none", or while a run is active. Otherwise a network run is
                // posted after 5000 ms.
                if (it != networkType && it != "none" && networkType != "" && !isDetecting) {
                    runnable.reason = REASON_NETWORK
                    handler?.postDelayed(runnable, 5000)
                }
                // Recorded on every callback, so the next change is compared against the latest
                // type.
                networkType = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JvmStatic
    fun stop(context: Context) {
        // Cleared first so that the next start reloads results from the cache.
        isRunning = false
        try {
            job?.cancel()
            job = null
            handler?.stop()
            connectivityBroadcastReceiver?.stopListen()
        } catch (e: Exception) {
            e.printStackTrace()
            job = null
        }
    }

    @JvmStatic
    fun updateConfig(config: HttpSelectorConfig) {
        // Written to a volatile field, so a running check sees the new config from the next time
        // it reads config.
        this.config = config
    }

    fun log(tag: String, msg: String) {
        factory?.log(tag, msg)
    }
}
