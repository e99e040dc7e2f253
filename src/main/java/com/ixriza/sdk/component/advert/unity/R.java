package com.ixriza.sdk.component.advert.unity;

public final class R {
    private R() {
    }
}
