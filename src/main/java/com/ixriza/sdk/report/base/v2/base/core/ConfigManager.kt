/*
 * Keeps one DataTransHubConfig per name and starts or updates ScheduleManager to match. init loads
 * the stored configs from ConfigDBManager, then requests remote configs. A successful reply is
 * parsed from its "event_configs" array, and each entry is stamped with the current time. If the
 * schedule is idle, the map is replaced and the schedule is started; otherwise only changed
 * entries are pushed to ScheduleManager. Both the success and the failure path register this
 * object with EventBus so that onBackGround can stop the schedule in the background and restart or
 * refetch in the foreground. fetchServerTime separately stores the server's dtime in seconds.
 */
package com.ixriza.sdk.report.base.v2.base.core

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixriza.sdk.component.http.util.Util
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.core.util.tryCatchWithReturn
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig
import com.ixriza.sdk.report.base.v2.base.db.config.ConfigDBManager
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import com.ixriza.sdk.report.base.v2.base.http.HttpHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpStatus
import com.ixriza.sdk.service.eventbus.AppVisibilityEvent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * 拉取并管理远程上报配置，配置变化时更新调度任务。
 */
internal object ConfigManager {

    private const val TAG = "ConfigManager"

    // 配置有效期 3 天
    private const val CONFIG_VALID_TIME = 3 * 24 * 60 * 60 * 1000L

    /**
     * Stays null until fetchConfig or onBackGround loads the database rows; until then
     * getScheduleConfig does not cache its defaults.
     */
    private var scheduleConfig: ConcurrentHashMap<String, DataTransHubConfig>? = null

    @Volatile
    private var isRunning = false

    /**
     * Written under the lock on this and read inside the synchronized startScheduleIfNeeded, so a
     * schedule start cannot happen while the app is in the background.
     */
    private var isInBackground = false

    /**
     * 服务端同步返回的 dtime，单位：秒
     */
    private var dtTime: Long = 0L

    private val dbManager by lazy { ConfigDBManager() }

    fun getDtime(): Long {
        // Converts the stored seconds to milliseconds, for example 5 becomes 5000; it stays 0
        // until a time sync succeeds.
        return dtTime * 1000
    }

    @JvmStatic
    fun init() {
        fetchConfig()
    }

    /**
     * 调用配置接口，并解析内部调度配置
     */
    private fun fetchConfig() {
        sdkScope.launch(Dispatchers.IO) {
            // The cached configs are loaded before the network call, so lookups have values even
            // if the request fails.
            val configList = dbManager.getAllConfig()
            val map = ConcurrentHashMap<String, DataTransHubConfig>(configList.size)
            configList.forEach {
                map[it.name] = it
            }
            scheduleConfig = map

            // 拉取失败时仍注册事件并启动调度
            val fetchConfigFail: (Throwable?) -> Unit = { exception ->
                exception?.printStackTrace()
                fetchConfigComplete()
                startScheduleIfNeeded()
            }
            // Exceptions that escape the inner launch reach this handler, which runs the failure
            // path in a new coroutine so that registration and the schedule start still happen.
            val exceptionHandler = CoroutineExceptionHandler { _, exception ->
                sdkScope.launch {
                    fetchConfigFail(exception)
                }
            }
            sdkScope.launch(exceptionHandler) {
                try {
                    val httpStatus = HttpResultHandler {
                        val requestBody = BaseRequestFactory.createRequestBody(null)
                        HttpHandler.baseRequest.runConfig(requestBody).execute()
                    }.execute()
                    when (httpStatus) {
                        is HttpStatus.Success -> {
                            // A null body becomes an empty object, so no "event_configs" array is
                            // found and parseNewConfig yields an empty list.
                            val json = httpStatus.data ?: "{}"
                            fetchConfigSuccess(json)
                        }

                        is HttpStatus.Error -> {
                            val errorCode = httpStatus.errorCode
                            val errorMsg = httpStatus.errorMsg
                            val exception = httpStatus.exception
                            fetchConfigFail(exception)
                        }
                    }
                } catch (e: Exception) {
                    fetchConfigFail(e)
                }
            }
        }
    }

    private fun fetchConfigSuccess(json: String) {
        if (TextUtils.isEmpty(json)) {
            return
        }
        tryCatch({
            sdkScope.launch(Dispatchers.IO) {
                try {
                val jsonObject = JSONObject(json)
                val array = jsonObject.optJSONArray("event_configs")
                val newList = parseNewConfig(array)
                // When idle, the whole map is replaced before starting, so the schedule begins
                // with only the fetched entries. When running, only changed entries are forwarded.
                if (!isRunning) {
                    scheduleConfig?.clear()
                    newList.forEach {
                        scheduleConfig?.put(it.name, it)
                    }
                    startScheduleIfNeeded()
                } else {
                    handleConfigChanges(newList)
                }
                scheduleConfig?.let {
                    // The fetched list is what gets persisted, carrying the updateTime stamps that
                    // the three-day check later reads back.
                    dbManager.updateConfig(newList.toMutableList())
                }
                fetchConfigComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // After a parse or database failure, the code still registers for visibility
                    // events and starts with whatever the map holds.
                    fetchConfigComplete()
                    startScheduleIfNeeded()
                }
            }
        })
    }

    private fun handleConfigChanges(newList: List<DataTransHubConfig>) {
        newList.forEach {
            val oldConfig = scheduleConfig?.get(it.name)
            // Uses DataTransHubConfig equality. Names present in the map but absent from the new
            // list are kept unchanged.
            if (oldConfig != it) {
                scheduleConfig?.put(it.name, it)
                ScheduleManager.updateConfig(it)
            }
        }
    }

    /**
     * Locks the same monitor as the synchronized(this) blocks in onBackGround, so this check and
     * the flag update cannot interleave with a background transition.
     */
    @Synchronized
    private fun startScheduleIfNeeded() {
        if (!isRunning && !isInBackground) {
            ScheduleManager.startSchedule()
            isRunning = true
        }
    }

    private fun parseNewConfig(array: JSONArray?): List<DataTransHubConfig> = array?.let {
        tryCatchWithReturn({
            if (it.length() > 0) {
                // A null Gson result maps to an empty list. Every config in one batch gets the
                // same updateTime.
                Gson().fromJson<List<DataTransHubConfig>?>(
                    it.toString(),
                    object : TypeToken<List<DataTransHubConfig>>() {}.type
                )?.apply {
                    val updateTime = System.currentTimeMillis()
                    forEach { config ->
                        config.updateTime = updateTime
                    }
                } ?: listOf()
            } else {
                listOf()
            }
        })
    } ?: listOf()

    @JvmStatic
    fun fetchServerTime() {
        tryCatch({
            // 同步失败时不做处理
            val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            }
            sdkScope.launch(exceptionHandler) {
                try {
                    val httpStatus = HttpResultHandler {
                        val parameters = hashMapOf<String, Any>()
                        // Sends the client's current time in seconds under the key "time".
                        parameters["time"] = Util.getCurrentTimeBySecond()
                        val requestBody = BaseRequestFactory.createTimeSyncRequestBody(parameters)
                        HttpHandler.baseRequest.timeSync(requestBody).execute()
                    }.execute()

                    when (httpStatus) {
                        is HttpStatus.Success -> {
                            val data = httpStatus.data ?: "{}"
                            tryCatch({
                                if (TextUtils.isEmpty(data)) {
                                    return@tryCatch
                                }
                                val json = JSONObject(data)
                                // A missing "dtime" key stores 0, so getDtime then returns 0.
                                dtTime = json.optLong("dtime", 0L)
                            })
                        }

                        is HttpStatus.Error -> {
                            val errorCode = httpStatus.errorCode
                            val errorMsg = httpStatus.errorMsg
                            val exception = httpStatus.exception
                        }
                    }
                } catch (e: Exception) {
                    // 同步失败时不做处理
                }
            }
        })
    }

    private fun fetchConfigComplete() {
        // Both the success and the failure path reach this method, and EventBus throws if a
        // subscriber is registered twice, so the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Returns the stored config or creates a default carrying only the name. The default is
     * cached, so later calls get the same instance, unless the map is still null.
     */
    fun getScheduleConfig(configName: String): DataTransHubConfig {
        var config = scheduleConfig?.get(configName)
        if (config == null) {
            config = DataTransHubConfig().apply {
                name = configName
            }
            scheduleConfig?.put(configName, config)
        }
        return config
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackGround(appVisibilityEvent: AppVisibilityEvent) {
        if (!appVisibilityEvent.isBackGround) {
            synchronized(this) { isInBackground = false }
            sdkScope.launch(Dispatchers.IO) {
                // Reloads from the database when no map exists yet or it holds nothing.
                if (scheduleConfig == null || scheduleConfig!!.isEmpty()) {
                    val configList = dbManager.getAllConfig()
                    val map = ConcurrentHashMap<String, DataTransHubConfig>(configList.size)
                    configList.forEach {
                        map[it.name] = it
                    }
                    scheduleConfig = map
                }

                // Takes the newest updateTime. For example, a newest stamp four days old exceeds
                // 259,200,000 ms and triggers fetchConfig; an empty map gives 0, so it always
                // refetches.
                val finalLong =
                    scheduleConfig?.values?.maxByOrNull { it.updateTime }?.updateTime ?: 0
                if (System.currentTimeMillis() - finalLong > CONFIG_VALID_TIME) {
                    fetchConfig()
                } else {
                    startScheduleIfNeeded()
                }
            }
        } else {
            // Stopping the schedule and clearing isRunning under the lock lets the next foreground
            // event start it again through startScheduleIfNeeded.
            synchronized(this) {
                isInBackground = true
                ScheduleManager.destroy()
                isRunning = false
            }
        }
    }

}
