/*
 * Supplies the common fields the logger attaches to records. The map is rebuilt on every call from
 * IxriZaCore's current values, so values set later, such as player and server ids, show up in
 * later records.
 */
package com.ixriza.sdk.core.util;

import com.ixriza.sdk.component.logger.InfoProvider;
import com.ixriza.sdk.core.IxriZaCore;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's and the game's facts that go with every log record, read when the record is made.
 */
public class LogSDKInfoProvider implements InfoProvider {

    @Override
    public Map<String, Object> getCommonInfo() {
        // Capacity 12 leaves room for the ten entries below. Values are not null-checked before
        // they go in.
        Map<String, Object> info = new HashMap<>(12);
        info.put("appId", IxriZaCore.getGameAppId());
        info.put("sdkVersion", IxriZaCore.getSdkVersion());
        info.put("appVersion", IxriZaCore.getAppVersion());
        info.put("gameVersion", IxriZaCore.getGameVersion());
        info.put("channel", IxriZaCore.getGameChannel());
        info.put("language", IxriZaCore.getGameLanguageStr());
        info.put("uuid", IxriZaCore.getUUID());
        info.put("playerId", IxriZaCore.getGamePlayerId());
        info.put("serverId", IxriZaCore.getGameServerId());
        // The network type comes from InfoProvider's own static helper, not from IxriZaCore.
        info.put("network", InfoProvider.getNetworkType());
        return info;
    }
}
