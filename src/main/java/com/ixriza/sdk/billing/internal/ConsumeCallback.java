package com.ixriza.sdk.billing.internal;

/** Result of consuming or acknowledging one purchase at the store. */
public interface ConsumeCallback {
    void onComplete(boolean success, String responseCode, String errorMsg);
}
