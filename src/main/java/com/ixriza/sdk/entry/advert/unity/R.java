package com.ixriza.sdk.entry.advert.unity;

public final class R {
    private R() {
    }
}
