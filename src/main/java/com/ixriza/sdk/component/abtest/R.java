package com.ixriza.sdk.component.abtest;

public final class R {
    private R() {}
}
