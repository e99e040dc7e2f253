/*
 * Supplies the table name and creation SQL for a BaseEventOperator working on the given database.
 */
package com.ixriza.sdk.report.base.v2.base.db.operator

import android.database.sqlite.SQLiteDatabase

class CTKOperator(database: SQLiteDatabase) : BaseEventOperator(database) {

    companion object {
        const val TABLE_NAME = "ctk_event_db"
        /**
         * IF NOT EXISTS lets this statement run repeatedly without error; _id is assigned
         * automatically on insert.
         */
        const val SQL =
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "eventName TEXT,eventType TEXT,createTime INTEGER,status INTEGER,traceId TEXT, isCrypto INTEGER,data TEXT)"
    }

    override val tableName: String
        get() = TABLE_NAME
}
