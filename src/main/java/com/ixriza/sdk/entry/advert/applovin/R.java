package com.ixriza.sdk.entry.advert.applovin;

public final class R {
    private R() {
    }
}
