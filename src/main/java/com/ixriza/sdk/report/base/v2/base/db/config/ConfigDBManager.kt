/*
 * Serves named DataTransHubConfig records from a lazily built ConfigOperator; each lookup loads
 * every stored config and picks the first with a matching name, else a default-constructed one.
 */
package com.ixriza.sdk.report.base.v2.base.db.config

import com.ixriza.sdk.report.base.v2.base.db.BaseDBManager
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig
import com.ixriza.sdk.report.base.v2.base.db.IDBWatcher
import com.ixriza.sdk.report.base.v2.base.db.operator.ConfigOperator

class ConfigDBManager: BaseDBManager() {

    /**
     * lazy caches a null result, so if getDb() returned null once, every read here yields empty or
     * default values.
     */
    private val configOperator: ConfigOperator? by lazy {
        getDb()?.let {
            ConfigOperator(it)
        }
    }

    suspend fun getAllConfig(): List<DataTransHubConfig> {
        return configOperator?.getAllDatas() ?: arrayListOf()
    }

    suspend fun getConfig(name: String) : DataTransHubConfig {
        return configOperator?.getAllDatas<DataTransHubConfig>()?.firstOrNull { it.name == name } ?: DataTransHubConfig()
    }

    suspend fun getMaxSize(name: String) : Int {
        return getConfig(name).maxSize
    }

    suspend fun getPeriod(name: String) : Int {
        return getConfig(name).period
    }

    suspend fun updateConfig(list: List<DataTransHubConfig>) {
        configOperator?.insertData(list, null)
    }

    /**
     * Watchers are ignored; registering or unregistering has no effect.
     */
    override fun registerWatcher(watcher: IDBWatcher) {

    }

    override fun unRegisterWatcher(watcher: IDBWatcher) {

    }
}
