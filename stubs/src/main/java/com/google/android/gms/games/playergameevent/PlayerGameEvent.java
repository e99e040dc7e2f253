/* Stand-in for Play Games v2's PlayerGameEvent and its Builder (see PlayGamesStandIn). */
package com.google.android.gms.games.playergameevent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayerGameEvent {
    private final String eventName;
    private final Map<String, Object> properties;

    private PlayerGameEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        this.properties = Collections.unmodifiableMap(properties);
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public static final class Builder {
        private final String eventName;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, boolean value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, long value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, double value) {
            properties.put(name, value);
            return this;
        }

        public PlayerGameEvent build() {
            return new PlayerGameEvent(eventName, new LinkedHashMap<>(properties));
        }
    }
}
