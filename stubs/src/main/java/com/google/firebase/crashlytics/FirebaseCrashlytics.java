/*
 * Stand-in for FirebaseCrashlytics (com.google.firebase:firebase-crashlytics, which no registry
 * reached here serves). Only the members the SDK calls: getInstance and the collection switch,
 * whose value is kept. No crash reports are sent.
 */
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
