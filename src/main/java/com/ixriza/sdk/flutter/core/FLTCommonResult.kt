package com.ixriza.sdk.flutter.core

/**
 * The answer of an SDK service to a call from Flutter: a code (0 is success), a message and the
 * data. It goes back over the channel as a map with these three keys.
 */
class FLTCommonResult<T>(val code: Int, val message: String, val data: T?) {

    fun toMap(): Map<String, Any?> = mapOf("code" to code, "message" to message, "data" to data)

    companion object {
        /** Success with no data. */
        @JvmField
        val SUCCESS = FLTCommonResult<Any>(0, "success", null)

        /** Success carrying one string. */
        @JvmStatic
        fun stringData(data: String?): FLTCommonResult<String> = FLTCommonResult(0, "success", data)
    }
}
