package com.ixriza.sdk.user.base.model

/**
 * The state of changing the login password of an email account: started, succeeded, completed. Read as isStart(), isSuccess() and
 * isCompleted(); isSuccess also as a property.
 */
class EmailModifyPasswordResult(
    isStart: Boolean = false,
    isSuccess: Boolean = false,
    isCompleted: Boolean = false
) {
    private val started = isStart
    private val succeeded = isSuccess
    private val completed = isCompleted

    fun isStart(): Boolean = started

    fun isSuccess(): Boolean = succeeded

    fun isCompleted(): Boolean = completed

    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = succeeded
}
