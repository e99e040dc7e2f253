/*
 * Kinds of experiment alert, covering error rate, conversion, latency and a killed experiment;
 * getEntries returns a list built once.
 */
package com.ixriza.sdk.component.abtest;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AlertType {
    HIGH_ERROR_RATE,
    LOW_CONVERSION,
    HIGH_LATENCY,
    EXPERIMENT_KILLED;

    private static final EnumEntries<AlertType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AlertType> getEntries() {
        return ENTRIES;
    }
}
