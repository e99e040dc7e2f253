package com.ixriza.sdk.entry.advert.admob;

public final class R {
    private R() {
    }
}
