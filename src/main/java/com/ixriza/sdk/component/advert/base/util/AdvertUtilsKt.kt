@file:JvmName("AdvertUtilsKt")

package com.ixriza.sdk.component.advert.base.util

import com.google.gson.JsonElement

// Non-blank string value, or null for blank strings and non-string values
fun Any?.asUuidString(): String? = when (this) {
    is String -> this.takeIf { it.isNotBlank() }
    is JsonElement -> if (this.isJsonPrimitive && this.asJsonPrimitive.isString) {
        // Only string primitives count; a numeric JSON value such as 123 returns null, not "123".
        this.asString.takeIf { it.isNotBlank() }
    } else {
        null
    }

    else -> null
}
