package com.ixriza.sdk.component.advert.pangle;

public final class R {
    private R() {
    }
}
