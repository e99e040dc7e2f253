package com.ixriza.sdk.component.util

/**
 * Coroutine dispatcher categories used by [CoroutineProvider].
 */
enum class CoroutineTaskType {
    /**
     * Several categories share a dispatcher; the mapping is in CoroutineProvider.get.
     */
    UI,
    IO,
    NETWORK,
    FILE,
    CPU,
    JSON,
    SDK,
    AB_TEST,
    UTIL,
    SERIAL,
    INFREQUENT
}
