package com.ixriza.sdk.entry.terms;

public final class R {
    private R() {
    }
}
