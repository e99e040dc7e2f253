package com.ixriza.sdk.entry.push.firebase;

public final class R {
    private R() {
    }
}
