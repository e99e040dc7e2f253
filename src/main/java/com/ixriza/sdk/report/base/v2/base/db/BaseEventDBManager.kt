package com.ixriza.sdk.report.base.v2.base.db

import com.ixriza.sdk.report.base.v2.base.db.operator.BaseEventOperator

/**
 * Event table manager: each call goes to the table operator that the subclass supplies. While the
 * database cannot be opened the operator is null, reads give empty results and writes do nothing.
 */
abstract class BaseEventDBManager : BaseDBManager() {

    abstract fun getOperator(): BaseEventOperator?

    suspend fun insertData(list: List<OMTDataTransHubData>, callback: ((Boolean) -> Unit)? = null) {
        getOperator()?.insertData(list, callback)
    }

    suspend fun deleteData(traceIds: List<String>) {
        getOperator()?.deleteData(traceIds)
    }

    /**
     * Drops the [count] oldest rows that are not uploading.
     */
    suspend fun deleteOverMaxRemain(count: Int) {
        getOperator()?.deleteOverMaxRemain(count)
    }

    suspend fun getNeedUploadDatas(max: Int): MutableList<OMTDataTransHubData> {
        return getOperator()?.getNeedUploadDatas(max) ?: mutableListOf()
    }

    suspend fun getUnUploadAndFailedCount(): Int {
        return getOperator()?.getUnUploadAndFailedCount() ?: 0
    }

    suspend fun markAllDataAsUploadFailed() {
        getOperator()?.markAllDataAsUploadFailed()
    }

    suspend fun markDataAsUploadFailed(traceIds: List<String>) {
        getOperator()?.markDataAsUploadFailed(traceIds)
    }

    suspend fun markDataAsUploading(traceIds: List<String>) {
        getOperator()?.markDataAsUploading(traceIds)
    }

    override fun registerWatcher(watcher: IDBWatcher) {
        getOperator()?.registerWatcher(watcher)
    }

    override fun unRegisterWatcher(watcher: IDBWatcher) {
        getOperator()?.unRegisterWatcher(watcher)
    }
}
