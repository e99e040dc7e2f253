package com.ixriza.sdk.component.advert.facebook;

public final class R {
    private R() {
    }
}
