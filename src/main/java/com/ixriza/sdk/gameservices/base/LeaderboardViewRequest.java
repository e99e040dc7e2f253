/* Which leaderboard to show, over which time span and to whose scores. */
package com.ixriza.sdk.gameservices.base;

/**
 * The three values are stored as given, with no null checks, in final fields, so a request cannot
 * change once built.
 */
public class LeaderboardViewRequest {
    private final String leaderboardId;
    private final LeaderboardTimeScope timeScope;
    private final LeaderboardPlayerScope playerScope;

    /**
     * The two scopes have different enum types, so passing them in the wrong order fails to
     * compile.
     */
    public LeaderboardViewRequest(String leaderboardId, LeaderboardTimeScope timeScope,
                                  LeaderboardPlayerScope playerScope) {
        this.leaderboardId = leaderboardId;
        this.timeScope = timeScope;
        this.playerScope = playerScope;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public LeaderboardTimeScope getTimeScope() {
        return timeScope;
    }

    public LeaderboardPlayerScope getPlayerScope() {
        return playerScope;
    }
}
