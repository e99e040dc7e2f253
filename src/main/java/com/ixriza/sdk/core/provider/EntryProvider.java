/*
 * Static facade that looks up EntryProviderService on each call and asks it to open the
 * third-party login screen; it does nothing when the service is absent.
 */
package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.EntryProviderService;

public class EntryProvider {

    public static void openThirdPartyLoginActivity(boolean isFromGame, String realChannelAlias) {
        EntryProviderService entryProviderService = ARouterUtil.navigation(EntryProviderService.class);
        if (entryProviderService != null) {
            entryProviderService.openThirdPartyLoginActivity(isFromGame, realChannelAlias);
        }
    }

    /**
     * Overload without a channel alias; it calls the service's matching overload instead of
     * filling in a default here.
     */
    public static void openThirdPartyLoginActivity(boolean isFromGame) {
        EntryProviderService entryProviderService = ARouterUtil.navigation(EntryProviderService.class);
        if (entryProviderService != null) {
            entryProviderService.openThirdPartyLoginActivity(isFromGame);
        }
    }
}
