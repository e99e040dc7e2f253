package com.ixriza.sdk.entry.account.google;

public final class R {
    private R() {
    }
}
