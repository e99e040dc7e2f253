package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the game updates its player info; the system photo and the extension are the game's
 * extra1 and extra2, as GamePlayerInfoManager stores them.
 */
public class PlayerInfoUpdateEvent {

    private final String playerName;

    private final String playerId;

    private final String serverId;

    private final String sysPhoto;

    private final String extension;

    public PlayerInfoUpdateEvent(String playerName, String playerId, String serverId, String sysPhoto, String extension) {
        this.playerName = playerName;
        this.playerId = playerId;
        this.serverId = serverId;
        this.sysPhoto = sysPhoto;
        this.extension = extension;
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
