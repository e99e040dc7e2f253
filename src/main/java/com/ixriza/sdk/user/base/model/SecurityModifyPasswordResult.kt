package com.ixriza.sdk.user.base.model

/**
 * The state of changing the safe password: started, succeeded, completed. Read as isStart(), isSuccess() and
 * isCompleted(); isSuccess also as a property.
 */
class SecurityModifyPasswordResult(
    isStart: Boolean = false,
    isSucceed: Boolean = false,
    modifyCompleted: Boolean = false
) {
    private val started = isStart
    private val succeeded = isSucceed
    private val completed = modifyCompleted

    fun isStart(): Boolean = started

    fun isSuccess(): Boolean = succeeded

    fun isCompleted(): Boolean = completed

    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = succeeded
}
