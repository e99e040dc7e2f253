package com.ixriza.sdk.callback.account;

import java.util.Map;

/**
 * Result of the account-deletion check: whether it succeeded and the data it returned.
 */
public interface OnCheckUserDeletionListener {
    void onResult(boolean isSuccess, Map<String, Object> data);
}
