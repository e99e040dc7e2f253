/*
 * ARouter-provided contract that reports an event type together with a map of event data.
 */
package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface NonsensitiveReportProviderService extends IProvider {
    void reportNonsensitive(String eventType, Map<String, Object> data);
}
