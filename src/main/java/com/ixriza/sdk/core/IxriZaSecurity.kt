/*
 * Forwards ban-detection calls to a security provider, but only when the config reports ban
 * detection as integrated. The callback gets false when the feature is not integrated, when no
 * provider was found, or when no violation was found. A violation shows the restrict dialog
 * instead, and the callback is not invoked.
 */
package com.ixriza.sdk.core

import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.provider.ISecurityProvider
import com.ixriza.sdk.service.provider.ARouterUtil

object IxriZaSecurity {

    /**
     * Looked up through ARouter once, when the object is first used; it stays null if no provider
     * is registered.
     */
    private val securityService: ISecurityProvider? =
        ARouterUtil.navigation(ISecurityProvider::class.java)

    @JvmStatic
    fun fetchBanDetectionResult(activity: FragmentActivity, callback: (Boolean) -> Unit) {
        if (SDKConfigManager.hasBanDetectionIntegrated()) {
            val securityService = securityService
            if (securityService != null) {
                securityService.fetchBanDetectionResult(activity) { isViolated, orderId ->
                    if (isViolated) {
                        // A null order id is passed as an empty string; the callback is
                        // deliberately skipped on this path.
                        AccountProvider.showRestrictDialog(activity, orderId ?: "")
                    } else {
                        callback(false)
                    }
                }
            } else {
                callback(false)
            }
        } else {
            callback(false)
        }
    }

    @JvmStatic
    fun startBanDetection() {
        if (SDKConfigManager.hasBanDetectionIntegrated()) {
            // Quietly does nothing when no provider was found.
            securityService?.startBanDetection()
        }
    }
}
