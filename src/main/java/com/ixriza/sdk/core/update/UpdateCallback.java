package com.ixriza.sdk.core.update;

/**
 * Told how the game's in-app update flow ended.
 */
public interface UpdateCallback {
    void onCancel();

    void onComplete();
}
