/*
 * Holds named IStrategy objects and starts or stops them together, each with the schedule config
 * that ConfigManager returns for its name. startSchedule destroys every strategy before starting
 * them all, so a repeated call restarts them rather than starting them twice. isRunning records
 * that the schedule is running, so a strategy registered later under a new name starts right away.
 */
package com.ixriza.sdk.report.base.v2.base.core

import com.ixriza.sdk.report.base.v2.base.IStrategy
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * 调度管理器，管理各组件注册的调度策略。需要每个组件针对具体的策略，
 * 单独实现[IStrategy]策略接口。
 */
object ScheduleManager {

    private var isRunning = false
    private val scheduleStrategies = ConcurrentHashMap<String, IStrategy>()

    fun registerReportStrategy(name: String, strategy: IStrategy) {
        // A name already present is replaced but not started.
        if (!scheduleStrategies.containsKey(name)) {
            if (isRunning)
                strategy.start(ConfigManager.getScheduleConfig(name))
        }
        scheduleStrategies[name] = strategy
    }

    fun unRegisterReportStrategy(name: String) {
        if (scheduleStrategies.containsKey(name)) {
            scheduleStrategies.remove(name)
        }
    }

    fun startSchedule() {
        // 重启时先清空任务，在启动每个策略执行逻辑
        destroy()
        scheduleStrategies.forEach { (name, strategy) ->
            strategy.start(ConfigManager.getScheduleConfig(name))
        }
        isRunning = true
    }

    fun destroy() {
        scheduleStrategies.forEach { (_, strategy) ->
            strategy.destroy()
        }
        isRunning = false
    }

    /**
     * 更新策略的配置
     */
    fun updateConfig(config: DataTransHubConfig) {
        // Restarts only the matching strategy with the new config. Unknown names are ignored.
        scheduleStrategies[config.name]?.start(config)
    }

}
