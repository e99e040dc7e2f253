package com.ixriza.sdk.entry.report.firebase;

public final class R {
    private R() {
    }
}
