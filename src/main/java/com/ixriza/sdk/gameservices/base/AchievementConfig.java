/* How the game services start: whether they sign the player in at once, and whether they log. */
package com.ixriza.sdk.gameservices.base;

public class AchievementConfig {
    private final boolean autoAuthenticate;
    private final boolean debugLogEnabled;

    public AchievementConfig(boolean autoAuthenticate, boolean debugLogEnabled) {
        this.autoAuthenticate = autoAuthenticate;
        this.debugLogEnabled = debugLogEnabled;
    }

    public boolean isAutoAuthenticate() {
        return autoAuthenticate;
    }

    public boolean isDebugLogEnabled() {
        return debugLogEnabled;
    }
}
