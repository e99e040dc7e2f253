/* Stand-in for the AppLovin SDK (applovin-sdk, not served): the user's consent as the app sets it. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static volatile Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent != null && hasUserConsent;
    }

    public static boolean isUserConsentSet(Context context) {
        return hasUserConsent != null;
    }
}
