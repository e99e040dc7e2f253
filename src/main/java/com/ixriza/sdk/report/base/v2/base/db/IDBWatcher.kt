package com.ixriza.sdk.report.base.v2.base.db

/**
 * Told of each row an event operator stores, so a schedule can react to the pending count.
 */
interface IDBWatcher {
    fun onDataInsert()
}
