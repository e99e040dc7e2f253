package com.ixriza.sdk.component.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Clock and time-zone helpers.
 */
object DateTimeUtil {

    /**
     * Kotlin callers read the time as a property; Java and Kotlin callers may also call
     * getCurrentTimeBySecond().
     */
    @JvmStatic
    val currentTimeBySecond: Long
        @JvmName("currentTimeBySecond") get() = getCurrentTimeBySecond()

    /**
     * Unix time in whole seconds.
     */
    @JvmStatic
    fun getCurrentTimeBySecond(): Long = System.currentTimeMillis() / 1000

    /**
     * The device time zone id, e.g. "Asia/Shanghai".
     */
    @JvmStatic
    fun getTimeZone(): String? = TimeZone.getDefault().id

    /**
     * Formats the millisecond time with the pattern, e.g. (0, "yyyyMMdd", ENGLISH) in UTC gives
     * "19700101".
     */
    @JvmStatic
    fun getDateStr(timeMillis: Long, pattern: String, locale: Locale): String {
        return SimpleDateFormat(pattern, locale).format(Date(timeMillis))
    }
}
