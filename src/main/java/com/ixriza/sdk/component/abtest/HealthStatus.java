/*
 * Three-level experiment health result, from healthy through warning to unhealthy; getEntries
 * returns a single cached EnumEntries list.
 */
package com.ixriza.sdk.component.abtest;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HealthStatus {
    HEALTHY,
    WARNING,
    UNHEALTHY;

    private static final EnumEntries<HealthStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HealthStatus> getEntries() {
        return ENTRIES;
    }
}
