/*
 * Abstract consent record wrapping an origin value of type T; subclasses supply the fields, and
 * toJson sends only id (as templateId), status and version.
 */
package com.ixriza.sdk.cmp.base.entity

import org.json.JSONObject

abstract class Consent<T>(val origin: T) {
    abstract val type: Int
    abstract val id: String

    abstract val status: Boolean
    abstract val version: String
    abstract val dataProcessor: String

    // Falls back to an empty JSON object if serialization fails
    fun toJson(): String {
        return try {
            JSONObject()
                .put("templateId", id)
                .put("status", status)
                .put("version", version)
                .toString()
        } catch (e: Exception) {
            "{}"
        }
    }
}
