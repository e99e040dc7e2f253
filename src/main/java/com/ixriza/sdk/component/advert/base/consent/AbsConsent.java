package com.ixriza.sdk.component.advert.base.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixriza.sdk.component.advert.OMTAdInitParameters;
import com.ixriza.sdk.component.advert.base.listener.OnInitCompleteCallback;
import com.ixriza.sdk.component.advert.base.report.AdvertReport;

/**
 * The ad consent flow of an ad platform: gathering the user's consent, the privacy options form,
 * and starting the ads once ads may be requested. The one in use is AdMob's (UMP).
 */
public abstract class AbsConsent {

    /** Told when a consent step ends: success, and the form's error code and message if not. */
    public interface OnCompletionHandler {
        void onCompletion(boolean success, int code, String error);
    }

    private static AbsConsent instance;

    public static synchronized AbsConsent getInstance() {
        if (instance == null) {
            instance = new AdMobConsent();
        }
        return instance;
    }

    public abstract boolean canRequestAds(Activity activity);

    public abstract boolean isPrivacyOptionsRequired(Activity activity);

    public abstract void gatherConsentInfo(Activity activity, boolean isTagForUnderAgeOfConsent, int geography,
                                           String testDeviceIdentifiersCMP, OnCompletionHandler consentErrorCallback);

    public abstract void presentPrivacyOptions(Activity activity, OnCompletionHandler result);

    public abstract int consentStatus(Activity activity);

    public abstract void requestConsentInfo(Activity activity, boolean isTagForUnderAgeOfConsent, int geography,
                                            String testDeviceIdentifiersCMP, OnCompletionHandler consentErrorCallback);

    public abstract void loadAndPresentIfRequired(Activity activity, OnCompletionHandler result);

    public abstract void startWithParameters(Activity activity, OMTAdInitParameters parameters,
                                             OnInitCompleteCallback onInitCompleteCallback);

    public abstract void reset(Activity activity);

    /**
     * Reports the choice the user made on a consent form ("setting" the first time, "modify" from
     * the privacy options), as the form stored it in the IAB TCF keys of the default preferences:
     * whether GDPR applies where the user is, and the purpose consents.
     */
    protected void reportAdCmpoption(Activity activity, String optsource) {
        SharedPreferences tcf = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        String belongingArea = String.valueOf(tcf.getInt("IABTCF_gdprApplies", -1));
        String result = tcf.getString("IABTCF_PurposeConsents", "");
        AdvertReport.reportAdCmpoption(optsource, belongingArea, result);
    }
}
