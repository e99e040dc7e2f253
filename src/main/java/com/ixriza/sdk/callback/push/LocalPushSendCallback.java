package com.ixriza.sdk.callback.push;

/**
 * Result of scheduling a local notification, with a message describing the outcome.
 */
public interface LocalPushSendCallback {
    void onSendPush(boolean isSuccess, String message);
}
