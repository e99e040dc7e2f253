package com.ixriza.sdk.user.base.model

/**
 * Which page of the login switch screen to show next, with what it carries over: the passport
 * check result (of the email or of the mobile), the selected history account, the typed account.
 */
data class LoginSwitchPageChangeOptions(
    val page: Int,
    val result: PassportAccountCheckResult? = null,
    val selectedUser: UserListInfo? = null,
    val email: String? = null,
    val password: String? = null,
    val currentSelectedUser: UserListInfo? = null,
    val userListInfo: UserListInfo? = null,
    val mobileCheckResult: PassportAccountCheckResult? = null,
    val mobileNumber: String? = null,
    val mobilePassword: String? = null,
    val clearMobile: Boolean = false
) {
    /** The passport check result, whichever flow gave it. */
    val checkResult: PassportAccountCheckResult?
        get() = result ?: mobileCheckResult
}
