package com.ixriza.sdk.resources.personal;

public final class R {
    private R() {
    }
}
