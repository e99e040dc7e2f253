package com.ixriza.sdk.user.mobile;

public final class R {

    private R() {}
}
