/*
 * Keeps the cached upload schedules in one table and maps each row back to a DataTransHubConfig
 * with the same field names. Reads go through the base class's read wrapper; when it yields null
 * they fall back to an empty list or zero. A write first clears the table and then inserts the new
 * list.
 */
package com.ixriza.sdk.report.base.v2.base.db.operator

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig

/**
 * The cached upload schedules, one row per channel name. An insert replaces the whole table, the
 * same way SipOperator keeps its IP list.
 */
class ConfigOperator(private val database: SQLiteDatabase) : BaseOperator() {

    companion object {
        const val TABLE_NAME = "ctk_config_db"
        const val COLUMN_NAME = "name"
        const val COLUMN_TRIGGER_WAY = "triggerWay"
        const val COLUMN_MAX_SIZE = "maxSize"
        const val COLUMN_PERIOD = "period"
        const val COLUMN_DB_MAX_REMAIN = "dBMaxRemain"
        const val COLUMN_UPDATE_TIME = "updateTime"
        /**
         * Run by the open helper's onCreate and again by onUpgrade. IF NOT EXISTS lets that second
         * run pass over an existing table. The name column is not unique, so there is one row per
         * name only because insertData clears the table first.
         */
        const val SQL = "CREATE TABLE IF NOT EXISTS $TABLE_NAME " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$COLUMN_NAME TEXT," +
            "$COLUMN_TRIGGER_WAY INTEGER," +
            "$COLUMN_MAX_SIZE INTEGER," +
            "$COLUMN_PERIOD INTEGER," +
            "$COLUMN_DB_MAX_REMAIN INTEGER," +
            "$COLUMN_UPDATE_TIME INTEGER)"
    }

    override fun getDb(): SQLiteDatabase {
        return database
    }

    override suspend fun <T> getAllDatas(): List<T> {
        return executeReadOperation {
            val list = ArrayList<DataTransHubConfig>()
            // With no selection or order, this reads every row in stored order; use closes the
            // cursor even when mapping throws.
            getDb().query(TABLE_NAME, null, null, null, null, null, null).use { cursor ->
                val nameIndex = cursor.getColumnIndexOrThrow(COLUMN_NAME)
                val triggerWayIndex = cursor.getColumnIndexOrThrow(COLUMN_TRIGGER_WAY)
                val maxSizeIndex = cursor.getColumnIndexOrThrow(COLUMN_MAX_SIZE)
                val periodIndex = cursor.getColumnIndexOrThrow(COLUMN_PERIOD)
                val dbMaxRemainIndex = cursor.getColumnIndexOrThrow(COLUMN_DB_MAX_REMAIN)
                val updateTimeIndex = cursor.getColumnIndexOrThrow(COLUMN_UPDATE_TIME)
                while (cursor.moveToNext()) {
                    list.add(
                        DataTransHubConfig(
                            name = cursor.getString(nameIndex) ?: "",
                            triggerWay = cursor.getInt(triggerWayIndex),
                            maxSize = cursor.getInt(maxSizeIndex),
                            period = cursor.getInt(periodIndex),
                            dBMaxRemain = cursor.getInt(dbMaxRemainIndex),
                            updateTime = cursor.getLong(updateTimeIndex)
                        )
                    )
                }
            }
            // Callers ask for T as DataTransHubConfig; the cast is not checked here.
            @Suppress("UNCHECKED_CAST")
            list as List<T>
        } ?: ArrayList()
    }

    override suspend fun getCount(): Int {
        return executeReadOperation {
            // COUNT(*) gives a single row; if moveToFirst finds none, the count is 0.
            getDb().query(TABLE_NAME, arrayOf("COUNT(*)"), null, null, null, null, null).use { cursor ->
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } ?: 0
    }

    /**
     * An empty list keeps the cached rows. Items that are not DataTransHubConfig are skipped.
     */
    override suspend fun <T> insertData(data: List<T>, callback: ((Boolean) -> Unit)?) {
        // An empty list reports true without touching the table.
        if (data.isEmpty()) {
            callback?.invoke(true)
            return
        }
        var insertSuccess = false
        executeWriteOperation {
            // Clearing and inserting share one write block. If no item is a DataTransHubConfig,
            // the table ends empty and the callback gets false.
            getDb().delete(TABLE_NAME, null, null)
            data.forEach { item ->
                if (item is DataTransHubConfig) {
                    val contentValues = ContentValues().apply {
                        put(COLUMN_NAME, item.name)
                        put(COLUMN_TRIGGER_WAY, item.triggerWay)
                        put(COLUMN_MAX_SIZE, item.maxSize)
                        put(COLUMN_PERIOD, item.period)
                        put(COLUMN_DB_MAX_REMAIN, item.dBMaxRemain)
                        put(COLUMN_UPDATE_TIME, item.updateTime)
                    }
                    // insert returns the new row id, or -1 on failure. The or keeps the result
                    // true once any row lands: ids 5 then -1 give true. So true means at least one
                    // row was written, not all of them.
                    insertSuccess = (getDb().insert(TABLE_NAME, null, contentValues) > 0L) or insertSuccess
                }
            }
        }
        // Gets false when no insert returned a positive row id.
        callback?.invoke(insertSuccess)
    }
}
