package com.ixriza.sdk.component.threadmonitor;

import java.util.Map;

/**
 * Hears from the thread monitor: a failure of the monitor itself, or a thread count at or above
 * the limit, with the count and thread names as labels.
 */
public interface ThreadMonitorCallback {
    void onError(Throwable throwable);

    void onLimitTriggered(Map<String, String> labels);
}
