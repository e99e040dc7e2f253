package com.ixriza.sdk.callback.push;

import java.util.Map;

/**
 * Called when a local notification is opened. isBackground is 1 when the app was in the
 * background, 0 when in the foreground.
 */
public interface LocalPushHandleCallback {
    void onHandlePush(int isBackground, Map<String, Object> content);
}
