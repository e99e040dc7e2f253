package com.ixriza.sdk.entry.advert.mintegral;

public final class R {
    private R() {
    }
}
