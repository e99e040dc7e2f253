package com.ixriza.sdk.entry.report.facebook;

public final class R {
    private R() {
    }
}
