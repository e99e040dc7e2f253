package com.ixriza.ctk.model

import java.util.UUID

/**
 * One event kept in the CTK event cache: the event name, its content as a JSON string, where it
 * happened and when. The id tells cached events apart when a batch is removed.
 */
data class EventModel(
    var id: String = UUID.randomUUID().toString(),
    var what: String = "",
    var cxt: String? = null,
    var where: String? = null,
    var bizType: String? = null,
    var time: Long = System.currentTimeMillis()
)
