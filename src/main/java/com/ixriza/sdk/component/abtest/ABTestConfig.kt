/*
 * Holds the A/B test component's options: sync timeout, cache lifetime (one day by default), cache
 * and forced-value switches, and free-form extras. DEBUG differs from DEFAULT only by enabling
 * isDebugMode.
 */
package com.ixriza.sdk.component.abtest

data class ABTestConfig(
    val isDebugMode: Boolean = false,
    val syncTimeoutMs: Long = 5000L,
    val cacheExpireTimeMs: Long = 24 * 60 * 60 * 1000L,
    val enableLocalCache: Boolean = false,
    val enableForceValue: Boolean = true,
    val extraConfig: Map<String, Any> = emptyMap()
) {
    companion object {
        val DEBUG = ABTestConfig(
                isDebugMode = true,
                syncTimeoutMs = 5000L,
                cacheExpireTimeMs = 24 * 60 * 60 * 1000L,
                enableLocalCache = false,
                enableForceValue = true,
                extraConfig = emptyMap()
            )

        val DEFAULT = ABTestConfig()
    }

    val fetchTimeoutMillis: Long
        get() = syncTimeoutMs

    val cacheExpireMillis: Long
        get() = cacheExpireTimeMs

    fun getExtraBoolean(key: String, defaultValue: Boolean = false): Boolean {
        // Values that are not Booleans, including the string "true", yield defaultValue.
        return extraConfig[key] as? Boolean ?: defaultValue
    }

    fun getExtraString(key: String, defaultValue: String = ""): String {
        // Any non-null value is converted with toString, so the number 5 reads as "5".
        return extraConfig[key]?.toString() ?: defaultValue
    }
}
