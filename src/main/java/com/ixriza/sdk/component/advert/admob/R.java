package com.ixriza.sdk.component.advert.admob;

public final class R {
    private R() {
    }
}
