/*
 * Sorts an activity launch into a mode label, with a confidence level, the kind of referrer and
 * the stage at which it was captured. There are two entry points, and both feed the same classify.
 * One runs when the main activity is created and asks the activity for its referrer; the other
 * runs on a later new intent and reads the referrer from the intent's extras. classify tests
 * signals in a fixed priority order and the first match wins. A null intent or any thrown error
 * gives an all-unknown snapshot tagged with the stage.
 */
package com.ixriza.sdk.core.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

final class LaunchModeCollector {

    /**
     * Package-visible, unlike the other constants, so other classes in the package can use the
     * key; a true value here is the only signal rated high confidence.
     */
    static final String EXTRA_IXRIZA_NOTIFICATION = "com.ixriza.sdk.extra.LAUNCH_FROM_NOTIFICATION";
    private static final String MODE_NOTIFICATION = "notification";
    private static final String MODE_PLAY_STORE = "play_store";
    private static final String MODE_RECENT_TASK = "recent_task";
    private static final String MODE_DEEP_LINK = "deep_link";
    private static final String MODE_LAUNCHER = "launcher";
    private static final String MODE_EXTERNAL_INTENT = "external_intent";
    private static final String MODE_UNKNOWN = "unknown";

    private LaunchModeCollector() {
    }

    static final class Snapshot {
        final String mode;
        final String confidence;
        final String referrerType;
        final String captureStage;

        Snapshot(String mode, String confidence, String referrerType, String captureStage) {
            this.mode = mode;
            this.confidence = confidence;
            this.referrerType = referrerType;
            this.captureStage = captureStage;
        }

        static Snapshot unknown(String captureStage) {
            return new Snapshot(MODE_UNKNOWN, "unknown", "unknown", captureStage);
        }
    }

    static Snapshot capture(Activity activity) {
        if (activity == null) return Snapshot.unknown("main_activity_on_create");
        try {
            Uri referrer = activity.getReferrer();
            return classify(activity.getIntent(), referrer, "main_activity_on_create");
        } catch (Throwable ignored) {
            return Snapshot.unknown("main_activity_on_create");
        }
    }

    static Snapshot capture(Intent intent) {
        try {
            // A new intent has no activity to ask for its referrer, so the referrer is pulled from
            // the intent's extras instead.
            return classify(intent, getIntentReferrer(intent), "on_new_intent");
        } catch (Throwable ignored) {
            return Snapshot.unknown("on_new_intent");
        }
    }

    private static Snapshot classify(
            Intent intent,
            Uri referrer,
            String captureStage
    ) {
        if (intent == null) return Snapshot.unknown(captureStage);

        String referrerType = getReferrerType(referrer);
        // Order matters: a notification-tagged intent that also came from history is still
        // reported as notification, and a store referrer wins over launcher flags, so reordering
        // these checks changes results.
        if (intent.getBooleanExtra(EXTRA_IXRIZA_NOTIFICATION, false)) {
            return new Snapshot(MODE_NOTIFICATION, "high", referrerType, captureStage);
        }
        if (isPlayStoreReferrer(referrer)) {
            return new Snapshot(MODE_PLAY_STORE, "medium", referrerType, captureStage);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return new Snapshot(MODE_RECENT_TASK, "medium", referrerType, captureStage);
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_BROWSABLE)
                && intent.getData() != null) {
            return new Snapshot(MODE_DEEP_LINK, "medium", referrerType, captureStage);
        }
        if (Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return new Snapshot(MODE_LAUNCHER, "medium", referrerType, captureStage);
        }
        // Fallback: any referrer or non-empty action still counts as an external launch at low
        // confidence; an intent with neither, e.g. a bare explicit intent, is unknown.
        if (referrer != null || !TextUtils.isEmpty(intent.getAction())) {
            return new Snapshot(MODE_EXTERNAL_INTENT, "low", referrerType, captureStage);
        }
        return Snapshot.unknown(captureStage);
    }

    private static Uri getIntentReferrer(Intent intent) {
        // A Uri under EXTRA_REFERRER is preferred; any other object type there is ignored, and the
        // string name extra is parsed instead.
        if (intent == null || intent.getExtras() == null) return null;
        Object extra = intent.getExtras().get(Intent.EXTRA_REFERRER);
        if (extra instanceof Uri) return (Uri) extra;
        String name = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (!TextUtils.isEmpty(name)) {
            try {
                return Uri.parse(name);
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    private static String getReferrerType(Uri referrer) {
        if (referrer == null) return "none";
        String scheme = referrer.getScheme();
        // Scheme comparison ignores case, e.g. "HTTPS" counts as web; a null or other scheme gives
        // "unknown".
        if ("android-app".equalsIgnoreCase(scheme)) return "android_app";
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) return "web";
        return "unknown";
    }

    private static boolean isPlayStoreReferrer(Uri referrer) {
        return referrer != null
                && "android-app".equalsIgnoreCase(referrer.getScheme())
                && "com.android.vending".equalsIgnoreCase(referrer.getHost());
    }
}
