package com.ixriza.sdk.abtest.providers;

public final class R {
    private R() {

    }
}
