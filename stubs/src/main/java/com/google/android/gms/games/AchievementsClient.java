/*
 * Stand-in for Play Games v2's AchievementsClient (see PlayGamesStandIn): works on the in-memory
 * catalogue; an id not in it fails with ACHIEVEMENT_UNKNOWN, steps on a standard achievement with
 * ACHIEVEMENT_NOT_INCREMENTAL. The UI intent names the achievements screen of the Play Games app.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a class here, while in the SDK AchievementsClient is an interface that apps get from
 * PlayGames.
 */
public class AchievementsClient {

    public Task<Void> unlockImmediate(String id) {
        synchronized (PlayGamesStandIn.class) {
            PlayGamesStandIn.Entry entry = PlayGamesStandIn.ACHIEVEMENTS.get(id);
            if (entry == null) {
                return unknown(id);
            }
            if (entry.totalSteps > 0) {
                entry.setSteps(entry.totalSteps);
            } else {
                entry.state = Achievement.STATE_UNLOCKED;
                entry.lastUpdated = System.currentTimeMillis();
            }
            return Tasks.forResult(null);
        }
    }

    public Task<Void> revealImmediate(String id) {
        synchronized (PlayGamesStandIn.class) {
            PlayGamesStandIn.Entry entry = PlayGamesStandIn.ACHIEVEMENTS.get(id);
            if (entry == null) {
                return unknown(id);
            }
            if (entry.state == Achievement.STATE_HIDDEN) {
                entry.state = Achievement.STATE_REVEALED;
                entry.lastUpdated = System.currentTimeMillis();
            }
            return Tasks.forResult(null);
        }
    }

    /** True when this call unlocked the achievement. */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        synchronized (PlayGamesStandIn.class) {
            PlayGamesStandIn.Entry entry = incremental(id);
            return entry == null ? stepsFailure(id) : Tasks.forResult(entry.setSteps(entry.currentSteps + numSteps));
        }
    }

    /** True when this call unlocked the achievement. */
    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        synchronized (PlayGamesStandIn.class) {
            PlayGamesStandIn.Entry entry = incremental(id);
            return entry == null ? stepsFailure(id) : Tasks.forResult(entry.setSteps(numSteps));
        }
    }

    /**
     * forceReload is ignored, and the data is never marked stale; in the SDK, true makes the load
     * go to the server instead of the cache.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        synchronized (PlayGamesStandIn.class) {
            List<Achievement> achievements = new ArrayList<>();
            for (PlayGamesStandIn.Entry entry : PlayGamesStandIn.ACHIEVEMENTS.values()) {
                achievements.add(entry.copy());
            }
            return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements), false));
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    private static PlayGamesStandIn.Entry incremental(String id) {
        PlayGamesStandIn.Entry entry = PlayGamesStandIn.ACHIEVEMENTS.get(id);
        return entry == null || entry.totalSteps == 0 ? null : entry;
    }

    private static <T> Task<T> stepsFailure(String id) {
        return PlayGamesStandIn.ACHIEVEMENTS.containsKey(id)
                ? PlayGamesStandIn.fail(PlayGamesStandIn.ACHIEVEMENT_NOT_INCREMENTAL, "Achievement is not incremental: " + id)
                : unknown(id);
    }

    private static <T> Task<T> unknown(String id) {
        return PlayGamesStandIn.fail(PlayGamesStandIn.ACHIEVEMENT_UNKNOWN, "Unknown achievement: " + id);
    }
}
