/*
 * Wraps the SipOperator table access in suspend calls to read, bulk-insert and clear IP entries;
 * with no database, each call does nothing and reads return an empty list.
 */
package com.ixriza.sdk.report.base.v2.base.db.sip

import com.ixriza.sdk.report.base.v2.base.db.BaseDBManager
import com.ixriza.sdk.report.base.v2.base.db.IDBWatcher
import com.ixriza.sdk.report.base.v2.base.db.SIPData
import com.ixriza.sdk.report.base.v2.base.db.operator.SipOperator

/**
 * 获取到数据库操作中的固定IP的表操作
 */
class SIPDBManager : BaseDBManager() {

    /**
     * Created once on first use, so if db is null at that moment it stays null.
     */
    private val sipOperator : SipOperator? by lazy { db?.let { SipOperator(it) } }

    suspend fun getAllIPList(): List<SIPData> {
        return sipOperator?.getAllDatas() ?: arrayListOf()
    }

    suspend fun insertIPList(ipList: List<SIPData>) {
        sipOperator?.insertData(ipList, null)
    }

    suspend fun deleteAll() {
        sipOperator?.deleteAll()
    }

    override fun registerWatcher(watcher: IDBWatcher) {

    }

    override fun unRegisterWatcher(watcher: IDBWatcher) {

    }
}
