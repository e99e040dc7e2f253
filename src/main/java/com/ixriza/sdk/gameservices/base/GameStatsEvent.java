/* A player game event for Game Stats: its name and its String, Boolean or Number properties. */
package com.ixriza.sdk.gameservices.base;

import java.util.Map;

public class GameStatsEvent {
    private final String eventName;
    private final Map<String, Object> properties;

    public GameStatsEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
