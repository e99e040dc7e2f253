package com.ixriza.sdk.entry.report.adjust;

public final class R {
    private R() {
    }
}
