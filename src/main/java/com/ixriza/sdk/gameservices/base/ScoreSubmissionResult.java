/* What a leaderboard answered to a submitted score: a result for each time span it reported. */
package com.ixriza.sdk.gameservices.base;

import java.util.Map;

public class ScoreSubmissionResult {
    private final String leaderboardId;
    private final String playerId;
    private final Map<LeaderboardTimeScope, ScoreResult> results;

    public ScoreSubmissionResult(String leaderboardId, String playerId, Map<LeaderboardTimeScope, ScoreResult> results) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
        this.results = results;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public Map<LeaderboardTimeScope, ScoreResult> getResults() {
        return results;
    }
}
