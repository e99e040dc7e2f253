/*
 * Carries the five player and game strings passed at construction in final fields that only
 * getters expose, so a subscriber sees the values as they were when the event was built.
 */
package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the game reports its player online.
 */
public class GameOnlineEvent {

    private final String playerName;

    private final String playerId;

    private final String serverId;

    /**
     * The VIP level is held as a string, not a number.
     */
    private final String playerVipLevel;

    private final String gameVersion;

    /**
     * Each argument is stored as given, with no null or empty check, so any getter can return
     * null.
     */
    public GameOnlineEvent(String playerName, String playerId, String serverId, String playerVipLevel, String gameVersion) {
        this.playerName = playerName;
        this.playerId = playerId;
        this.serverId = serverId;
        this.playerVipLevel = playerVipLevel;
        this.gameVersion = gameVersion;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getPlayerVipLevel() {
        return playerVipLevel;
    }

    public String getGameVersion() {
        return gameVersion;
    }
}
