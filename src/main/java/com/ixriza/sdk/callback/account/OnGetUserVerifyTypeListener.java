package com.ixriza.sdk.callback.account;

import java.util.Map;

/**
 * Result of the account-deletion verify-type query: whether it succeeded and the data it returned.
 */
public interface OnGetUserVerifyTypeListener {
    void onResult(boolean isSuccess, Map<String, Object> data);
}
