package com.ixriza.sdk.component.toolkit.notch.callback;

import com.ixriza.sdk.component.toolkit.notch.model.NotchProperty;

/**
 * Receives the notch of the screen once the window can tell it, or why it cannot.
 */
public interface OnNotchScreenListener {
    void onNotchComplete(NotchProperty notchProperty);

    void onNotchError(int errorCode, String errorMsg);
}
