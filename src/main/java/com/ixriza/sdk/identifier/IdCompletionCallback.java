package com.ixriza.sdk.identifier;

/**
 * Called on the main thread once the background ID fetch has ended.
 */
public interface IdCompletionCallback {
    void onComplete();
}
