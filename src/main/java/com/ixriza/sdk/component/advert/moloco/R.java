package com.ixriza.sdk.component.advert.moloco;

public final class R {
    private R() {
    }
}
