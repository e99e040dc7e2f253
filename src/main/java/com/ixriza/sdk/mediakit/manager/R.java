package com.ixriza.sdk.mediakit.manager;

public final class R {
    private R() {
    }
}
