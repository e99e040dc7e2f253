/*
 * Error made of a code and a message; the shared instances use -1 for unknown and 11 for a skipped
 * advert.
 */
package com.ixriza.sdk.component.advert.base.exception

data class AdvertError(val code: Int, val message: String) {
    companion object {
        /**
         * 未知错误
         */
        val otherError = AdvertError(-1, "unknown")

        /**
         * 跳过看广告
         */
        val skipError = AdvertError(11, "skip advert")
    }
}
