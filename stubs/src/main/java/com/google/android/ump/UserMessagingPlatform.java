/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump, not served). An update
 * works out whether the user is where consent is asked for (GDPR): a test device's debug
 * geography decides, else the country of the device's locale (EEA, UK, Switzerland); a request
 * tagged under the age of consent asks for none. It fails when the manifest has no
 * com.google.android.gms.ads.APPLICATION_ID, as the real one cannot read the publisher's
 * settings then. Where consent is asked for, the form is a dialog with "Consent" and "Do not
 * consent"; either choice obtains the status and writes the IAB TCF keys (IABTCF_gdprApplies,
 * IABTCF_PurposeConsents) into the app's default preferences, as the real form does. The state is
 * kept in the app's preferences; reset clears it.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class UserMessagingPlatform {

    private static final Set<String> CONSENT_REGION = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));
    private static final String PREFS = "com.google.android.ump";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_GDPR = "gdpr_applies";
    private static final int PURPOSES = 10;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new Info(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        Info info = new Info(activity.getApplicationContext());
        if (info.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        showForm(activity, info, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        Info info = new Info(activity.getApplicationContext());
        if (info.getPrivacyOptionsRequirementStatus()
                != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(FormError.INVALID_OPERATION,
                    "Privacy options form is not required."));
            return;
        }
        showForm(activity, info, listener);
    }

    private static void showForm(Activity activity, Info info,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("This app asks for your consent to use your personal data to show you personalised ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (d, w) -> {
                    info.obtain(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (d, w) -> {
                    info.obtain(false);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }

    private static final class Info implements ConsentInformation {
        private final Context context;
        private final SharedPreferences prefs;

        Info(Context context) {
            this.context = context;
            this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        private SharedPreferences tcf() {
            return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }

        /**
         * Both listeners run on the calling thread before this returns and the activity goes
         * unused, whereas the UMP SDK answers asynchronously once its server replies.
         */
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            if (!hasAppId()) {
                onFailure.onConsentInfoUpdateFailure(new FormError(FormError.INTERNAL_ERROR,
                        "Publisher misconfiguration: failed to read the app ID from the manifest."));
                return;
            }
            boolean gdpr;
            ConsentDebugSettings debug = params.getConsentDebugSettings();
            if (debug != null && debug.isTestDevice()
                    && debug.getDebugGeography() != ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
                gdpr = debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            } else {
                Locale locale = context.getResources().getConfiguration().getLocales().get(0);
                gdpr = CONSENT_REGION.contains(locale.getCountry().toUpperCase(Locale.ROOT));
            }
            int status = getConsentStatus();
            if (!gdpr || params.isTagForUnderAgeOfConsent()) {
                status = ConsentStatus.NOT_REQUIRED;
                tcf().edit().putInt("IABTCF_gdprApplies", 0).apply();
            } else if (status != ConsentStatus.OBTAINED) {
                status = ConsentStatus.REQUIRED;
            }
            prefs.edit().putInt(KEY_STATUS, status).putBoolean(KEY_GDPR, gdpr).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        }

        private boolean hasAppId() {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return ai.metaData != null && ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID") != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        void obtain(boolean consented) {
            char[] purposes = new char[PURPOSES];
            Arrays.fill(purposes, consented ? '1' : '0');
            prefs.edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED).apply();
            tcf().edit().putInt("IABTCF_gdprApplies", 1)
                    .putString("IABTCF_PurposeConsents", new String(purposes)).apply();
        }

        @Override
        public int getConsentStatus() {
            return prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
        }

        @Override
        public boolean canRequestAds() {
            int status = getConsentStatus();
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        /**
         * Only the stored region flag decides, so a user tagged under the age of consent in a
         * consent region still gets REQUIRED; the UMP SDK takes this status from its server's
         * answer.
         */
        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            if (!prefs.contains(KEY_GDPR)) {
                return PrivacyOptionsRequirementStatus.UNKNOWN;
            }
            return prefs.getBoolean(KEY_GDPR, false)
                    ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public void reset() {
            prefs.edit().clear().apply();
            tcf().edit().remove("IABTCF_gdprApplies").remove("IABTCF_PurposeConsents").apply();
        }
    }
}
