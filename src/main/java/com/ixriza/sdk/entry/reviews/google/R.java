package com.ixriza.sdk.entry.reviews.google;

public final class R {
    private R() {
    }
}
