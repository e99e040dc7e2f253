package com.ixriza.sdk.user.base

import com.ixriza.sdk.user.base.model.AccountInfo

/**
 * Whether a bound platform may be unbound: only while the account stays reachable through some
 * other bound platform (passport or third party), so no account is left without a way to log in.
 */
object AccountUnbindPolicy {
    @JvmStatic
    fun canUnbind(accountInfo: AccountInfo?, platform: String?): Boolean {
        if (accountInfo == null || platform == null || !accountInfo.hasBoundTo(platform)) {
            return false
        }
        val others = listOf(
            AccountInfo.PLATFORM_EMAIL, AccountInfo.PLATFORM_MOBILE, AccountInfo.PLATFORM_FACEBOOK,
            AccountInfo.PLATFORM_GOOGLE, AccountInfo.PLATFORM_TWITTER, AccountInfo.PLATFORM_QQ,
            AccountInfo.PLATFORM_WECHAT, AccountInfo.PLATFORM_HUAWEI, AccountInfo.PLATFORM_VK
        ).filter { it != platform }
        return others.any { accountInfo.hasBoundTo(it) }
    }
}
