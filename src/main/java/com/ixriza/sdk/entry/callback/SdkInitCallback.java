package com.ixriza.sdk.entry.callback;

/**
 * Told when an SDK init stage has completed.
 */
public interface SdkInitCallback {
    void onComplete();
}
