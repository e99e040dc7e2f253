/*
 * Origin of an A/B test config value (remote, default or static); getEntries returns one
 * EnumEntries list built at class load.
 */
package com.ixriza.sdk.component.abtest;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ABTestValueSource {
    REMOTE,
    DEFAULT,
    STATIC;

    private static final EnumEntries<ABTestValueSource> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ABTestValueSource> getEntries() {
        return ENTRIES;
    }
}
