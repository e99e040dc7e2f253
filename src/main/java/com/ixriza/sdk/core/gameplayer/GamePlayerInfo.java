/*
 * Holds the player data the game reports, as plain string fields with getters and setters. There
 * is no validation and no defaults, and each setter simply overwrites the previous value.
 */
package com.ixriza.sdk.core.gameplayer;

/**
 * The game's current player as the game reported it through gameOnline and updateGamePlayer.
 * Fields stay null until they are set.
 */
public class GamePlayerInfo {
    private String playerName;
    private String playerId;
    private String serverId;
    /**
     * Kept as a string, so any numeric comparison must parse it first.
     */
    private String playerVipLevel;
    /**
     * The game's free-form extension string. GamePlayerRoleManager's gender comes from JSON here,
     * such as {"gender":1}.
     */
    private String extension;
    /**
     * Stored separately from serverId; both are strings exactly as the game sent them.
     */
    private String zoneid;
    private String sysPhoto;

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPlayerVipLevel() {
        return playerVipLevel;
    }

    public void setPlayerVipLevel(String playerVipLevel) {
        this.playerVipLevel = playerVipLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getSysPhoto() {
        return sysPhoto;
    }

    public void setSysPhoto(String sysPhoto) {
        this.sysPhoto = sysPhoto;
    }
}
