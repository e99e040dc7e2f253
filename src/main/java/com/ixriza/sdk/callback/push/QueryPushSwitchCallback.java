package com.ixriza.sdk.callback.push;

import com.ixriza.sdk.callback.push.bean.PushSwitchInfo;

import java.util.List;
import java.util.Map;

/**
 * Result of querying the player's push switches; a failure carries the error data.
 */
public interface QueryPushSwitchCallback {
    void onQuerySuccess(List<PushSwitchInfo> infoList);

    void onQueryFailed(Map<String, Object> map);
}
