package com.ixriza.sdk.component.advert.applovin;

public final class R {
    private R() {
    }
}
