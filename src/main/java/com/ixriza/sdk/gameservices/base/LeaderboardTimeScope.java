/* The time span of a leaderboard's scores. */
package com.ixriza.sdk.gameservices.base;

public enum LeaderboardTimeScope {
    TODAY, WEEK, ALL_TIME
}
