/*
 * Gson type token that keeps the Map<String, Any> type arguments at runtime.
 */
package com.ixriza.sdk.mediakit.manager

import com.google.gson.reflect.TypeToken

@Suppress("unused")
class DataMapTypeToken : TypeToken<Map<String, Any>>()
