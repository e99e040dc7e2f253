package com.ixriza.sdk.user.base.model

/** The state of resetting the safe password: started, succeeded, completed. */
data class SecurityResetPasswordResult(
    val isStart: Boolean = false,
    val isResetSucceed: Boolean = false,
    val resetCompleted: Boolean = false
) {
    val isCompleted: Boolean get() = resetCompleted
    val isOperationSuccess: Boolean get() = isResetSucceed

    fun isSuccess(): Boolean = isResetSucceed
}
