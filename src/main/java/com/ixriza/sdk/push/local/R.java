package com.ixriza.sdk.push.local;

public final class R {
    private R() {
    }
}
