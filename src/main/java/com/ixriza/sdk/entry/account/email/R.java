package com.ixriza.sdk.entry.account.email;

public final class R {
    private R() {
    }
}
