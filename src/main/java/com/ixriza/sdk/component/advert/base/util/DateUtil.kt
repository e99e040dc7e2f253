package com.ixriza.sdk.component.advert.base.util

/**
 * The current time in seconds, read both as a property and as a call.
 */
object DateUtil {

    @JvmStatic
    val currentTimeBySeconds: Long
        @JvmName("currentTimeBySecondsValue")
        get() = System.currentTimeMillis() / 1000

    @JvmStatic
    fun getCurrentTimeBySeconds(): Long = System.currentTimeMillis() / 1000
}
