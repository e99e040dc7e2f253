package com.ixriza.sdk.entry.push.local;

public final class R {
    private R() {
    }
}
