/*
 * Sink for named events with key-value data, split into separate log and business reporting
 * channels.
 */
package com.ixriza.sdk.component;

import java.util.Map;

public interface EventReporter {
    void onReportLog(String eventName, Map<String, ? extends Object> data);
    void onReportBiz(String eventName, Map<String, ? extends Object> data);
}
