/*
 * Keeps a local SQLite table of country mobile area-code records and offers insert, update,
 * delete, lookup and bulk-load operations over it. One shared instance is created lazily along
 * with its CountryDBHelper, and callers bracket their use with openDatabase and closeDatabase; a
 * shared counter closes the helper only when the last opener releases it. Every read and write
 * first checks that the shared connection exists and is open, and otherwise returns an empty list,
 * null or nothing. All reads go through parseCursor, which maps rows to CountryMobileAreaCodeInfo
 * and rewrites each icon through getLocalFlag. Write failures are logged and passed to
 * UserEventReportManager rather than thrown.
 */
package com.ixriza.sdk.user.base.country.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

class CountryDBManager {

    companion object {
        /**
         * Assigned inside the lazy initializer before the manager is returned, so any method
         * reached through getInstance sees it set.
         */
        private lateinit var databaseHelper: CountryDBHelper
        /**
         * Counts unmatched openDatabase calls from all callers, since it lives in the companion
         * rather than the instance.
         */
        private val openCounter = AtomicInteger()
        /**
         * Prefix that getLocalFlag puts in front of asset-relative icon names.
         */
        private val iconAssetsPath = StringFog.decrypt("", "")

        @get:JvmName("instanceValue")
        private val instance: CountryDBManager by lazy() {
            // The helper and the manager are built together under one lock, so the helper exists
            // exactly when the instance does.
            synchronized(CountryDBHelper.DATABASE_NAME) {
                databaseHelper = CountryDBHelper(IxriZaCore.getApplicationContext())
                CountryDBManager()
            }
        }

        @JvmStatic
        fun getInstance(): CountryDBManager {
            return instance
        }
    }

    /**
     * Null until the first successful open. After the helper is closed it stays non-null but
     * closed, which is why each method checks isOpen as well as null.
     */
    private var dataBase: SQLiteDatabase? = null

    @Synchronized
    fun openDatabase() {
        // The count goes up even if opening fails, so each call still needs a matching
        // closeDatabase.
        openCounter.incrementAndGet()
        // Opening again after a full close works because the closed connection fails isOpen and a
        // fresh one is fetched from the helper.
        if (dataBase == null || !dataBase!!.isOpen) {
            try {
                // If this throws, dataBase keeps its old value and later calls return early.
                dataBase = databaseHelper.writableDatabase
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    @Synchronized
    fun closeDatabase() {
        // Example: two callers open, so the count is 2. The first close leaves 1 and keeps the
        // connection. The second close reaches 0 and closes the helper, which also closes the
        // connection.
        if (openCounter.decrementAndGet() == 0) {
            try {
                databaseHelper.close()
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Builds one row from the model's six fields. insertOrThrow makes a rejected insert raise an
     * exception, which is logged and reported with the country; nothing is retried.
     */
    fun insertCountry(country: CountryMobileAreaCodeInfo) {
        if (dataBase == null || !dataBase!!.isOpen) {
            return
        }
        val contentValues = ContentValues()
        contentValues.put(StringFog.decrypt("", ""), country.areaCode)
        contentValues.put(StringFog.decrypt("", ""), country.hotFlag)
        contentValues.put(StringFog.decrypt("", ""), country.icon)
        contentValues.put(StringFog.decrypt("", ""), country.countryName)
        contentValues.put(StringFog.decrypt("", ""), country.regex)
        contentValues.put(StringFog.decrypt("", ""), country.regionCode)
        try {
            dataBase!!.insertOrThrow(StringFog.decrypt("", ""), null, contentValues)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt("", ""), e)
        }
        contentValues.clear()
    }

    fun updateCountry(country: CountryMobileAreaCodeInfo) {
        if (dataBase == null || !dataBase!!.isOpen) {
            return
        }
        val contentValues = ContentValues()
        contentValues.put(StringFog.decrypt("", ""), country.areaCode)
        contentValues.put(StringFog.decrypt("", ""), country.hotFlag)
        contentValues.put(StringFog.decrypt("", ""), country.icon)
        contentValues.put(StringFog.decrypt("", ""), country.countryName)
        contentValues.put(StringFog.decrypt("", ""), country.regex)
        contentValues.put(StringFog.decrypt("", ""), country.regionCode)
        try {
            // Rows are matched by the country's regionCode. A count of 0 means no row matched,
            // which is reported with a null exception instead of being treated as success.
            val count = dataBase!!.update(StringFog.decrypt("", ""), contentValues, StringFog.decrypt("", ""), arrayOf(country.regionCode))
            if (count == 0) {
                UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt("", ""), null)
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt("", ""), e)
        }
        contentValues.clear()
    }

    fun deleteCountry(country: CountryMobileAreaCodeInfo) {
        if (dataBase == null || !dataBase!!.isOpen) {
            return
        }
        try {
            // Deletes by regionCode. Deleting nothing is reported the same way as a failed update.
            val count = dataBase!!.delete(StringFog.decrypt("", ""), StringFog.decrypt("", ""), arrayOf(country.regionCode))
            if (count == 0) {
                UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt("", ""), null)
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt("", ""), e)
        }
    }

    fun searchCountries(filter: String): List<CountryMobileAreaCodeInfo> {
        val countries = ArrayList<CountryMobileAreaCodeInfo>()
        if (dataBase == null || !dataBase!!.isOpen) {
            return countries
        }
        // The filter is bound twice, as given and lowercased with Locale.ROOT, and wrapped in % on
        // both sides. For example "Ch" binds "%Ch%" and "%ch%". Binding it as an argument keeps
        // the user's text out of the SQL string.
        val cursor = dataBase!!.query(
                StringFog.decrypt("", ""),
                null,
                StringFog.decrypt("", ""),
                arrayOf("%$filter%", "%${filter.lowercase(Locale.ROOT)}%"),
                null,
                null,
                StringFog.decrypt("", "")
        )
        // If parseCursor throws, addAll never runs, so the caller gets an empty list. The cursor
        // is closed either way.
        try {
            countries.addAll(parseCursor(cursor))
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return countries
    }

    /**
     * Returns the first row whose selection matches regionCode, or null when nothing matches, the
     * database is closed or parsing fails.
     */
    fun searchCountry(regionCode: String): CountryMobileAreaCodeInfo? {
        if (dataBase == null || !dataBase!!.isOpen) {
            return null
        }
        val cursor = dataBase!!.query(
                StringFog.decrypt("", ""),
                null,
                StringFog.decrypt("", ""),
                arrayOf(regionCode),
                null,
                null,
                null
        )
        try {
            val countries = parseCursor(cursor)
            if (countries.isNotEmpty()) {
                return countries.first()
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Unfiltered query of the whole table in a fixed sort order.
     */
    fun allCountries(): List<CountryMobileAreaCodeInfo> {
        val countries = ArrayList<CountryMobileAreaCodeInfo>()
        if (dataBase == null || !dataBase!!.isOpen) {
            return countries
        }
        val cursor = dataBase!!.query(
                StringFog.decrypt("", ""),
                null,
                null,
                null,
                null,
                null,
                StringFog.decrypt("", "")
        )
        try {
            countries.addAll(parseCursor(cursor))
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return countries
    }

    /**
     * Filters on one fixed argument and sorts the result; otherwise it follows the same
     * closed-database and parse-failure rules as the other list queries.
     */
    fun hotCountries(): List<CountryMobileAreaCodeInfo> {
        val countries = ArrayList<CountryMobileAreaCodeInfo>()
        if (dataBase == null || !dataBase!!.isOpen) {
            return countries
        }
        val cursor = dataBase!!.query(
                StringFog.decrypt("", ""),
                null,
                StringFog.decrypt("", ""),
                arrayOf(StringFog.decrypt("", "")),
                null,
                null,
                StringFog.decrypt("", "")
        )
        try {
            countries.addAll(parseCursor(cursor))
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return countries
    }

    fun getDefaultCountry(): CountryMobileAreaCodeInfo? {
        if (dataBase == null || !dataBase!!.isOpen) {
            return null
        }
        // The eighth argument limits the row count. The filtered query is tried first.
        var cursor = dataBase!!.query(
                StringFog.decrypt("", ""),
                null,
                StringFog.decrypt("", ""),
                arrayOf(StringFog.decrypt("", "")),
                null,
                null,
                StringFog.decrypt("", ""),
                StringFog.decrypt("", "")
        )
        // When the filtered query finds no rows, its cursor is closed and replaced with an
        // unfiltered query using the same order and limit. A non-empty table therefore always
        // yields some default.
        if (cursor.count <= 0) {
            cursor.close()
            cursor = dataBase!!.query(
                    StringFog.decrypt("", ""),
                    null,
                    null,
                    null,
                    null,
                    null,
                    StringFog.decrypt("", ""),
                    StringFog.decrypt("", "")
            )
        }
        try {
            val countries = parseCursor(cursor)
            if (countries.isNotEmpty()) {
                return countries.first()
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Applies a server-style change list record by record. A matching action deletes the record;
     * anything else upserts by looking up its regionCode. No transaction wraps the loop, so
     * records applied before a failure stay applied.
     */
    fun maintainCountries(countries: List<CountryMobileAreaCodeInfo>) {
        if (countries.isEmpty()) {
            return
        }

        countries.forEach {
            if (it.action == StringFog.decrypt("", "")) {
                deleteCountry(it)
            } else {
                val oldInfo = searchCountry(it.regionCode)
                if (oldInfo == null) {
                    insertCountry(it)
                } else {
                    updateCountry(it)
                }
            }
        }
    }

    /**
     * Loads every row just to test emptiness. A closed database also reports true.
     */
    fun isEmpty(): Boolean {
        val countries = allCountries()
        return countries.isEmpty()
    }

    /**
     * Inserts all rows in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole batch, which is then reported once.
     */
    fun initData(countries: List<CountryMobileAreaCodeInfo>) {
        if (dataBase == null || !dataBase!!.isOpen || countries.isEmpty()) {
            return
        }
        // One ContentValues is reused for every row and cleared after each insert so that no value
        // leaks into the next row.
        val contentValues = ContentValues()
        dataBase!!.beginTransaction()
        try {
            countries.forEach {
                contentValues.put(StringFog.decrypt("", ""), it.areaCode)
                contentValues.put(StringFog.decrypt("", ""), it.hotFlag)
                contentValues.put(StringFog.decrypt("", ""), it.icon)
                contentValues.put(StringFog.decrypt("", ""), it.countryName)
                contentValues.put(StringFog.decrypt("", ""), it.regex)
                contentValues.put(StringFog.decrypt("", ""), it.regionCode)
                dataBase!!.insertOrThrow(StringFog.decrypt("", ""), null, contentValues)
                contentValues.clear()
            }
            dataBase!!.setTransactionSuccessful()
        } catch (e: Throwable) {
            UserEventReportManager.getInstance().reportAreaCodeInitSqlFail(e)
        } finally {
            dataBase!!.endTransaction()
        }
    }

    /**
     * The cursor must be positioned before its first row, since moveToNext drives the loop. The
     * caller owns the cursor and closes it. Column indices are looked up once; a missing column
     * gives -1 and the getters then throw, which the callers catch.
     */
    private fun parseCursor(cursor: Cursor): List<CountryMobileAreaCodeInfo> {
        val countries = ArrayList<CountryMobileAreaCodeInfo>()
        val areaCodeColumn = cursor.getColumnIndex(StringFog.decrypt("", ""))
        val hotFlagColumn = cursor.getColumnIndex(StringFog.decrypt("", ""))
        val iconColumn = cursor.getColumnIndex(StringFog.decrypt("", ""))
        val countryNameColumn = cursor.getColumnIndex(StringFog.decrypt("", ""))
        val regexColumn = cursor.getColumnIndex(StringFog.decrypt("", ""))
        val regionCodeColumn = cursor.getColumnIndex(StringFog.decrypt("", ""))

        while (cursor.moveToNext()) {
            val model = CountryMobileAreaCodeInfo()
            model.areaCode = cursor.getString(areaCodeColumn)
            model.hotFlag = cursor.getInt(hotFlagColumn)
            model.icon = cursor.getString(iconColumn)
            model.countryName = cursor.getString(countryNameColumn)
            model.regex = cursor.getString(regexColumn)
            model.regionCode = cursor.getString(regionCodeColumn)
            // The stored icon is replaced here, so every model returned by the read methods
            // carries the resolved flag path rather than the raw column value.
            model.icon = getLocalFlag(model.icon, model.regionCode)
            countries.add(model)
        }
        return countries
    }

    // Without an icon the bundled flag asset for the region is used; icons without a known prefix are taken as asset names.
    private fun getLocalFlag(icon: String?, regionCode: String?): String {
        // Example: an empty icon with regionCode "FR" resolves to iconAssetsPath + "FR.png".
        return if (icon.isNullOrEmpty()) {
            iconAssetsPath + regionCode + ".png"
        } else if (icon.startsWith(StringFog.decrypt("", "")) || icon.startsWith(StringFog.decrypt("", ""))) {
            icon
        } else {
            iconAssetsPath + icon
        }
    }
}
