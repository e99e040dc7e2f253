package com.ixriza.sdk.component.daemon;

/**
 * Receives a daemon check: how many checks failed, and what they found.
 */
public interface SDKDaemonCallback {
    void onResult(int danger, String result);
}
