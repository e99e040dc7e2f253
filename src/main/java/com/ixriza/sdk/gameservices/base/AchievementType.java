/* A standard achievement unlocks at once; an incremental one counts steps to its total. */
package com.ixriza.sdk.gameservices.base;

public enum AchievementType {
    STANDARD, INCREMENTAL
}
