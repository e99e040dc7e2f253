package com.ixriza.sdk.entry.report.ctk;

public final class R {
    private R() {
    }
}
