/*
 * Base for database operators, where one Mutex per instance serializes all reads and writes run
 * through the helpers. Subclasses supply the database via getDb and implement insert, fetch-all
 * and count; the watcher and notify hooks do nothing unless overridden.
 */
package com.ixriza.sdk.report.base.v2.base.db.operator

import android.database.sqlite.SQLiteDatabase

import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.core.util.tryCatchWithReturn
import com.ixriza.sdk.component.util.tryCatchFinally
import com.ixriza.sdk.report.base.v2.base.db.IDBWatcher

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class BaseOperator {
    /**
     * Shared by both helpers, so reads and writes never overlap within one instance.
     */
    protected val mutex = Mutex()
    protected abstract fun getDb(): SQLiteDatabase

    protected suspend fun <T> executeReadOperation(function: () -> T): T? = mutex.withLock {
        tryCatchWithReturn { function() }
    }

    // Runs the block inside a transaction; the transaction is always ended afterwards.
    protected suspend fun executeWriteOperation(function: () -> Unit): Unit = mutex.withLock {
        tryCatchFinally({
            getDb().beginTransaction()
            // If the block throws, setTransactionSuccessful is skipped, so ending the transaction
            // rolls the changes back.
            function()
            getDb().setTransactionSuccessful()
        }) {
            tryCatch {
                // Skipped when beginTransaction itself failed and no transaction is open.
                if (getDb().inTransaction()) {
                    getDb().endTransaction()
                }
            }
        }
    }

    open fun registerWatcher(watcher: IDBWatcher) {

    }

    open fun unRegisterWatcher(watcher: IDBWatcher) {}
    abstract suspend fun <T> insertData(data: List<T>, callback: ((Boolean) -> Unit)?)
    abstract suspend fun <T> getAllDatas(): List<T>
    abstract suspend fun getCount(): Int
    open fun notifyInsert(count: Int) {}
}
