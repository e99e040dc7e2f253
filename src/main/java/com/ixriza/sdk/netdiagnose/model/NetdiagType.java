/*
 * Lists the network diagnosis kinds HTTP, MTR, PING, TCPPING and DNS, plus ALL, each with a
 * lowercase type string, and builds a Kotlin-style entries list once from values().
 */
package com.ixriza.sdk.netdiagnose.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetdiagType {
    
    HTTP("http"),
    
    MTR("mtr"),
    
    PING("ping"),
    
    TCPPING("tcpping"),
    
    DNS("dns"),
    
    ALL("all");

    private static final EnumEntries<NetdiagType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String type;

    NetdiagType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

    public static EnumEntries<NetdiagType> getEntries() {
        return ENTRIES;
    }
}
