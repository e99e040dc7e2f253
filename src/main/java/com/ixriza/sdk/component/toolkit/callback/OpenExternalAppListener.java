package com.ixriza.sdk.component.toolkit.callback;

/**
 * Receives whether an app could be opened for the link.
 */
public interface OpenExternalAppListener {
    void openResult(boolean success);
}
