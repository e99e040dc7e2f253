package com.ixriza.sdk.callback.report.bean;

/**
 * The data platforms an event can be reported to, each with the name callers use for it.
 */
public enum IxriZaDataPlatform {
    IXRIZA("ixriza"),
    FACEBOOK("facebook"),
    FIREBASE("firebase"),
    UNKNOWN("unknown");

    private final String name;

    IxriZaDataPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The platform with the given name, ignoring case; UNKNOWN for any other name or null.
     */
    public static IxriZaDataPlatform getIxriZaDataPlatform(String name) {
        for (IxriZaDataPlatform platform : values()) {
            if (platform.name.equalsIgnoreCase(name)) {
                return platform;
            }
        }
        return UNKNOWN;
    }
}
