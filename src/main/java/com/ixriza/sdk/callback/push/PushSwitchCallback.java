package com.ixriza.sdk.callback.push;

import java.util.Map;

/**
 * Result of setting a push switch; a failure carries the error data.
 */
public interface PushSwitchCallback {
    void onPushSwitchSuccess();

    void onPushSwitchFailed(Map<String, Object> map);
}
