/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics,
 * which no registry reached here serves). Only the members the SDK calls: getInstance, the
 * consent setting with its two enums, the collection switch, logEvent and the event and parameter
 * names used. There is no analytics backend: the consent and switch are kept, and logged events
 * are recorded in order.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    public enum ConsentType {
        AD_STORAGE,
        ANALYTICS_STORAGE,
        AD_USER_DATA,
        AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED,
        DENIED
    }

    public static final class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String SELECT_CONTENT = "select_content";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";

        private Event() {
        }
    }

    public static final class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String CONTENT_TYPE = "content_type";

        private Param() {
        }
    }

    private static volatile FirebaseAnalytics instance;

    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private final List<String> loggedEvents = new ArrayList<>();
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * Kept as "name" or "name bundle" while collection is on, like Firebase drops events when it
     * is off.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            loggedEvents.add(params == null ? name : name + " " + params);
        }
    }

    /** The events logged so far, in order. */
    public synchronized List<String> loggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
