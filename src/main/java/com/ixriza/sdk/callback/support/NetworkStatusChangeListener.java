package com.ixriza.sdk.callback.support;

/**
 * Receives the new network status on each change.
 */
public interface NetworkStatusChangeListener {
    void onNetworkStatusChanged(int status);
}
