/* Whose scores a leaderboard shows (everyone's, or the player's friends'). */
package com.ixriza.sdk.gameservices.base;

public enum LeaderboardPlayerScope {
    GLOBAL, FRIENDS
}
