package com.ixriza.sdk.longlink

/**
 * The action and data parsed from a long link message's custom field
 * ("res://action=xxx&data={...}").
 */
data class ActionParams(val action: String, val data: Map<String, Any>)

/**
 * Returned when the custom field does not match; its empty action reaches no handler.
 */
val EMPTY = ActionParams("", emptyMap())
