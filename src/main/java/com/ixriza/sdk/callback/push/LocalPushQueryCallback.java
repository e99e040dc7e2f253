package com.ixriza.sdk.callback.push;

import java.util.List;
import java.util.Map;

/**
 * Receives the scheduled local notifications that match a query.
 */
public interface LocalPushQueryCallback {
    void onFindPush(List<Map<String, Object>> localPush);
}
