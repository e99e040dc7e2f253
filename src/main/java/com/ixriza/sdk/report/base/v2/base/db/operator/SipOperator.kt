/*
 * Keeps a local SQLite table of domain and IP pairs, encrypting both fields with DesUtil under the
 * key from DesUtil.getIK(). Every read, count and write runs inside the mutex inherited from
 * BaseOperator, so these calls on one operator take turns. Writes replace the whole table:
 * insertData deletes all rows and inserts the new set in one transaction, and deleteAll only
 * clears it. getAllDatas decrypts each row back into a SIPData.
 */
package com.ixriza.sdk.report.base.v2.base.db.operator

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.ixriza.sdk.component.util.tryCatchFinally
import com.ixriza.sdk.core.util.tryCatchWithReturn
import com.ixriza.sdk.report.base.v2.base.db.SIPData
import com.ixriza.sdk.report.base.v2.base.util.DesUtil
import kotlinx.coroutines.sync.withLock

class SipOperator(private val database: SQLiteDatabase) : BaseOperator() {

    companion object {
        const val TABLE_NAME = "ctk_sip_db"
        const val COLUMN_DOMAIN = "domain"
        const val COLUMN_IP = "ip"
        /**
         * Both columns hold ciphertext, so they can only be matched after decrypting in code, not
         * in SQL.
         */
        const val SQL = "CREATE TABLE IF NOT EXISTS ${TABLE_NAME} " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${COLUMN_DOMAIN} TEXT," +
            "${COLUMN_IP} TEXT)"
    }

    override fun getDb (): SQLiteDatabase {
        return database
    }

    override suspend fun <T> getAllDatas (): MutableList<T> {
        return mutex.withLock {
            // If tryCatchWithReturn yields null, the elvis below returns an empty list instead.
            tryCatchWithReturn({
                val list = ArrayList<SIPData>()
                getDb().query(
                    TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                ).use { cursor ->
                    val domainIndex = cursor.getColumnIndexOrThrow(COLUMN_DOMAIN)
                    val ipIndex = cursor.getColumnIndexOrThrow(COLUMN_IP)
                    while (cursor.moveToNext()) {
                        val domain = DesUtil.decrypt(DesUtil.getIK(), cursor.getString(domainIndex))
                        val ip = DesUtil.decrypt(DesUtil.getIK(), cursor.getString(ipIndex))
                        // SIPData takes the ip first and the domain second, the reverse of the
                        // column order.
                        list.add(SIPData(ip!!, domain!!))
                    }
                    // The list always holds SIPData whatever T the caller asks for, so a
                    // mismatched T fails only when elements are used.
                    @Suppress("UNCHECKED_CAST")
                    list as MutableList<T>
                }
            }) ?: ArrayList()
        }
    }

    override suspend fun getCount (): Int {
        return mutex.withLock {
            tryCatchWithReturn({
                val columns = arrayOf("COUNT(*)")
                getDb().query(
                    TABLE_NAME,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null
                ).use { cursor ->
                    if (cursor.moveToFirst()) cursor.getInt(0) else 0
                }
            }) ?: 0
        }
    }

    suspend fun deleteAll () {
        mutex.withLock {
            tryCatchFinally({
                getDb().beginTransaction()
                getDb().delete(TABLE_NAME, null, null)
                getDb().setTransactionSuccessful()
            }) {
                getDb().endTransaction()
            }
        }
    }

    override suspend fun <T> insertData (data: List<T>, callback: ((Boolean) -> Unit)?) {
        // A null or empty list returns before locking, so the stored rows are kept rather than
        // wiped.
        if (data.isNullOrEmpty()) return
        mutex.withLock {
            tryCatchFinally({
                getDb().beginTransaction()
                // 先删除所有缓存数据再插入
                getDb().delete(TABLE_NAME, null, null)
                // Items that are not SIPData are skipped, so a list with none of them leaves the
                // table empty.
                data.forEach { item ->
                    if (item is SIPData) {
                        // 数据库事务操作期间一定要放在全局mutex中进行操作以保证线程安全
                        val contentValues = ContentValues().apply {
                            put(
                                COLUMN_DOMAIN, DesUtil.encrypt(
                                    DesUtil.getIK(),
                                    item.domain
                                )
                            )
                            put(COLUMN_IP, DesUtil.encrypt(DesUtil.getIK(), item.ip))
                        }
                        getDb().insert(TABLE_NAME, null, contentValues)
                    }
                }
                // Only reached if nothing threw; otherwise endTransaction rolls back and the
                // deleted rows return, though insert failures that return -1 do not throw.
                getDb().setTransactionSuccessful()
            }) {
                getDb().endTransaction()
            }
        }
    }

}
