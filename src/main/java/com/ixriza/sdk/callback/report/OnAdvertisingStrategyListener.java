package com.ixriza.sdk.callback.report;

import org.json.JSONObject;

/**
 * Result of an ad-strategy query: whether the request succeeded, whether the strategy rule
 * matched, and the server's response.
 */
public interface OnAdvertisingStrategyListener {
    void onAdvertisingStrategy(boolean success, boolean isMatchRule, JSONObject response);
}
