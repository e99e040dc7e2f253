/*
 * Stand-in for Adjust's AdjustThirdPartySharing (com.adjust.sdk:adjust-android, which no registry
 * reached here serves). Only the members the SDK calls: the constructor and granular options,
 * kept per partner.
 */
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustThirdPartySharing {

    private final Boolean isEnabled;
    private final Map<String, Map<String, String>> granularOptions = new HashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        if (partnerName == null || key == null || value == null) {
            return;
        }
        Map<String, String> options = granularOptions.get(partnerName);
        if (options == null) {
            options = new HashMap<>();
            granularOptions.put(partnerName, options);
        }
        options.put(key, value);
    }
}
