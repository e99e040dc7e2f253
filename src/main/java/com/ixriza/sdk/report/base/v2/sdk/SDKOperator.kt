/*
 * Database operator for SDK events, bound to the sdk_event_db table, with its schema kept in SQL.
 */
package com.ixriza.sdk.report.base.v2.sdk

import android.database.sqlite.SQLiteDatabase

import com.ixriza.sdk.report.base.v2.base.db.operator.BaseEventOperator

/**
 * 全局运营埋点操作类
 */
internal class SDKOperator(database: SQLiteDatabase) : BaseEventOperator(database) {

    override val tableName: String get() = TABLE_NAME

    companion object {
        const val TABLE_NAME = "sdk_event_db"

        /**
         * Because of IF NOT EXISTS, running this on an existing database leaves the table and its
         * rows as they are.
         */
        const val SQL =
                ("CREATE TABLE IF NOT EXISTS $TABLE_NAME (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "eventName TEXT,eventType TEXT,createTime INTEGER,status INTEGER,traceId TEXT, isCrypto INTEGER,data TEXT)"
                        )
    }
}
