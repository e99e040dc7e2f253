package com.ixriza.sdk.cmp.base;

public final class R {
    private R() {}
}
