package com.ixriza.sdk.entry.account.visitor;

public final class R {
    private R() {
    }
}
