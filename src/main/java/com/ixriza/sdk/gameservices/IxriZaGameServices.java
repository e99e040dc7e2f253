/*
 * The SDK's entry to Google Play Games services (v2): sign-in state, achievements, leaderboards
 * and Game Stats events, for the game's IxriZaGameAchievementRPCBridge. Every call answers once,
 * through its callback, on the main thread where the service's Task completes. A call before
 * initialize fails with CODE_NOT_INITIALIZED; a call that lacks the value it needs fails with
 * CODE_INVALID_ARGUMENT (the code the bridge gives invalid Game Stats events); a failure of the
 * service passes its status code (ApiException) and message through.
 */
package com.ixriza.sdk.gameservices;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.google.android.gms.tasks.Task;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.gameservices.base.Achievement;
import com.ixriza.sdk.gameservices.base.AchievementConfig;
import com.ixriza.sdk.gameservices.base.AchievementProgressRequest;
import com.ixriza.sdk.gameservices.base.AchievementState;
import com.ixriza.sdk.gameservices.base.AchievementType;
import com.ixriza.sdk.gameservices.base.AuthState;
import com.ixriza.sdk.gameservices.base.GameStatsEvent;
import com.ixriza.sdk.gameservices.base.LeaderboardPlayerScope;
import com.ixriza.sdk.gameservices.base.LeaderboardScoreRequest;
import com.ixriza.sdk.gameservices.base.LeaderboardTimeScope;
import com.ixriza.sdk.gameservices.base.LeaderboardViewRequest;
import com.ixriza.sdk.gameservices.base.ScoreResult;
import com.ixriza.sdk.gameservices.base.ScoreSubmissionResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instances: all state is the two static fields that initialize sets, and every public
 * method other than initialize first checks activity through notInitialized, so initialize must
 * run before any other call can succeed.
 */
public final class IxriZaGameServices {

    /**
     * Codes this class makes itself; fail passes a service ApiException's status code through as
     * it is, alongside these.
     */
    public static final int CODE_NOT_INITIALIZED = 1;
    public static final int CODE_NOT_AUTHENTICATED = 2;
    public static final int CODE_FAILED = 3;
    public static final int CODE_INVALID_ARGUMENT = 4;
    public static final int CODE_NO_ACTIVITY = 5;

    /**
     * Request code for each Play Games screen started by show; the host's onActivityResult sees it
     * as 9004.
     */
    private static final int REQUEST_CODE_UI = 9004;

    /**
     * Context for every Play Games client; being non-null is the initialized flag that
     * notInitialized checks. Volatile so callbacks on another thread see the write.
     */
    private static volatile Activity activity;
    /**
     * log reads this into a local so one null check covers the read.
     */
    private static volatile AchievementConfig config;

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(int code, String message);
    }

    public interface ActionCallback {
        void onSuccess();

        void onFailure(int code, String message);
    }

    private IxriZaGameServices() {
    }

    /** Starts the service on the game's activity; with autoAuthenticate it also signs the player in. */
    public static void initialize(Activity host, AchievementConfig achievementConfig, final ActionCallback callback) {
        // Only host is checked; achievementConfig must be non-null, since it is read after
        // activity is already set.
        if (host == null) {
            callback.onFailure(CODE_NO_ACTIVITY, "No activity.");
            return;
        }
        // The SDK gets the application context, while the activity itself is kept for the clients.
        PlayGamesSdk.initialize(host.getApplicationContext());
        // From here on notInitialized passes; a second initialize replaces both the activity and
        // the config.
        activity = host;
        config = achievementConfig;
        log("initialize autoAuthenticate=" + achievementConfig.isAutoAuthenticate());
        // Without autoAuthenticate, success means only that the SDK was set up; the player may
        // still be signed out.
        if (!achievementConfig.isAutoAuthenticate()) {
            callback.onSuccess();
            return;
        }
        // On success the AuthState is dropped and the game hears only onSuccess; a failure's code
        // and message pass through unchanged.
        authenticate(new ResultCallback<AuthState>() {
            @Override
            public void onSuccess(AuthState result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /** Answers the signed-in player, signing in first when the player is not. */
    public static void authenticate(final ResultCallback<AuthState> callback) {
        if (notInitialized(callback)) {
            return;
        }
        // First asks, without UI, whether the player is signed in; only when that check fails or
        // reports false is the interactive signIn started.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                currentPlayer(callback);
                return;
            }
            // Three outcomes: the task fails (service status passed through), it succeeds but
            // reports not authenticated (CODE_NOT_AUTHENTICATED), or the player is signed in and
            // currentPlayer loads them.
            PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(signIn -> {
                if (!signIn.isSuccessful()) {
                    fail(signIn, callback);
                } else if (!signIn.getResult().isAuthenticated()) {
                    callback.onFailure(CODE_NOT_AUTHENTICATED, "Sign-in failed.");
                } else {
                    currentPlayer(callback);
                }
            });
        });
    }

    /** Answers the player's sign-in state without signing in. */
    public static void getAuthState(final ResultCallback<AuthState> callback) {
        if (notInitialized(callback)) {
            return;
        }
        // Unlike authenticate, a failed check is reported through fail instead of falling back to
        // sign-in.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                fail(task, callback);
            } else if (task.getResult().isAuthenticated()) {
                currentPlayer(callback);
            } else {
                // Signed out is a success, not a failure: AuthState carries false with a null id
                // and name.
                callback.onSuccess(new AuthState(false, null, null));
            }
        });
    }

    public static void unlockAchievement(String achievementId, ActionCallback callback) {
        // notInitialized runs first, so an uninitialized call reports CODE_NOT_INITIALIZED even
        // when the id is also blank.
        if (notInitialized(callback) || blank(achievementId, "achievementId", callback)) {
            return;
        }
        // done turns the returned Task into one onSuccess or onFailure on the callback.
        done(PlayGames.getAchievementsClient(activity).unlockImmediate(achievementId), callback);
    }

    public static void revealAchievement(String achievementId, ActionCallback callback) {
        if (notInitialized(callback) || blank(achievementId, "achievementId", callback)) {
            return;
        }
        done(PlayGames.getAchievementsClient(activity).revealImmediate(achievementId), callback);
    }

    /**
     * INCREMENT_STEPS adds steps, SET_STEPS sets completedSteps; PERCENT reads the achievement's
     * total and sets that share of it, and unlocks a standard achievement at 100.
     */
    public static void reportAchievementProgress(final AchievementProgressRequest request, final ActionCallback callback) {
        // request must be non-null, since its id is read before any check.
        if (notInitialized(callback) || blank(request.getAchievementId(), "achievementId", callback)) {
            return;
        }
        final String id = request.getAchievementId();
        // A null type throws at the switch; any type other than the two step types, PERCENT
        // included, takes the default branch.
        switch (request.getType()) {
            case INCREMENT_STEPS:
                // steps is boxed; null is rejected here before it would be unboxed for
                // incrementImmediate.
                if (request.getSteps() == null) {
                    callback.onFailure(CODE_INVALID_ARGUMENT, "steps is required.");
                    return;
                }
                done(PlayGames.getAchievementsClient(activity).incrementImmediate(id, request.getSteps()), callback);
                return;
            case SET_STEPS:
                if (request.getCompletedSteps() == null) {
                    callback.onFailure(CODE_INVALID_ARGUMENT, "completedSteps is required.");
                    return;
                }
                done(PlayGames.getAchievementsClient(activity).setStepsImmediate(id, request.getCompletedSteps()), callback);
                return;
            default:
                final Double percent = request.getPercent();
                // NaN is rejected because the rounding below would silently turn it into 0 steps.
                if (percent == null || percent.isNaN()) {
                    callback.onFailure(CODE_INVALID_ARGUMENT, "percent is required.");
                    return;
                }
                // PERCENT needs the achievement's total steps and type, so it loads the list from
                // cache (forceReload false) and searches it for the id.
                loadAchievements(false, new ResultCallback<List<Achievement>>() {
                    @Override
                    public void onSuccess(List<Achievement> result) {
                        for (Achievement achievement : result) {
                            if (!id.equals(achievement.getId())) {
                                continue;
                            }
                            if (achievement.getType() == AchievementType.INCREMENTAL) {
                                // Example: 37.5 percent of 8 total steps is 37.5 * 8 / 100 = 3.0,
                                // so 3 steps; 50 percent of 3 is 1.5, which rounds to 2.
                                int steps = (int) Math.round(percent * achievement.getTotalSteps() / 100d);
                                done(PlayGames.getAchievementsClient(activity).setStepsImmediate(id, steps), callback);
                            } else if (percent >= 100d) {
                                done(PlayGames.getAchievementsClient(activity).unlockImmediate(id), callback);
                            } else {
                                callback.onSuccess();
                            }
                            // Stops at the first matching id; CODE_FAILED is reported only when no
                            // item matches.
                            return;
                        }
                        callback.onFailure(CODE_FAILED, "Unknown achievement: " + id);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }
                });
        }
    }

    public static void loadAchievements(boolean forceReload, final ResultCallback<List<Achievement>> callback) {
        if (notInitialized(callback)) {
            return;
        }
        // forceReload true asks the service for fresh data instead of its cached copy.
        PlayGames.getAchievementsClient(activity).load(forceReload).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                fail(task, callback);
                return;
            }
            AnnotatedData<com.google.android.gms.games.achievement.AchievementBuffer> data = task.getResult();
            List<Achievement> achievements = new ArrayList<>();
            com.google.android.gms.games.achievement.AchievementBuffer buffer = data.get();
            if (buffer != null) {
                // Each item is copied into the SDK's Achievement before release, because a
                // buffer's items may not be used once it is released.
                for (com.google.android.gms.games.achievement.Achievement item : buffer) {
                    achievements.add(achievement(item));
                }
                buffer.release();
            }
            // A null buffer gives an empty list, still reported as success.
            callback.onSuccess(achievements);
        });
    }

    public static void showAchievements(final Activity host, final ActionCallback callback) {
        if (notInitialized(callback)) {
            return;
        }
        // The intent comes from the stored activity's client but is started from host, which may
        // be a different activity.
        show(host, PlayGames.getAchievementsClient(activity).getAchievementsIntent(), callback);
    }

    public static void submitLeaderboardScore(final LeaderboardScoreRequest request,
                                              final ResultCallback<ScoreSubmissionResult> callback) {
        // Only the leaderboard id is checked; score and metadata go to the service as given.
        if (notInitialized(callback) || blank(request.getLeaderboardId(), "leaderboardId", callback)) {
            return;
        }
        PlayGames.getLeaderboardsClient(activity)
                .submitScoreImmediate(request.getLeaderboardId(), request.getScore(), request.getMetadata())
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        fail(task, callback);
                        return;
                    }
                    ScoreSubmissionData data = task.getResult();
                    // Holds one entry for each time scope the service returned a result for;
                    // scopes without one are left out rather than mapped to null.
                    Map<LeaderboardTimeScope, ScoreResult> results = new EnumMap<>(LeaderboardTimeScope.class);
                    for (LeaderboardTimeScope scope : LeaderboardTimeScope.values()) {
                        // timeSpan turns each scope into the service's span constant, e.g. WEEK
                        // into TIME_SPAN_WEEKLY.
                        ScoreSubmissionData.Result result = data.getScoreResult(timeSpan(scope));
                        if (result != null) {
                            results.put(scope, new ScoreResult(result.newBest, result.rawScore,
                                    result.formattedScore, result.scoreTag));
                        }
                    }
                    callback.onSuccess(new ScoreSubmissionResult(data.getLeaderboardId(), data.getPlayerId(), results));
                });
    }

    public static void showLeaderboard(Activity host, LeaderboardViewRequest request, ActionCallback callback) {
        if (notInitialized(callback) || blank(request.getLeaderboardId(), "leaderboardId", callback)) {
            return;
        }
        // Any player scope other than FRIENDS, null included, shows the public collection.
        int collection = request.getPlayerScope() == LeaderboardPlayerScope.FRIENDS
                ? LeaderboardVariant.COLLECTION_FRIENDS : LeaderboardVariant.COLLECTION_PUBLIC;
        // The request's time scope must be non-null, since timeSpan switches on it.
        show(host, PlayGames.getLeaderboardsClient(activity)
                .getLeaderboardIntent(request.getLeaderboardId(), timeSpan(request.getTimeScope()), collection), callback);
    }

    public static void showAllLeaderboards(Activity host, ActionCallback callback) {
        if (notInitialized(callback)) {
            return;
        }
        show(host, PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent(), callback);
    }

    /** Buffers the event on the device; requestGameStatsUpload sends the buffer. */
    public static void recordGameStatsEvent(GameStatsEvent event, ActionCallback callback) {
        if (notInitialized(callback) || blank(event.getEventName(), "eventName", callback)) {
            return;
        }
        // recordEvent gives no Task to wait on, so the success just after means only that the
        // event reached the client.
        PlayGames.getGameStatsClient(activity).recordEvent(playerGameEvent(event));
        callback.onSuccess();
    }

    /**
     * Events are converted in list order with no per-event name check, unlike
     * recordGameStatsEvent; an empty list still reports success.
     */
    public static void recordGameStatsEvents(List<GameStatsEvent> events, ActionCallback callback) {
        if (notInitialized(callback)) {
            return;
        }
        List<PlayerGameEvent> playerGameEvents = new ArrayList<>(events.size());
        for (GameStatsEvent event : events) {
            playerGameEvents.add(playerGameEvent(event));
        }
        PlayGames.getGameStatsClient(activity).recordEvents(playerGameEvents);
        callback.onSuccess();
    }

    public static void requestGameStatsUpload(ActionCallback callback) {
        if (notInitialized(callback)) {
            return;
        }
        // Success is reported at once, not when the upload ends.
        PlayGames.getGameStatsClient(activity).requestEventsUpload();
        callback.onSuccess();
    }

    private static void currentPlayer(final ResultCallback<AuthState> callback) {
        // Shared last step of authenticate and getAuthState: builds AuthState(true, player id,
        // display name) from the current player.
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                fail(task, callback);
                return;
            }
            log("signed in " + task.getResult().getPlayerId());
            callback.onSuccess(new AuthState(true, task.getResult().getPlayerId(), task.getResult().getDisplayName()));
        });
    }

    /**
     * host is checked here, after notInitialized in each caller, so an uninitialized service
     * reports CODE_NOT_INITIALIZED even with a null host.
     */
    private static void show(final Activity host, Task<Intent> intentTask, final ActionCallback callback) {
        if (host == null) {
            callback.onFailure(CODE_NO_ACTIVITY, "No activity.");
            return;
        }
        intentTask.addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                fail(task, callback);
                return;
            }
            // Success means the screen was started; its result returns to host's onActivityResult
            // under REQUEST_CODE_UI and is not awaited here.
            host.startActivityForResult(task.getResult(), REQUEST_CODE_UI);
            callback.onSuccess();
        });
    }

    private static void done(Task<?> task, final ActionCallback callback) {
        task.addOnCompleteListener(result -> {
            if (result.isSuccessful()) {
                callback.onSuccess();
            } else {
                fail(result, callback);
            }
        });
    }

    /**
     * Types are tested in order: Boolean, then Double or Float as double, then any other Number as
     * long, so an Integer 3 becomes 3L and a BigDecimal 2.7 becomes 2; anything else, null
     * included, is sent as String.valueOf text, so null becomes "null".
     */
    private static PlayerGameEvent playerGameEvent(GameStatsEvent event) {
        PlayerGameEvent.Builder builder = new PlayerGameEvent.Builder(event.getEventName());
        // getProperties must return a non-null map.
        for (Map.Entry<String, Object> property : event.getProperties().entrySet()) {
            Object value = property.getValue();
            if (value instanceof Boolean) {
                builder.addProperty(property.getKey(), (Boolean) value);
            } else if (value instanceof Double || value instanceof Float) {
                builder.addProperty(property.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                builder.addProperty(property.getKey(), ((Number) value).longValue());
            } else {
                builder.addProperty(property.getKey(), String.valueOf(value));
            }
        }
        return builder.build();
    }

    private static Achievement achievement(com.google.android.gms.games.achievement.Achievement item) {
        AchievementState state;
        switch (item.getState()) {
            case com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED:
                state = AchievementState.UNLOCKED;
                break;
            case com.google.android.gms.games.achievement.Achievement.STATE_REVEALED:
                state = AchievementState.REVEALED;
                break;
            // Any state other than unlocked or revealed maps to HIDDEN.
            default:
                state = AchievementState.HIDDEN;
        }
        // Step fields are read only for incremental items; standard ones get 0 steps and null
        // formatted text, and a missing player gives a null id and name.
        boolean incremental = item.getType() == com.google.android.gms.games.achievement.Achievement.TYPE_INCREMENTAL;
        return new Achievement(item.getAchievementId(), item.getName(), item.getDescription(), state,
                incremental ? AchievementType.INCREMENTAL : AchievementType.STANDARD,
                incremental ? item.getCurrentSteps() : 0, incremental ? item.getTotalSteps() : 0,
                incremental ? item.getFormattedCurrentSteps() : null, incremental ? item.getFormattedTotalSteps() : null,
                item.getLastUpdatedTimestamp(), item.getPlayer() == null ? null : item.getPlayer().getPlayerId(),
                item.getPlayer() == null ? null : item.getPlayer().getDisplayName(), item.getXpValue(),
                item.getUnlockedImageUri(), item.getRevealedImageUri());
    }

    /**
     * TODAY is daily, WEEK weekly, and every other scope all-time; a null scope throws at the
     * switch.
     */
    private static int timeSpan(LeaderboardTimeScope scope) {
        switch (scope) {
            case TODAY:
                return LeaderboardVariant.TIME_SPAN_DAILY;
            case WEEK:
                return LeaderboardVariant.TIME_SPAN_WEEKLY;
            default:
                return LeaderboardVariant.TIME_SPAN_ALL_TIME;
        }
    }

    /**
     * Takes Object so it serves both callback types; failure picks the interface.
     */
    private static boolean notInitialized(Object callback) {
        if (activity != null) {
            return false;
        }
        failure(callback, CODE_NOT_INITIALIZED, "Game services are not initialized.");
        return true;
    }

    private static boolean blank(String value, String name, Object callback) {
        // Whitespace alone counts as blank, so "  " as an achievement id fails with "achievementId
        // is required."
        if (value != null && !value.trim().isEmpty()) {
            return false;
        }
        failure(callback, CODE_INVALID_ARGUMENT, name + " is required.");
        return true;
    }

    private static void fail(Task<?> task, Object callback) {
        // An ApiException passes its status code on; any other exception becomes CODE_FAILED with
        // its message, and a task with no exception gets a fixed message.
        Exception e = task.getException();
        if (e instanceof ApiException) {
            failure(callback, ((ApiException) e).getStatusCode(), e.getMessage());
        } else {
            failure(callback, CODE_FAILED, e == null ? "Game services request failed." : e.getMessage());
        }
    }

    private static void failure(Object callback, int code, String message) {
        log("failure " + code + " " + message);
        // Anything that is not an ActionCallback is cast to ResultCallback; a null callback passes
        // the cast and throws on the call.
        if (callback instanceof ActionCallback) {
            ((ActionCallback) callback).onFailure(code, message);
        } else {
            ((ResultCallback<?>) callback).onFailure(code, message);
        }
    }

    private static void log(String message) {
        AchievementConfig current = config;
        // Logs only when a config is set and its debug logging is on, so failures before
        // initialize are not logged.
        if (current != null && current.isDebugLogEnabled()) {
            LogUtil.d("IxriZaGameServices", message);
        }
    }
}
