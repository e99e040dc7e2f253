package com.ixriza.sdk.service.provider;

public final class R {
    private R() {
    }
}
