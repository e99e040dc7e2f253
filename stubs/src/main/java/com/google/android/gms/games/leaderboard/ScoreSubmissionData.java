/* Stand-in for Play Games v2's ScoreSubmissionData (see PlayGamesStandIn): a result per time span. */
package com.google.android.gms.games.leaderboard;

import java.util.HashMap;
import java.util.Map;

public final class ScoreSubmissionData {
    private final String leaderboardId;
    private final String playerId;
    private final Map<Integer, Result> results = new HashMap<>();

    public ScoreSubmissionData(String leaderboardId, String playerId) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
    }

    /**
     * put exists only here; the library's ScoreSubmissionData fills its results from a DataHolder.
     */
    public void put(int timeSpan, Result result) {
        results.put(timeSpan, result);
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public Result getScoreResult(int timeSpan) {
        return results.get(timeSpan);
    }

    public static final class Result {
        public final long rawScore;
        public final String formattedScore;
        public final String scoreTag;
        public final boolean newBest;

        public Result(long rawScore, String formattedScore, String scoreTag, boolean newBest) {
            this.rawScore = rawScore;
            this.formattedScore = formattedScore;
            this.scoreTag = scoreTag;
            this.newBest = newBest;
        }
    }
}
