/*
 * Translates JSON requests from Unity into calls on IxriZaGameServices for achievements,
 * leaderboards and game stats, and turns the asynchronous results back into maps sent to Unity.
 * Each u3d_ method reads its parameters from the request's "args" object, which falls back to an
 * empty object. It builds the service request and gives the original request JSON to a callback,
 * so the reply is passed with it to OneMTSDKUnityBridge.SDK2Unity. Every reply starts from
 * baseResult, so success and failure share the same keys, and data-bearing calls add fields on
 * top. The u3d_ methods return null at once, and results reach Unity only through callbacks. Calls
 * that show UI use the activity held in OneMTSDKUnityBridge.activity.
 */
package com.ixriza.sdk.unity.bridge;

import android.app.Activity;

import com.ixriza.sdk.gameservices.IxriZaGameServices;
import com.ixriza.sdk.gameservices.base.Achievement;
import com.ixriza.sdk.gameservices.base.AchievementConfig;
import com.ixriza.sdk.gameservices.base.AchievementProgressRequest;
import com.ixriza.sdk.gameservices.base.AchievementProgressType;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxriZaGameAchievementRPCBridge {

    /**
     * When "args" or a key is absent, autoAuthenticate defaults to true and debugLogEnabled to
     * false. Completion is reported through actionCallback, so Unity gets only the base success or
     * failure fields.
     */
    Object u3d_initialize(final JSONObject jsonObject) {
        JSONObject args = args(jsonObject);
        AchievementConfig config = new AchievementConfig(
                args.optBoolean("autoAuthenticate", true),
                args.optBoolean("debugLogEnabled", false)
        );
        IxriZaGameServices.initialize(activity(), config, actionCallback(jsonObject));
        return null;
    }

    /**
     * Shares authStateCallback with u3d_getAuthState, so both calls give Unity replies of the same
     * shape.
     */
    Object u3d_authenticate(final JSONObject jsonObject) {
        IxriZaGameServices.authenticate(authStateCallback(jsonObject));
        return null;
    }

    Object u3d_getAuthState(final JSONObject jsonObject) {
        IxriZaGameServices.getAuthState(authStateCallback(jsonObject));
        return null;
    }

    /**
     * A success reply is the base success map (code 0, null message) plus the authentication flag,
     * player id and display name. callbackData is the caller's original request, handed unchanged
     * to SDK2Unity with either reply.
     */
    private IxriZaGameServices.ResultCallback<AuthState> authStateCallback(
            final JSONObject callbackData) {
        return new IxriZaGameServices.ResultCallback<AuthState>() {
            @Override
            public void onSuccess(AuthState result) {
                Map<String, Object> response = baseResult(true, 0, null);
                response.put("isAuthenticated", result.isAuthenticated());
                response.put("playerId", result.getPlayerId());
                response.put("displayName", result.getDisplayName());
                OneMTSDKUnityBridge.SDK2Unity(callbackData, response);
            }

            @Override
            public void onFailure(int code, String message) {
                callback(callbackData, false, code, message);
            }
        };
    }

    /**
     * optString yields an empty string when achievementId is missing, so the service receives ""
     * rather than null.
     */
    Object u3d_unlockAchievement(final JSONObject jsonObject) {
        IxriZaGameServices.unlockAchievement(
                args(jsonObject).optString("achievementId"),
                actionCallback(jsonObject)
        );
        return null;
    }

    Object u3d_reportAchievementProgress(final JSONObject jsonObject) {
        JSONObject args = args(jsonObject);
        // percent, steps and completedSteps go through the optional helpers, so an absent or
        // JSON-null value becomes Java null instead of the 0 or NaN that optInt and optDouble
        // would give.
        IxriZaGameServices.reportAchievementProgress(
                new AchievementProgressRequest(
                        args.optString("achievementId"),
                        progressType(args),
                        optionalDouble(args, "percent"),
                        optionalInt(args, "steps"),
                        optionalInt(args, "completedSteps")
                ),
                actionCallback(jsonObject)
        );
        return null;
    }

    /**
     * forceReload defaults to false. A null result list becomes an empty "achievements" array, and
     * null entries are skipped. For example, [a, null, b] produces two maps.
     */
    Object u3d_loadAchievements(final JSONObject jsonObject) {
        JSONObject args = args(jsonObject);
        IxriZaGameServices.loadAchievements(args.optBoolean("forceReload", false),
                new IxriZaGameServices.ResultCallback<List<Achievement>>() {
                    @Override
                    public void onSuccess(List<Achievement> result) {
                        Map<String, Object> response = baseResult(true, 0, null);
                        List<Map<String, Object>> achievements = new ArrayList<Map<String, Object>>();
                        if (result != null) {
                            for (Achievement achievement : result) {
                                if (achievement != null) {
                                    achievements.add(achievementResult(achievement));
                                }
                            }
                        }
                        response.put("achievements", achievements);
                        OneMTSDKUnityBridge.SDK2Unity(jsonObject, response);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback(jsonObject, false, code, message);
                    }
                });
        return null;
    }

    Object u3d_showAchievements(final JSONObject jsonObject) {
        IxriZaGameServices.showAchievements(activity(), actionCallback(jsonObject));
        return null;
    }

    Object u3d_revealAchievement(final JSONObject jsonObject) {
        IxriZaGameServices.revealAchievement(
                args(jsonObject).optString("achievementId"),
                actionCallback(jsonObject)
        );
        return null;
    }

    /**
     * score defaults to 0 through optLong when absent. metadata is null unless present and
     * non-null. The success reply adds per-time-scope results built by scoreResults.
     */
    Object u3d_submitLeaderboardScore(final JSONObject jsonObject) {
        JSONObject args = args(jsonObject);
        IxriZaGameServices.submitLeaderboardScore(
                new LeaderboardScoreRequest(
                        args.optString("leaderboardId"),
                        args.optLong("score"),
                        optionalString(args, "metadata")
                ),
                new IxriZaGameServices.ResultCallback<ScoreSubmissionResult>() {
                    @Override
                    public void onSuccess(ScoreSubmissionResult result) {
                        Map<String, Object> response = baseResult(true, 0, null);
                        response.put("leaderboardId", result.getLeaderboardId());
                        response.put("playerId", result.getPlayerId());
                        response.put("results", scoreResults(result));
                        OneMTSDKUnityBridge.SDK2Unity(jsonObject, response);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback(jsonObject, false, code, message);
                    }
                });
        return null;
    }

    /**
     * A missing timeScope or playerScope reads as "" and matches no name, so the request falls
     * back to ALL_TIME and GLOBAL.
     */
    Object u3d_showLeaderboard(final JSONObject jsonObject) {
        JSONObject args = args(jsonObject);
        LeaderboardViewRequest request = new LeaderboardViewRequest(
                args.optString("leaderboardId"),
                timeScope(args.optString("timeScope")),
                playerScope(args.optString("playerScope"))
        );
        IxriZaGameServices.showLeaderboard(activity(), request, actionCallback(jsonObject));
        return null;
    }

    Object u3d_showAllLeaderboards(final JSONObject jsonObject) {
        IxriZaGameServices.showAllLeaderboards(activity(), actionCallback(jsonObject));
        return null;
    }

    /**
     * An event with a blank name or unsupported properties is rejected here with code 4, and the
     * service is never called.
     */
    Object u3d_recordGameStatsEvent(final JSONObject jsonObject) {
        GameStatsEvent event = gameStatsEvent(args(jsonObject));
        if (event == null) {
            callback(jsonObject, false, 4, "Invalid Game Stats event.");
            return null;
        }
        IxriZaGameServices.recordGameStatsEvent(event, actionCallback(jsonObject));
        return null;
    }

    /**
     * The batch is all-or-nothing: a missing or empty array, a non-object entry or any invalid
     * event fails the whole call with code 4. For example, with three events where the second is
     * invalid, none are recorded.
     */
    Object u3d_recordGameStatsEvents(final JSONObject jsonObject) {
        JSONArray events = args(jsonObject).optJSONArray("events");
        if (events == null || events.length() == 0) {
            callback(jsonObject, false, 4, "Game Stats events must not be empty.");
            return null;
        }
        List<GameStatsEvent> gameStatsEvents = new ArrayList<GameStatsEvent>(events.length());
        for (int index = 0; index < events.length(); index++) {
            JSONObject eventObject = events.optJSONObject(index);
            GameStatsEvent event = eventObject == null ? null : gameStatsEvent(eventObject);
            if (event == null) {
                callback(jsonObject, false, 4, "Invalid Game Stats event.");
                return null;
            }
            gameStatsEvents.add(event);
        }
        IxriZaGameServices.recordGameStatsEvents(gameStatsEvents, actionCallback(jsonObject));
        return null;
    }

    Object u3d_requestGameStatsUpload(final JSONObject jsonObject) {
        IxriZaGameServices.requestGameStatsUpload(actionCallback(jsonObject));
        return null;
    }

    /**
     * Used by calls that return no payload. Success reports code 0 with a null message, and
     * failure passes the service's code and message through.
     */
    private IxriZaGameServices.ActionCallback actionCallback(final JSONObject callbackData) {
        return new IxriZaGameServices.ActionCallback() {
            @Override
            public void onSuccess() {
                callback(callbackData, true, 0, null);
            }

            @Override
            public void onFailure(int code, String message) {
                callback(callbackData, false, code, message);
            }
        };
    }

    /**
     * Sends only the base fields, for replies that carry no extra data.
     */
    private static void callback(
            JSONObject callbackData,
            boolean isSuccess,
            int code,
            String message
    ) {
        OneMTSDKUnityBridge.SDK2Unity(callbackData, baseResult(isSuccess, code, message));
    }

    /**
     * The success flag goes out under both "isSuccess" and "success". On failure, code and message
     * are also copied into a nested "error" map. For example, failure(3, "x") gives
     * isSuccess=false, success=false, code=3, message="x" and error={code=3, message="x"}. A
     * capacity of 5 with load factor 1.0 holds the five possible keys without a resize.
     */
    private static Map<String, Object> baseResult(boolean isSuccess, int code, String message) {
        Map<String, Object> response = new HashMap<String, Object>(5, 1.0f);
        response.put("isSuccess", isSuccess);
        response.put("success", isSuccess);
        response.put("code", code);
        response.put("message", message);
        if (!isSuccess) {
            Map<String, Object> error = new HashMap<String, Object>(2, 1.0f);
            error.put("code", code);
            error.put("message", message);
            response.put("error", error);
        }
        return response;
    }

    /**
     * The name is written under both "name" and "title", and the description is reused for
     * "unachievedDescription". The state is lowercased with Locale.ROOT, so UNLOCKED becomes
     * "unlocked" whatever the device locale. The type keeps its enum name as is. isCompleted is
     * true only for UNLOCKED.
     */
    private static Map<String, Object> achievementResult(Achievement achievement) {
        Map<String, Object> response = new HashMap<String, Object>(16, 1.0f);
        AchievementState state = achievement.getState();
        AchievementType type = achievement.getType();
        String displayName = achievement.getName();
        response.put("id", achievement.getId());
        response.put("name", displayName);
        response.put("title", displayName);
        response.put("description", achievement.getDescription());
        response.put("unachievedDescription", achievement.getDescription());
        response.put("state", state.name().toLowerCase(Locale.ROOT));
        response.put("visibility", visibility(state));
        response.put("type", type.name());
        response.put("platform", "GooglePlayGames");
        response.put("isCompleted", state == AchievementState.UNLOCKED);
        response.put("currentSteps", achievement.getCurrentSteps());
        response.put("totalSteps", achievement.getTotalSteps());
        // Added only for incremental achievements with a positive total, which avoids division by
        // zero. Multiplying by 100d first forces floating-point division, so 3 of 8 steps gives
        // 37.5 rather than 0.
        if (type == AchievementType.INCREMENTAL && achievement.getTotalSteps() > 0) {
            response.put(
                    "percentComplete",
                    achievement.getCurrentSteps() * 100d / achievement.getTotalSteps()
            );
        }
        response.put("lastUpdatedTimestamp", achievement.getLastUpdatedTimestamp());
        response.put("playerId", achievement.getPlayerId());
        response.put("playerDisplayName", achievement.getPlayerDisplayName());
        response.put("xpValue", achievement.getXpValue());
        response.put("formattedCurrentSteps", achievement.getFormattedCurrentSteps());
        response.put("formattedTotalSteps", achievement.getFormattedTotalSteps());
        // Image URIs are added only when present, so Unity sees the key missing rather than null.
        if (achievement.getUnlockedImageUri() != null) {
            response.put("unlockedImageUri", achievement.getUnlockedImageUri().toString());
        }
        if (achievement.getRevealedImageUri() != null) {
            response.put("revealedImageUri", achievement.getRevealedImageUri().toString());
        }
        return response;
    }

    /**
     * Any state other than HIDDEN or REVEALED, including UNLOCKED, maps to "Visible".
     */
    private static String visibility(AchievementState state) {
        switch (state) {
            case HIDDEN:
                return "Hidden";
            case REVEALED:
                return "Revealed";
            default:
                return "Visible";
        }
    }

    /**
     * A missing or non-object "args" gives an empty object, so later opt lookups return their
     * defaults. The outer jsonObject itself is dereferenced, so it must not be null.
     */
    private static JSONObject args(JSONObject jsonObject) {
        JSONObject args = jsonObject.optJSONObject("args");
        return args == null ? new JSONObject() : args;
    }

    /**
     * Returns null to mark the event invalid. The name must contain non-whitespace, so "  " is
     * rejected. "properties" is optional. Each key must be non-blank, and each value must be a
     * String, Boolean or Number. For example, {"level":3,"mode":"pvp"} is accepted, but
     * {"tags":[1]} or a JSON null value rejects the whole event. LinkedHashMap keeps properties in
     * the order the JSON keys are iterated.
     */
    private static GameStatsEvent gameStatsEvent(JSONObject object) {
        String eventName = object.optString("eventName", "");
        if (eventName.trim().isEmpty()) {
            return null;
        }
        JSONObject parameters = object.optJSONObject("properties");
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        if (parameters != null) {
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key == null || key.trim().isEmpty() || !parameters.has(key) || parameters.isNull(key)) {
                    return null;
                }
                Object value = parameters.opt(key);
                if (!(value instanceof String) && !(value instanceof Boolean) && !(value instanceof Number)) {
                    return null;
                }
                properties.put(key, value);
            }
        }
        return new GameStatsEvent(eventName, properties);
    }

    private static Activity activity() {
        return OneMTSDKUnityBridge.activity;
    }

    /**
     * A numeric progressType is truncated with intValue, so 2.7 becomes 2 and maps to SET_STEPS,
     * and any other number falls back to INCREMENT_STEPS. Non-numbers are compared as strings
     * without regard to case. A missing value becomes "null" through String.valueOf, so it also
     * ends up as INCREMENT_STEPS.
     */
    private static AchievementProgressType progressType(JSONObject args) {
        Object value = args.opt("progressType");
        if (value instanceof Number) {
            switch (((Number) value).intValue()) {
                case 0:
                    return AchievementProgressType.PERCENT;
                case 1:
                    return AchievementProgressType.INCREMENT_STEPS;
                case 2:
                    return AchievementProgressType.SET_STEPS;
                default:
                    return AchievementProgressType.INCREMENT_STEPS;
            }
        }
        String normalized = String.valueOf(value);
        if ("percent".equalsIgnoreCase(normalized) || "PERCENT".equalsIgnoreCase(normalized)) {
            return AchievementProgressType.PERCENT;
        }
        if ("setSteps".equalsIgnoreCase(normalized) || "SET_STEPS".equalsIgnoreCase(normalized)) {
            return AchievementProgressType.SET_STEPS;
        }
        return AchievementProgressType.INCREMENT_STEPS;
    }

    /**
     * Matching ignores case, and anything other than today or week, including "", gives ALL_TIME.
     */
    private static LeaderboardTimeScope timeScope(String value) {
        if ("today".equalsIgnoreCase(value) || "TODAY".equalsIgnoreCase(value)) {
            return LeaderboardTimeScope.TODAY;
        }
        if ("week".equalsIgnoreCase(value) || "WEEK".equalsIgnoreCase(value)) {
            return LeaderboardTimeScope.WEEK;
        }
        return LeaderboardTimeScope.ALL_TIME;
    }

    /**
     * Only a case-insensitive "friends" selects FRIENDS, and everything else gives GLOBAL.
     */
    private static LeaderboardPlayerScope playerScope(String value) {
        if ("friends".equalsIgnoreCase(value) || "FRIENDS".equalsIgnoreCase(value)) {
            return LeaderboardPlayerScope.FRIENDS;
        }
        return LeaderboardPlayerScope.GLOBAL;
    }

    /**
     * These helpers return null when the key is absent or JSON null. A present but non-numeric
     * value still yields NaN from optDouble or 0 from optInt.
     */
    private static Double optionalDouble(JSONObject object, String key) {
        return object.has(key) && !object.isNull(key) ? object.optDouble(key) : null;
    }

    private static Integer optionalInt(JSONObject object, String key) {
        return object.has(key) && !object.isNull(key) ? object.optInt(key) : null;
    }

    private static String optionalString(JSONObject object, String key) {
        return object.has(key) && !object.isNull(key) ? object.optString(key) : null;
    }

    /**
     * Only the scopes present in the result map appear, under the keys "today", "week" and
     * "allTime".
     */
    private static Map<String, Object> scoreResults(ScoreSubmissionResult result) {
        Map<String, Object> response = new HashMap<String, Object>(3, 1.0f);
        Map<LeaderboardTimeScope, ScoreResult> results = result.getResults();
        putScoreResult(response, "today", results.get(LeaderboardTimeScope.TODAY));
        putScoreResult(response, "week", results.get(LeaderboardTimeScope.WEEK));
        putScoreResult(response, "allTime", results.get(LeaderboardTimeScope.ALL_TIME));
        return response;
    }

    /**
     * A missing scope adds nothing, so its key is absent rather than mapped to null.
     */
    private static void putScoreResult(
            Map<String, Object> response,
            String key,
            ScoreResult result
    ) {
        if (result == null) {
            return;
        }
        Map<String, Object> value = new HashMap<String, Object>(4, 1.0f);
        value.put("newBest", result.getNewBest());
        value.put("rawScore", result.getRawScore());
        value.put("formattedScore", result.getFormattedScore());
        value.put("metadata", result.getMetadata());
        response.put(key, value);
    }
}
