package com.ixriza.sdk.entry.advert.pangle;

public final class R {
    private R() {
    }
}
