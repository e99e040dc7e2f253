/*
 * Stores event rows in a SQLite table named by the subclass and reads them back, tracking each
 * row's upload state in an integer status column: 0 for not yet uploaded, 1 for uploading, 2 for
 * failed. Writes run inside executeWriteOperation and reads inside executeReadOperation; when a
 * read yields null, callers get an empty list or zero instead. In a typical cycle, insertData adds
 * rows and notifies the registered watchers once per inserted row. Rows with status other than 1
 * are then fetched, moved to 1 by markDataAsUploading, and moved to 2 by the failure markers so
 * they can be fetched again. deleteData removes rows by traceId, and deleteOverMaxRemain trims the
 * oldest rows that are not uploading.
 */
package com.ixriza.sdk.report.base.v2.base.db.operator

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.ixriza.sdk.report.base.v2.base.db.IDBWatcher
import com.ixriza.sdk.report.base.v2.base.db.OMTDataTransHubData

/**
 * Base class for event/data operators. 事件类/数据统一表所有表操作器基类。
 */
abstract class BaseEventOperator(private val database: SQLiteDatabase) :
    BaseOperator() {
    /**
     * notifyInsert reads this list; add keeps duplicates, so a watcher registered twice is
     * notified twice per insert, and remove drops only one of those entries.
     */
    private var watchers: MutableList<IDBWatcher> = mutableListOf()
    private val TAG = "BaseEventOperator"
    override fun getDb(): SQLiteDatabase = database
    /**
     * Same instance that getDb returns; every query below goes through this field.
     */
    private val db: SQLiteDatabase = database

    /**
     * Supplied by the subclass and placed directly into query text, including the raw SQL of
     * deleteOverMaxRemain, so it must be a valid SQLite table name.
     */
    abstract val tableName: String

    /**
     * Newest first, so with a positive max the list queries return the most recent rows; for
     * example, max 50 out of 200 matching rows yields the 50 newest.
     */
    internal val sortOrder: String = "createTime DESC"

    // 批量删除数据
    suspend fun deleteData(trackIdes: List<String>) {
        // An empty id list returns before any write operation is started.
        if (trackIdes.isEmpty()) return
        executeWriteOperation {
            // One bound placeholder per id; three ids give "traceId IN (?,?,?)" with the ids
            // passed as arguments.
            val placeholders = trackIdes.joinToString(",") { "?" }
            val whereClause = "traceId IN ($placeholders)"
            val whereArgs = trackIdes.toTypedArray()
            db.delete(tableName, whereClause, whereArgs)
        }
    }

    // 删除最早创建的 count 条非上传中(status != 1)的数据
    suspend fun deleteOverMaxRemain(count: Int) {
        // Zero or negative counts delete nothing.
        if (count <= 0) return
        executeWriteOperation {
            // Picks the count oldest rows whose status is not 1, so rows being uploaded are never
            // trimmed; with count 3 and rows at times 10, 20, 30, 40 having status 0, 1, 0, 0, the
            // ids at 10, 30 and 40 are chosen.
            val sql = """
            SELECT traceId FROM $tableName 
            WHERE status != ? 
            ORDER BY createTime ASC 
            LIMIT ?
        """.trimIndent()
            val args = arrayOf("1", count.toString())
            val cursor = db.rawQuery(sql, args)
            val traceIdsToDelete = mutableListOf<String>()
            // Collects every returned traceId before the cursor is closed, so the delete below
            // runs with no cursor open.
            if (cursor.moveToFirst()) {
                do {
                    val traceId = cursor.getString(cursor.getColumnIndexOrThrow("traceId"))
                    traceIdsToDelete.add(traceId)
                } while (cursor.moveToNext())
            }
            cursor.close()
            // The second statement runs only when at least one id was found, and it deletes
            // exactly those ids.
            if (traceIdsToDelete.isNotEmpty()) {
                val traceIdsString = traceIdsToDelete.joinToString(",") {
                    "'$it'"
                }
                val deleteSql =
                    "DELETE FROM $tableName WHERE traceId IN ($traceIdsString)"
                db.execSQL(deleteSql)
            }
        }
    }

    /**
     * Get data that is not being uploaded (status != 1). 获取非上传中(status != 1)的数据。
     */
    suspend fun getNeedUploadDatas(max: Int): MutableList<OMTDataTransHubData> {
        // The filter status != 1 matches both status 0 and status 2, so this returns pending and
        // failed rows together, newest first.
        return executeReadOperation {
            val dataHubList = mutableListOf<OMTDataTransHubData>()
            db.query(
                tableName,
                null,
                "status != ?",
                arrayOf("1"),
                null,
                null,
                sortOrder,
                max.takeIf { it > 0 }?.toString()
            ).use {
                // Column indexes are resolved once before the loop; getColumnIndexOrThrow throws
                // if the table lacks any of these columns.
                val eventNameColumnIndex = it.getColumnIndexOrThrow("eventName")
                val eventTypeColumnIndex = it.getColumnIndexOrThrow("eventType")
                val traceIdColumnIndex = it.getColumnIndexOrThrow("traceId")
                val dataColumnIndex = it.getColumnIndexOrThrow("data")
                val statusColumnIndex = it.getColumnIndexOrThrow("status")
                val createTimeColumnIndex = it.getColumnIndexOrThrow("createTime")
                val isCryptoColumnIndex = it.getColumnIndexOrThrow("isCrypto")
                while (it.moveToNext()) {
                    val eventName = it.getString(eventNameColumnIndex)
                    val eventType = it.getString(eventTypeColumnIndex)
                    val traceId = it.getString(traceIdColumnIndex)
                    val data = it.getString(dataColumnIndex)
                    val createTime = it.getLong(createTimeColumnIndex)
                    val status = it.getInt(statusColumnIndex)
                    // Only a stored 1 maps to true; 0 and any other value map to false.
                    val isCrypto = it.getInt(isCryptoColumnIndex) == 1
                    // eventName, eventType and traceId are asserted non-null, so a row with NULL
                    // in any of them makes the whole read throw.
                    dataHubList.add(
                        OMTDataTransHubData(
                            eventName!!, eventType!!, createTime, status, traceId!!, isCrypto,
                            data
                        )
                    )
                }
            }
            // The block's result; if executeReadOperation yields null, the fallback below returns
            // a fresh empty list.
            dataHubList
        } ?: mutableListOf()
    }

    /**
     * Query count of events with specified event name. 获取指定事件名的事件数量。
     */
    suspend fun getNumber(whatName: String): Int {
        // In SQLite "==" is the same equality test as "=", so this counts rows whose eventName
        // exactly equals whatName.
        return executeReadOperation {
            db.query(
                tableName,
                arrayOf("COUNT(*)"),
                "eventName == ?",
                arrayOf(whatName),
                null,
                null,
                null
            ).use {
                // COUNT(*) yields one row even for an empty table, so the else branch is only a
                // fallback.
                if (it.moveToFirst()) {
                    it.getInt(0)
                } else {
                    0
                }
            }
        } ?: 0
    }

    /**
     * Get count of data that is not being uploaded (status != 1). 获取非上传中(status != 1)的数据量。
     */
    suspend fun getUnUploadAndFailedCount(): Int {
        // Counts rows with status 0 or 2 together, matching the rows getNeedUploadDatas would
        // return without a limit.
        return executeReadOperation {
            db.query(
                tableName,
                arrayOf("COUNT(*)"),
                "status != ?",
                arrayOf("1"),
                null,
                null,
                null
            ).use {
                if (it.moveToFirst()) {
                    it.getInt(0)
                } else {
                    0
                }
            }
        } ?: 0
    }

    /**
     * Get unuploaded data. 获取未上传的数据。
     * @param max Limit of query data, no limit if not positive. 查询数据的数量限制，非正数时不限制。
     */
    suspend fun getUnUploadDatas(max: Int): MutableList<OMTDataTransHubData> {
        // 查询 status = 0 的数据
        return executeReadOperation {
            // Only status 0 rows, which have never been marked uploading or failed.
            val dataHubList = mutableListOf<OMTDataTransHubData>()
            db.query(
                tableName,
                null,
                "status = ?",
                arrayOf("0"),
                null,
                null,
                sortOrder,
                max.takeIf { it > 0 }?.toString()
            ).use {
                val eventNameColumnIndex = it.getColumnIndexOrThrow("eventName")
                val eventTypeColumnIndex = it.getColumnIndexOrThrow("eventType")
                val traceIdColumnIndex = it.getColumnIndexOrThrow("traceId")
                val dataColumnIndex = it.getColumnIndexOrThrow("data")
                val statusColumnIndex = it.getColumnIndexOrThrow("status")
                val createTimeColumnIndex = it.getColumnIndexOrThrow("createTime")
                val isCryptoColumnIndex = it.getColumnIndexOrThrow("isCrypto")
                while (it.moveToNext()) {
                    val eventName = it.getString(eventNameColumnIndex)
                    val eventType = it.getString(eventTypeColumnIndex)
                    val traceId = it.getString(traceIdColumnIndex)
                    val data = it.getString(dataColumnIndex)
                    val createTime = it.getLong(createTimeColumnIndex)
                    val status = it.getInt(statusColumnIndex)
                    val isCrypto = it.getInt(isCryptoColumnIndex) == 1
                    dataHubList.add(
                        OMTDataTransHubData(
                            eventName!!, eventType!!, createTime, status, traceId!!, isCrypto,
                            data
                        )
                    )
                }
            }
            dataHubList
        } ?: mutableListOf()
    }

    /**
     * Get data that upload failed. 获取上传失败的事件
     */
    suspend fun getUpUploadFailedDatas(max: Int): MutableList<OMTDataTransHubData> {
        // Only status 2 rows, those set by markDataAsUploadFailed or markAllDataAsUploadFailed.
        return executeReadOperation {
            val dataHubList = mutableListOf<OMTDataTransHubData>()
            db.query(
                tableName,
                null,
                "status = ?",
                arrayOf("2"),
                null,
                null,
                sortOrder,
                max.takeIf { it > 0 }?.toString()
            ).use {
                val eventNameColumnIndex = it.getColumnIndexOrThrow("eventName")
                val eventTypeColumnIndex = it.getColumnIndexOrThrow("eventType")
                val traceIdColumnIndex = it.getColumnIndexOrThrow("traceId")
                val dataColumnIndex = it.getColumnIndexOrThrow("data")
                val statusColumnIndex = it.getColumnIndexOrThrow("status")
                val createTimeColumnIndex = it.getColumnIndexOrThrow("createTime")
                val isCryptoColumnIndex = it.getColumnIndexOrThrow("isCrypto")
                while (it.moveToNext()) {
                    val eventName = it.getString(eventNameColumnIndex)
                    val eventType = it.getString(eventTypeColumnIndex)
                    val traceId = it.getString(traceIdColumnIndex)
                    val data = it.getString(dataColumnIndex)
                    val createTime = it.getLong(createTimeColumnIndex)
                    val status = it.getInt(statusColumnIndex)
                    val isCrypto = it.getInt(isCryptoColumnIndex) == 1
                    dataHubList.add(
                        OMTDataTransHubData(
                            eventName!!, eventType!!, createTime, status, traceId!!, isCrypto,
                            data
                        )
                    )
                }
            }
            dataHubList
        } ?: mutableListOf()
    }

    /**
     * Mark all data being uploaded (status = 1) as upload failed. 标记所有上传中的数据为上传失败。
     */
    suspend fun markAllDataAsUploadFailed() {
        // Moves every status 1 row to 2, so rows left in upload become visible again to
        // getNeedUploadDatas and getUpUploadFailedDatas.
        executeWriteOperation {
            val contentValues = ContentValues().apply {
                put("status", 2)
            }

            db.update(
                tableName,
                contentValues,
                "status = ?",
                arrayOf("1")
            )
        }
    }

    /**
     * Mark data as upload failed. 标记数据为上传失败。
     */
    suspend fun markDataAsUploadFailed(trackIdes: List<String>) {
        // An empty id list returns before any write operation is started.
        if (trackIdes.isEmpty()) return
        executeWriteOperation {
            // Same bound-placeholder pattern as deleteData; only the listed rows change to status
            // 2, whatever their previous status.
            val placeholders = trackIdes.joinToString(",") { "?" }
            val whereClause = "traceId IN ($placeholders)"
            val whereArgs = trackIdes.toTypedArray()
            val contentValues = ContentValues().apply {
                put("status", 2)
            }
            db.update(
                tableName,
                contentValues,
                whereClause,
                whereArgs
            )
        }
    }

    /**
     * Mark data as uploading. 标记数据为上传中状态。
     */
    suspend fun markDataAsUploading(trackIdes: List<String>) {
        // An empty id list returns before any write operation is started.
        if (trackIdes.isEmpty()) return
        executeWriteOperation {
            val placeholders = trackIdes.joinToString(",") { "?" }
            val whereClause = "traceId IN ($placeholders)"
            val whereArgs = trackIdes.toTypedArray()
            val contentValues = ContentValues().apply {
                // Status 1 hides these rows from getNeedUploadDatas and from deleteOverMaxRemain
                // until they are marked failed.
                put("status", 1)
            }
            db.update(
                tableName,
                contentValues,
                whereClause,
                whereArgs
            )
        }
    }

    /**
     * Called by insertData once for each row inserted, synchronously inside the write block, so
     * watchers run before that block finishes.
     */
    fun notifyInsert() {
        for (watcher in watchers) {
            watcher.onDataInsert()
        }
    }

    override fun registerWatcher(watcher: IDBWatcher) {
        watchers.add(watcher)
    }

    override fun unRegisterWatcher(watcher: IDBWatcher) {
        watchers.remove(watcher)
    }

    /**
     * Reads every row regardless of status, newest first, with no limit.
     */
    override suspend fun <T> getAllDatas(): List<T> {
        return executeReadOperation {
            val dataHubList = mutableListOf<OMTDataTransHubData>()
            db.query(
                tableName,
                null,
                null,
                null,
                null,
                null,
                sortOrder
            ).use {
                val eventNameColumnIndex = it.getColumnIndexOrThrow("eventName")
                val eventTypeColumnIndex = it.getColumnIndexOrThrow("eventType")
                val traceIdColumnIndex = it.getColumnIndexOrThrow("traceId")
                val dataColumnIndex = it.getColumnIndexOrThrow("data")
                val statusColumnIndex = it.getColumnIndexOrThrow("status")
                val createTimeColumnIndex = it.getColumnIndexOrThrow("createTime")
                val isCryptoColumnIndex = it.getColumnIndexOrThrow("isCrypto")
                while (it.moveToNext()) {
                    val eventName = it.getString(eventNameColumnIndex)
                    val eventType = it.getString(eventTypeColumnIndex)
                    val traceId = it.getString(traceIdColumnIndex)
                    val data = it.getString(dataColumnIndex)
                    val createTime = it.getLong(createTimeColumnIndex)
                    val status = it.getInt(statusColumnIndex)
                    val isCrypto = it.getInt(isCryptoColumnIndex) == 1
                    dataHubList.add(
                        OMTDataTransHubData(
                            eventName!!,
                            eventType!!,
                            createTime,
                            status,
                            traceId!!,
                            isCrypto,
                            data
                        )
                    )
                }
            }
            // The elements are OMTDataTransHubData whatever T is, so a caller that names another T
            // gets a ClassCastException only when it uses an element.
            @Suppress("UNCHECKED_CAST")
            dataHubList as MutableList<T>
        } ?: mutableListOf()
    }

    /**
     * Counts all rows, regardless of status.
     */
    override suspend fun getCount(): Int {
        return executeReadOperation {
            db.query(
                tableName,
                arrayOf("COUNT(*)"),
                null,
                null,
                null,
                null,
                null
            ).use {
                if (it.moveToFirst()) {
                    it.getInt(0)
                } else {
                    0
                }
            }
        } ?: 0
    }

    /**
     * Empty input reports success at once, without starting a write operation.
     */
    override suspend fun <T> insertData(data: List<T>, callback: ((Boolean) -> Unit)?) {
        if (data.isEmpty()) {
            callback?.invoke(true)
            return
        }
        // Becomes true once any single insert succeeds; with three items where two fail and one
        // succeeds, the callback receives true.
        var insertSuccess = false
        executeWriteOperation {
            data.forEach {
                // Items of any other type are skipped without an insert and do not affect the
                // result.
                if (it is OMTDataTransHubData) {
                    val contentValues = ContentValues().apply {
                        put("eventName", it.eventName)
                        put("eventType", it.eventType)
                        put("createTime", it.createTime)
                        put("status", it.status)
                        put("traceId", it.traceId)
                        put("data", it.data)
                        // A Boolean put is stored as the integer 1 or 0, which matches the "== 1"
                        // check on the read side.
                        put("isCrypto", it.isCrypto)
                    }
                    // SQLiteDatabase.insert returns -1 on error instead of throwing, so a failed
                    // row only leaves insertSuccess unchanged.
                    val insertRowId = db.insert(tableName, null, contentValues)
                    insertSuccess = (insertRowId > 0L) or insertSuccess
                    if (insertRowId > 0L) {
                        notifyInsert()
                    }
                    contentValues.clear()
                }
            }
            // Invoked inside the write block after all items are handled, so the caller learns the
            // outcome only once every insert has run.
            callback?.invoke(insertSuccess)
        }
    }
}
