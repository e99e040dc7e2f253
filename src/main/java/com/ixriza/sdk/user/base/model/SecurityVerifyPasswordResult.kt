/*
 * Carries password-verification status flags and an optional fragment source.
 */
package com.ixriza.sdk.user.base.model

data class SecurityVerifyPasswordResult(
    val isStart: Boolean = false,
    val isCompleted: Boolean = false,
    val isSuccess: Boolean = false,
    val isDisabled: Boolean = false,
    val verifySuccess: Boolean = false,
    val fragmentSource: String? = null,
    val verifyToClosedWithEmail: Boolean = false
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var isCancelled = false
}
