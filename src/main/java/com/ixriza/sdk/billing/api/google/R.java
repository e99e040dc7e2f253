package com.ixriza.sdk.billing.api.google;

public final class R {
    private R() {
    }
}
