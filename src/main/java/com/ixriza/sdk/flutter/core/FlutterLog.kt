/*
 * Keeps an in-memory list of timestamped lifecycle step events and also writes each one through
 * LogUtil.
 */
package com.ixriza.sdk.flutter.core

import com.ixriza.sdk.component.util.LogUtil

internal object FlutterLog {

    data class Event(
        val step: String,
        val desc: String,
        val stack: String = "",
        val time: Long
    )

    /**
     * Grows with every logInfo call; nothing here clears or reads it.
     */
    private val eventList : MutableList<Event> = mutableListOf()

    fun logInfo( step: String, desc: String, stack: String = "") {
        eventList.add(Event(step, desc, stack, System.currentTimeMillis()))
        LogUtil.e("FlutterLifecycle === step: $step, $desc");
    }
}
