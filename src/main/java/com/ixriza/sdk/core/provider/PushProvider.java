package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.PushProviderService;

/**
 * Asks the push module about its state through its routed service; without the module both
 * answers are false.
 */
public class PushProvider {

    /**
     * 系统通知是否开启
     */
    public static boolean isNotificationEnable() {
        PushProviderService pushProviderService = ARouterUtil.navigation(PushProviderService.class);
        if (pushProviderService != null) {
            return pushProviderService.isNotificationEnable();
        }
        return false;
    }

    /**
     * 推送服务是否可用
     */
    public static boolean isAvailable() {
        PushProviderService pushProviderService = ARouterUtil.navigation(PushProviderService.class);
        if (pushProviderService != null) {
            return pushProviderService.isAvailable();
        }
        return false;
    }
}
