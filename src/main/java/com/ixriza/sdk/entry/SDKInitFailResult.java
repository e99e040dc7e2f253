package com.ixriza.sdk.entry;

/**
 * What an SDK init stage reports to its inner hooks: null when it completed, else the reason it
 * failed.
 */
public class SDKInitFailResult {
    private final String reason;

    public SDKInitFailResult(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
