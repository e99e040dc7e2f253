/*
 * Three outcomes of a consent choice; ENTRIES wraps values() once at class load, so getEntries
 * returns the same Kotlin EnumEntries list on every call.
 */
package com.ixriza.sdk.cmp.ixriza.dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConsentState {
    ACCEPTED_ALL,
    ACCEPTED_PRIVACY,
    REJECTED;

    private static final EnumEntries<ConsentState> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConsentState> getEntries() {
        return ENTRIES;
    }
}
