package com.ixriza.sdk.entry.advert.moloco;

public final class R {
    private R() {
    }
}
