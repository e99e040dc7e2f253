/*
 * Allows messages to be pulled on silent notifications only when the server config flag is on and
 * push notifications are both enabled and available. If no server config has been loaded, the flag
 * comes from the default config instead.
 */
package com.ixriza.sdk.social.util;

import com.ixriza.sdk.core.provider.PushProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;

public class SocialMessagePullUtil {

    public static boolean canPullMessageSilently() {
        ServerConfig config = ServerConfigManager.getInstance().getServerConfig();
        if (config == null) {
            config = ServerConfigManager.getInstance().defaultServerConfig();
        }
        return config.isPullMsgBySlientNotify()
                && PushProvider.isNotificationEnable()
                && PushProvider.isAvailable();
    }
}
