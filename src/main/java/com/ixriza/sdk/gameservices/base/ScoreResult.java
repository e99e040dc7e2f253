/* A submitted score as one time span of the leaderboard took it: whether it is the player's new best. */
package com.ixriza.sdk.gameservices.base;

public class ScoreResult {
    private final boolean newBest;
    private final long rawScore;
    private final String formattedScore;
    private final String metadata;

    public ScoreResult(boolean newBest, long rawScore, String formattedScore, String metadata) {
        this.newBest = newBest;
        this.rawScore = rawScore;
        this.formattedScore = formattedScore;
        this.metadata = metadata;
    }

    public boolean getNewBest() {
        return newBest;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getFormattedScore() {
        return formattedScore;
    }

    public String getMetadata() {
        return metadata;
    }
}
