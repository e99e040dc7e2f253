package com.ixriza.sdk.component.advert.base.listener;

import java.util.Map;

/**
 * Receives the end of the ad platform's init: success, and each adapter's state (1 ready, 0 not),
 * or null when no platform started.
 */
public interface OnInitCompleteCallback {

    void onInitComplete(boolean success, Map<String, Integer> status);
}
