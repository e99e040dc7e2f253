package com.ixriza.sdk.billing.google;

public final class R {
    private R() {
    }
}
