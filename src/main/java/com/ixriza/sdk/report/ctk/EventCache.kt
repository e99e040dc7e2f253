package com.ixriza.sdk.report.ctk

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixriza.ctk.model.EventModel
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.tryCatchWithReturn

/**
 * The CTK events cached on the device in three streams (log, client and track events), each kept
 * as a JSON list in one preferences file. DataTransfer reads them in order and removes the ones
 * it has handed on.
 */
class EventCache private constructor() {

    companion object {
        private const val PREF_NAME = "ctk_event_cache"
        private const val KEY_LOG = "log"
        private const val KEY_CLIENT = "client"
        private const val KEY_EVENT = "event"

        private val cache by lazy { EventCache() }

        @JvmStatic
        fun getInstance(): EventCache = cache
    }

    private val gson = Gson()
    private val lock = Any()

    private val prefs by lazy {
        IxriZaCore.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun getLogEvents(max: Int): List<EventModel>? = getEvents(KEY_LOG, max)

    fun getClientEvents(max: Int): List<EventModel>? = getEvents(KEY_CLIENT, max)

    fun getTrackEvents(max: Int): List<EventModel>? = getEvents(KEY_EVENT, max)

    fun removeLogEvents(events: List<EventModel>) = removeEvents(KEY_LOG, events)

    fun removeClientEvents(events: List<EventModel>) = removeEvents(KEY_CLIENT, events)

    fun removeTrackEvents(events: List<EventModel>) = removeEvents(KEY_EVENT, events)

    /**
     * The oldest [max] events of the stream, or null when it holds none.
     */
    private fun getEvents(key: String, max: Int): List<EventModel>? {
        synchronized(lock) {
            return read(key).take(max).takeIf { it.isNotEmpty() }
        }
    }

    private fun removeEvents(key: String, events: List<EventModel>) {
        if (events.isEmpty()) return
        synchronized(lock) {
            val ids = events.map { it.id }.toSet()
            val left = read(key).filterNot { it.id in ids }
            prefs.edit().putString(key, gson.toJson(left)).apply()
        }
    }

    /**
     * An unreadable stream reads as empty.
     */
    private fun read(key: String): List<EventModel> {
        val json = prefs.getString(key, null) ?: return emptyList()
        return tryCatchWithReturn({
            gson.fromJson<List<EventModel>>(json, object : TypeToken<List<EventModel>>() {}.type)
        }) ?: emptyList()
    }
}
