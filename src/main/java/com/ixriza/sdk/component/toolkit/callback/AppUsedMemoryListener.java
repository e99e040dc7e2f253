package com.ixriza.sdk.component.toolkit.callback;

/**
 * Receives the memory the app uses, in MB.
 */
public interface AppUsedMemoryListener {
    void onUsedMemory(int usedMemory);
}
