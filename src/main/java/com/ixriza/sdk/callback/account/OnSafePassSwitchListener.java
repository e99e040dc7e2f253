/*
 * Callback that reports whether the safe-pass switch is now open (true) or closed (false).
 */
package com.ixriza.sdk.callback.account;

public interface OnSafePassSwitchListener {
    void onSafePassSwitch(boolean isOpen);
}
