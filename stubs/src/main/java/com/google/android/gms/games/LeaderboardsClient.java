/*
 * Stand-in for Play Games v2's LeaderboardsClient (see PlayGamesStandIn): keeps each submitted
 * score and answers, per time span, whether it beats the player's best of the day, the last
 * seven days and all time. The UI intents name the leaderboard screens of the Play Games app.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LeaderboardsClient {

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score, String scoreTag) {
        synchronized (PlayGamesStandIn.class) {
            if (leaderboardId == null || leaderboardId.isEmpty()) {
                return PlayGamesStandIn.fail(26504, "Unknown leaderboard");
            }
            long now = System.currentTimeMillis();
            List<long[]> scores = PlayGamesStandIn.SCORES.computeIfAbsent(leaderboardId, id -> new ArrayList<>());
            ScoreSubmissionData data = new ScoreSubmissionData(leaderboardId, PlayGamesStandIn.PLAYER.getPlayerId());
            // Daily and weekly are rolling 24-hour and seven-day windows here; Play Games resets
            // these spans at a fixed time.
            data.put(LeaderboardVariant.TIME_SPAN_DAILY, result(scores, now - TimeUnit.DAYS.toMillis(1), score, scoreTag));
            data.put(LeaderboardVariant.TIME_SPAN_WEEKLY, result(scores, now - TimeUnit.DAYS.toMillis(7), score, scoreTag));
            data.put(LeaderboardVariant.TIME_SPAN_ALL_TIME, result(scores, Long.MIN_VALUE, score, scoreTag));
            scores.add(new long[]{score, now});
            return Tasks.forResult(data);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int timeSpan, int collection) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId)
                .putExtra("com.google.android.gms.games.LEADERBOARD_TIME_SPAN", timeSpan)
                .putExtra("com.google.android.gms.games.LEADERBOARD_COLLECTION", collection));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    private static ScoreSubmissionData.Result result(List<long[]> scores, long since, long score, String tag) {
        boolean newBest = true;
        for (long[] earlier : scores) {
            // A higher score always wins here; a Play Games leaderboard can be set so that lower
            // scores are better.
            if (earlier[1] >= since && earlier[0] >= score) {
                newBest = false;
            }
        }
        return new ScoreSubmissionData.Result(score, String.valueOf(score), tag, newBest);
    }
}
