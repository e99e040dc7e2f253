/*
 * Two trigger modes, each carrying a fixed int code (REALTIME is 1, INTERVAL is 2), plus a cached
 * entries list built from values().
 */
package com.ixriza.sdk.report.base.v2.base.db;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TriggerWay {

    REALTIME(1),
    INTERVAL(2);

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries<TriggerWay> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    TriggerWay(int i) {
        this.type = i;
    }

    public final int getType() {
        return type;
    }

    public static EnumEntries<TriggerWay> getEntries() {
        return $ENTRIES;
    }
}
