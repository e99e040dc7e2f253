package com.ixriza.sdk.entry.account.facebook;

public final class R {
    private R() {
    }
}
