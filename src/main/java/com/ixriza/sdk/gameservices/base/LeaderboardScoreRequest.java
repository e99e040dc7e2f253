/* A score to submit to a leaderboard, with its optional metadata (the score tag). */
package com.ixriza.sdk.gameservices.base;

public class LeaderboardScoreRequest {
    private final String leaderboardId;
    private final long score;
    private final String metadata;

    public LeaderboardScoreRequest(String leaderboardId, long score, String metadata) {
        this.leaderboardId = leaderboardId;
        this.score = score;
        this.metadata = metadata;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public long getScore() {
        return score;
    }

    public String getMetadata() {
        return metadata;
    }
}
