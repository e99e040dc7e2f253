package com.ixriza.sdk.callback.account;

import java.util.Map;

/**
 * Result of a safe-password server call: whether it succeeded and the data it returned.
 */
public interface OnSafePassAPIResultListener {
    void OnSafePassAPIResult(boolean isSuccess, Map<String, Object> data);
}
