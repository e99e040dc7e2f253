package com.ixriza.sdk.user.base;

import java.util.Map;

/**
 * Told the result of one account call made for the game: code 0 success, 1 failure, with its data.
 */
public interface OnUserApiCallbackListener {
    void onUserActionResult(int code, Map<String, Object> data);
}
