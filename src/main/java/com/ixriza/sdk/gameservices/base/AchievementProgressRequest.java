/*
 * A progress report for one achievement. Which value counts follows the type: percent for
 * PERCENT, steps (added) for INCREMENT_STEPS, completedSteps (in all) for SET_STEPS; null where
 * the game sent none.
 */
package com.ixriza.sdk.gameservices.base;

public class AchievementProgressRequest {
    private final String achievementId;
    private final AchievementProgressType type;
    private final Double percent;
    private final Integer steps;
    private final Integer completedSteps;

    public AchievementProgressRequest(String achievementId, AchievementProgressType type, Double percent,
                                      Integer steps, Integer completedSteps) {
        this.achievementId = achievementId;
        this.type = type;
        this.percent = percent;
        this.steps = steps;
        this.completedSteps = completedSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public AchievementProgressType getType() {
        return type;
    }

    public Double getPercent() {
        return percent;
    }

    public Integer getSteps() {
        return steps;
    }

    public Integer getCompletedSteps() {
        return completedSteps;
    }
}
