package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the game updates its player info; extra1 is the system photo and extra2 the
 * extension, as GamePlayerInfoManager stores them.
 */
public class PlayerInfoUpdateEvent {

    private final String playerName;

    private final String playerId;

    private final String serverId;

    private final String sysPhoto;

    private final String extension;

    public PlayerInfoUpdateEvent(String playerName, String playerId, String serverId, String extra1, String extra2) {
        this.playerName = playerName;
        this.playerId = playerId;
        this.serverId = serverId;
        this.sysPhoto = extra1;
        this.extension = extra2;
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

    public String getSysPhoto() {
        return sysPhoto;
    }

    public String getExtension() {
        return extension;
    }
}
