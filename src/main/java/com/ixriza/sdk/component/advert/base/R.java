package com.ixriza.sdk.component.advert.base;

public final class R {
    private R() {
    }
}
