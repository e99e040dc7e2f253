package com.ixriza.sdk.social.community;

/**
 * The community user record the server returns for a game player (see
 * CommunityManager.updateGamePlayer).
 */
public class CommunityUserInfo {

    private long appUserId;

    public long getAppUserId() {
        return appUserId;
    }
}
