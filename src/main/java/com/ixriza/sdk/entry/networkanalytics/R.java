package com.ixriza.sdk.entry.networkanalytics;

public final class R {
    private R() {
    }
}
