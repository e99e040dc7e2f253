package com.ixriza.sdk.user.base.model

/** The safe password switch was changed (or the change failed). */
class SecurityPwdSwitchChangedResult(success: Boolean) {
    private val succeeded = success

    fun isSuccess(): Boolean = succeeded

    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = succeeded
}
