package com.ixriza.sdk.report.base.v2.base.db

import com.google.gson.annotations.SerializedName

/**
 * Upload schedule of one report channel ("sdk", "default" for CTK, ...), as listed under
 * event_configs by the event_list call and cached in the config table.
 *
 * A data class, so ConfigManager sees a changed entry by equality. Every field has a default, so a
 * channel the server does not list still uploads: in real time, in batches of [maxSize] rows, with
 * a timer of [period] seconds and at most [dBMaxRemain] rows kept from an earlier run.
 */
data class DataTransHubConfig(
    @SerializedName("name")
    var name: String = "",
    /** [TriggerWay] type: 1 sends each event at once, 2 stores it for the schedules. */
    @SerializedName("trigger_way")
    var triggerWay: Int = TriggerWay.REALTIME.type,
    /** Rows per upload, and the pending count that starts an upload. */
    @SerializedName("max_size")
    var maxSize: Int = 100,
    /** Seconds between timer uploads. */
    @SerializedName("period")
    var period: Int = 60,
    /** Rows kept at a cold start; the oldest rows beyond it are dropped. */
    @SerializedName("db_max_remain")
    var dBMaxRemain: Int = 3500,
    /** When this config was fetched, in ms; set by the client, not the server. */
    var updateTime: Long = 0L
) {
    fun isRealTime(): Boolean = triggerWay == TriggerWay.REALTIME.type
}
