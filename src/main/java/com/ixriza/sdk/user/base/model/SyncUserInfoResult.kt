/*
 * Holds a user-info sync outcome and optional error details.
 */
package com.ixriza.sdk.user.base.model

data class SyncUserInfoResult(
    val flag: String,
    val isSuccess: Boolean = false,
    val isAccountDelete: Boolean = false,
) {
    /**
     * Body properties, left out of equals and copy.
     */
    var errorCode: String? = null
    var errorMsg: String? = null
}
