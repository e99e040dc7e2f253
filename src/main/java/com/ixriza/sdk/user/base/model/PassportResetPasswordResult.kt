/*
 * Two sets of flags, the plain ones and the isResetPwd ones, are merged by the properties below.
 */
package com.ixriza.sdk.user.base.model

/** The state of resetting the login password of an email or mobile account. */
data class PassportResetPasswordResult(
    val isLoading: Boolean = false,
    val isComplete: Boolean = false,
    val isSuccess: Boolean = false,
    val isOperationSuccess: Boolean = false,
    val userName: String? = null,
    val encryptMobile: String? = null,
    val country: CountryMobileAreaCodeInfo? = null,
    val mobile: String? = null,
    val username: String? = null,
    val isResetPwdLoading: Boolean = false,
    val isResetPwdComplete: Boolean = false,
    val isResetPwdSuccess: Boolean = false
) {
    /**
     * For example, isLoading false with isResetPwdLoading true still gives isStart true;
     * isCompleted merges the same way.
     */
    val isStart: Boolean get() = isLoading || isResetPwdLoading
    val isCompleted: Boolean get() = isComplete || isResetPwdComplete
}
