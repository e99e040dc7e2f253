/*
 * Reports DayNActive retention events at most once per device for each event the server approves.
 * RetentionManager reads the SDK config and collects every DayNActive key enabled under the
 * Firebase, Adjust or Facebook eventStatus sections. It drops keys already marked in shared
 * preferences for this device and asks ReportManager for an ad strategy covering the rest. It then
 * reports approved days through each reporter instance and marks the settled keys. The three
 * eventStatus fields are filled by checkConfig and read later by report, so reportRetention must
 * run checkConfig first.
 */
package com.ixriza.sdk.report.base.v2.base.core

import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.gameplayer.GamePlayerRoleManager
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import com.ixriza.sdk.report.base.ReportManager
import org.json.JSONObject

object RetentionManager {

    private const val TAG = "RetentionManager"

    /**
     * Mode 0 is passed to SharedPrefUtil; entries are keyed "<deviceId>_<eventKey>" and act only
     * as presence flags.
     */
    private val sp: SharedPrefUtil by lazy {
        return@lazy SharedPrefUtil(
            IxriZaCore.getApplication(), "retention_info", 0
        )
    }

    /**
     * Parsed once on first use, so a config that changes later is not re-read here.
     */
    private val configData: Map<String, Any>? by lazy {

        return@lazy GsonUtil.parseToMap(SDKConfigManager.getSDKStr())
    }

    private val deviceId: String by lazy {
        return@lazy IxriZaIdentifierV2.getInstance().getDeviceIdSync()
    }

    /**
     * Each field holds the eventStatus object of one provider section, or null when that section
     * is missing or fails to parse. checkConfig overwrites all three on every call.
     */
    private var firebaseEventStatus: JSONObject? = null
    private var adjustEventStatus: JSONObject? = null
    private var facebookEventStatus: JSONObject? = null

    /**
     * Returns the lowercased names of enabled retention events, with duplicates merged. For
     * example, Day1Active true under both firebaseReport and adjustReport gives the single entry
     * "day1active". It returns null when the config is absent or nothing is enabled.
     */
    private fun checkConfig(): List<String>? {

        configData?.let { configData ->
            firebaseEventStatus = try {
                val jsonObject =
                    JSONObject(GsonUtil.toJsonStr(configData.get("firebaseReport"))).optJSONObject(
                        "eventStatus")
                jsonObject
            } catch (e: Exception) {
                null
            }

            adjustEventStatus = try {
                val jsonObject =
                    JSONObject(GsonUtil.toJsonStr(configData.get("adjustReport"))).optJSONObject(
                        "eventStatus")
                jsonObject
            } catch (e: Exception) {
                null
            }

            facebookEventStatus = try {
                val jsonObject =
                    JSONObject(GsonUtil.toJsonStr(configData.get("facebookReport"))).optJSONObject(
                        "eventStatus")
                jsonObject
            } catch (e: Exception) {
                null
            }

            val retentionEvents = mutableSetOf<String>()

            listOf(firebaseEventStatus, adjustEventStatus, facebookEventStatus).forEach {
                it?.keys()?.forEach { key ->
                    if (needReportRetention(it, key)) {
                        retentionEvents.add(key.lowercase())
                    }
                }
            }

            if (retentionEvents.isNotEmpty()) {
                return retentionEvents.toList()
            }

        }

        return null
    }

    /**
     * Keeps only events with no preference entry for this device, so an event already settled is
     * never fetched again.
     */
    private fun checkRetentionInfo(retentionEvents: List<String>): List<String> {
        val toBeFetched = mutableListOf<String>()
        retentionEvents.forEach { key ->
            if (!sp.contains("${deviceId}_${key}")) {
                toBeFetched.add(key)
            }
        }
        return toBeFetched
    }

    /**
     * The ad strategy request asks for a day-active retention match for the listed types. Only
     * success and data are passed on to the callback; the ctk flag is dropped.
     */
    private fun fetchStrategyItem(toBeFetched: List<String>, callback: (Boolean, JSONObject?)->Unit) {
        ReportManager.getInstance().fetchAdStrategy(
            hashMapOf<String, Any>(
                "match_item" to "dayactive",
                "plan" to "ad_retention",
                "retention_type" to toBeFetched.toTypedArray(),
                "platform" to "android"
            ), object : OnAdvertisingStrategyListener{
                override fun onAdvertisingStrategy(
                    success: Boolean,
                    ctk: Boolean,
                    data: JSONObject?
                ) {
                    callback.invoke(success, data)
                }

            }
        )
    }

    @JvmStatic
    fun reportRetention() {
        tryCatch {
            val retentionEvents = checkConfig()
            if (retentionEvents.isNullOrEmpty()) {
                return@tryCatch
            }
            val toBeFetched = checkRetentionInfo(retentionEvents)

            if (toBeFetched.isEmpty()) {
                return@tryCatch
            }

            fetchStrategyItem(toBeFetched) { success, data ->
                if (success && data != null) {
                    val fetchedEvents = mutableListOf<String>()
                    // Only item keys ending in "active" are considered.
                    data.optJSONObject("item")?.apply {
                        keys().forEach {
                            if (it.endsWith("active")) {
                                // A missing or non-numeric value is read as 1. Values -2 and 1
                                // mark the key as settled without reporting, and 0 reports and
                                // then marks it. Any other value, such as -1, leaves the key
                                // unmarked, so it is requested again on the next call.
                                val value = optInt(it, 1)
                                when (value) {
                                    -2, 1 -> {
                                        fetchedEvents.add(it)
                                    }

                                    0 -> {
                                        report(it)
                                        fetchedEvents.add(it)
                                    }
                                }
                            }
                        }
                    }

                    // Marks use the keys exactly as the server returned them, so they only
                    // suppress later fetches if they equal the lowercased names from checkConfig.
                    fetchedEvents.forEach {
                        sp.putBoolean("${deviceId}_${it}", true)
                    }
                }
            }
        }
    }

    /**
     * The match is case-sensitive and must cover the whole key, so "Day7Active" passes while
     * "day7active" does not. That is why report rebuilds the capitalised key.
     */
    private fun needReportRetention(eventStatus: JSONObject?, key: String): Boolean {
        eventStatus ?: return false

        val pattern = "Day(\\d+)Active"
        return Regex(pattern).matches(key) && eventStatus.optBoolean(key, false)
    }

    /**
     * The role gender is looked up once and then sent by every reporter.
     */
    private fun report(key: String) {
        val gender = GamePlayerRoleManager.getFirstCreateRoleGender(IxriZaCore.getApplicationContext())

        val reportInstanceList = ReportManager.getInstance().getReportInstanceList()

        for (reporter in reportInstanceList) {
            // Parse the numeric difference from the key
            val regex = "day(\\d+)active".toRegex()
            val matchResult = regex.find(key)
            val timeDiff = matchResult?.groupValues?.get(1)?.toIntOrNull()

            if (timeDiff != null && timeDiff > 0) {

                val currentKey = "Day${timeDiff}Active" // Dynamically generate key based on timeDiff

                // Match reporter with corresponding eventStatus
                val eventMapping = mapOf(
                    "AdjustReportInstance" to adjustEventStatus,
                    "FirebaseReportInstance" to firebaseEventStatus,
                    "FacebookReportInstance" to facebookEventStatus
                )

                // A reporter is paired with a provider when its class name contains that
                // provider's instance name. The first entry that matches wins.
                val eventStatus = eventMapping.entries.firstOrNull {
                    reporter.javaClass.name.contains(it.key)
                }

                if (eventStatus != null) {
                    // A matched reporter sends the event only if its own provider enabled that
                    // day. A reporter with no match always sends it.
                    if (needReportRetention(eventStatus.value, currentKey)) {
                        reporter.reportRetention(currentKey) // Use dynamically generated key
                    }
                } else {
                    // Directly report if no matching eventStatus found
                    reporter.reportRetention(currentKey)
                }


                // This call runs for every reporter with a positive day count, whatever the
                // eventStatus check decided.
                reporter.reportRoleGenderRetention(gender, timeDiff)
            }
        }

    }
}
