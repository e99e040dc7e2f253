package com.ixriza.sdk.entry.account.mobile;

public final class R {
    private R() {
    }
}
