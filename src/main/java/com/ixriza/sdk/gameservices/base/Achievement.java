/* An achievement as the games service reports it for the signed-in player. */
package com.ixriza.sdk.gameservices.base;

import android.net.Uri;

/**
 * Every field is final and is set once from the constructor, as given, with no checks or defaults.
 * An instance therefore never changes after it is built, and any getter returns null if the caller
 * passed null for it.
 */
public class Achievement {
    private final String id;
    private final String name;
    private final String description;
    private final AchievementState state;
    private final AchievementType type;
    /**
     * Nothing here checks that currentSteps stays within 0..totalSteps, or that the formatted
     * texts agree with these counts.
     */
    private final int currentSteps;
    private final int totalSteps;
    private final String formattedCurrentSteps;
    private final String formattedTotalSteps;
    /**
     * A long kept as given: this class sets no unit or time zone for it.
     */
    private final long lastUpdatedTimestamp;
    private final String playerId;
    private final String playerDisplayName;
    /**
     * Kept as a long, as given, with no range check.
     */
    private final long xpValue;
    private final Uri unlockedImageUri;
    private final Uri revealedImageUri;

    /**
     * There are fifteen positional arguments, and several share a type: nine Strings, two ints,
     * two longs and two Uris. Swapping two of the same type still compiles and silently fills the
     * wrong fields, so callers must keep this exact order.
     */
    public Achievement(String id, String name, String description, AchievementState state, AchievementType type,
                       int currentSteps, int totalSteps, String formattedCurrentSteps, String formattedTotalSteps,
                       long lastUpdatedTimestamp, String playerId, String playerDisplayName, long xpValue,
                       Uri unlockedImageUri, Uri revealedImageUri) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.state = state;
        this.type = type;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
        this.formattedCurrentSteps = formattedCurrentSteps;
        this.formattedTotalSteps = formattedTotalSteps;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        this.playerId = playerId;
        this.playerDisplayName = playerDisplayName;
        this.xpValue = xpValue;
        this.unlockedImageUri = unlockedImageUri;
        this.revealedImageUri = revealedImageUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public AchievementState getState() {
        return state;
    }

    public AchievementType getType() {
        return type;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public String getFormattedCurrentSteps() {
        return formattedCurrentSteps;
    }

    public String getFormattedTotalSteps() {
        return formattedTotalSteps;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerDisplayName() {
        return playerDisplayName;
    }

    public long getXpValue() {
        return xpValue;
    }

    public Uri getUnlockedImageUri() {
        return unlockedImageUri;
    }

    public Uri getRevealedImageUri() {
        return revealedImageUri;
    }
}
