/*
 * Opens a SQLite database at version 1 whose name and SQL statements are all strings returned by
 * StringFog.decrypt at run time. A version change in either direction runs one statement and then
 * onCreate, because downgrade is sent through the upgrade path.
 */
package com.ixriza.sdk.user.base.country.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.ixriza.sdk.user.base.StringFog

class CountryDBHelper(val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(StringFog.decrypt("", ""))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(StringFog.decrypt("", ""))
        // The create statement runs after the upgrade statement, so it must succeed on whatever
        // state that statement leaves.
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // SQLiteOpenHelper's default onDowngrade throws, so this override treats a downgrade the
        // same as an upgrade.
        onUpgrade(db, oldVersion, newVersion)
    }

    companion object {
        @JvmField
        val DATABASE_NAME = StringFog.decrypt("", "")
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older
         * database is opened.
         */
        const val DATABASE_VERSION = 1
    }
}
