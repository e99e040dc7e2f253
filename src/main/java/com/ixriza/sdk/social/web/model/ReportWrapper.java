package com.ixriza.sdk.social.web.model;

import java.util.Map;

/**
 * The params of a page's reportInfo / reportError request: the event name and the fields to log
 * with it.
 */
public class ReportWrapper {

    private String eventName;
    private Map<String, Object> extraMap;

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }
}
