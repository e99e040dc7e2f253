package com.ixriza.sdk.component.advert.mintegral;

public final class R {
    private R() {
    }
}
