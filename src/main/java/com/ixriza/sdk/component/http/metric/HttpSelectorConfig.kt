/*
 * Holds the settings for periodic domain pings: a result callback, a map from keys to domain
 * lists, minimum and maximum intervals in milliseconds, and the executor that runs the checks. The
 * nested Builder collects values through chained setters that each return the builder, and build
 * copies them into a new config.
 */
package com.ixriza.sdk.component.http.metric

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class HttpSelectorConfig {

    internal var resultCallback: ResultCallback? = null

    internal var domainMaps: Map<String, List<String>> = emptyMap()

    /**
     * The default is 5 * 60 * 1000 = 300000 ms, which is five minutes; maxInterval defaults to ten
     * minutes.
     */
    internal var minInterval: Long = 5 * 60 * 1000

    internal var maxInterval: Long = 10 * 60 * 1000

    /**
     * Each config creates its own single-thread executor; build replaces it only when the builder
     * holds a non-null executor.
     */
    internal var executor: Executor = Executors.newSingleThreadExecutor()

    class Builder {

        private var resultCallback: ResultCallback? = null

        private var domainMaps: Map<String, List<String>> = emptyMap()

        private var minInterval: Long = 5 * 60 * 1000

        private var maxInterval: Long = 10 * 60 * 1000

        private var executor: Executor? = null

        /**
         * 设置定时任务执行器
         * 由使用者决定是否使用线程池/线程执行自动检测任务，默认为单线程
         */
        fun setExecutor(executor: Executor?) = apply {
            this.executor = executor
        }

        /**
         * 自定义开启 ping 结果回调
         */
        fun setResultCallback(callback: ResultCallback?) = apply {
            resultCallback = callback
        }

        /**
         * 设置 ping 的域名的映射map
         * value为域名列表
         */
        fun setDomainMaps(domainMaps: Map<String, List<String>>) = apply {
            this.domainMaps = domainMaps
        }

        /**
         * 设置ping的最小时间间隔
         * @param interval 不小于等于0
         */
        fun setMinInterval(interval: Long) = apply {
            // Zero or negative values are ignored, so the earlier value, five minutes by default,
            // stays in place.
            if (interval > 0) {
                minInterval = interval
            }
        }

        /**
         * 设置ping的最大时间间隔
         * @param interval 不小于等于0
         */
        fun setMaxInterval(interval: Long) = apply {
            if (interval > 0) {
                maxInterval = interval
            }
        }

        /**
         * 创建HttpSelectorConfig对象
         * @return HttpSelectorConfig实体
         */
        fun build(): HttpSelectorConfig {
            val config = HttpSelectorConfig()
            config.domainMaps = domainMaps
            config.minInterval = minInterval
            config.maxInterval = maxInterval
            config.resultCallback = resultCallback
            // A null executor leaves the config's own single-thread executor in place.
            executor?.let {
                config.executor = it
            }
            return config
        }
    }
}
