/* How a progress report reads (a percentage, steps to add, or the steps done in all). */
package com.ixriza.sdk.gameservices.base;

public enum AchievementProgressType {
    PERCENT, INCREMENT_STEPS, SET_STEPS
}
