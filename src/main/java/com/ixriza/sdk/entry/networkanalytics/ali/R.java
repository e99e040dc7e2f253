package com.ixriza.sdk.entry.networkanalytics.ali;

public final class R {
    private R() {
    }
}
