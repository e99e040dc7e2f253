/* An achievement's state on the games service. */
package com.ixriza.sdk.gameservices.base;

public enum AchievementState {
    UNLOCKED, REVEALED, HIDDEN
}
