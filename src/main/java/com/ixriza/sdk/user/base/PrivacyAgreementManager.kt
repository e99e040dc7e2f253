package com.ixriza.sdk.user.base

import com.ixriza.sdk.core.serverconfig.ServerConfigManager

/**
 * The terms of service and privacy policy links of the login screens, from the server config;
 * their line shows only when the server gave both.
 */
object PrivacyAgreementManager {
    @JvmStatic
    fun getActualServiceUrl(): String =
        ServerConfigManager.getInstance().serverConfig?.termsForUsageUrl.orEmpty()

    @JvmStatic
    fun getActualPrivacyUrl(): String =
        ServerConfigManager.getInstance().serverConfig?.privacyPolicyUrl.orEmpty()

    @JvmStatic
    fun isPrivacyAgreementLayoutVisible(): Boolean =
        getActualServiceUrl().isNotEmpty() && getActualPrivacyUrl().isNotEmpty()
}
