/*
 * Each method fetches AbsConsent.getInstance() anew and forwards its arguments unchanged, and the
 * two boolean queries return that instance's answer as is. The facade holds no state of its own,
 * so any order of calls the consent flow needs is up to the AbsConsent instance.
 */
package com.ixriza.sdk.component.advert;

import android.app.Activity;

import com.ixriza.sdk.component.advert.base.consent.AbsConsent;
import com.ixriza.sdk.component.advert.base.listener.OnInitCompleteCallback;

/**
 * Static facade of the ad consent flow for the game (IxriZaAdRPCBridge): each call goes to the
 * consent flow of the ad platform in use.
 */
public class OMTAdConsent {

    /**
     * Geography and testDeviceIdentifier pass through as given, and the caller's handler is passed
     * on without a wrapper, so the result reaches it straight from the consent instance.
     */
    public static void gatherConsentInfo(Activity activity, boolean isTagForUnderAgeOfConsent, int geography,
                                         String testDeviceIdentifier, AbsConsent.OnCompletionHandler handler) {
        AbsConsent.getInstance().gatherConsentInfo(activity, isTagForUnderAgeOfConsent, geography, testDeviceIdentifier, handler);
    }

    public static void presentPrivacyOptions(Activity activity, AbsConsent.OnCompletionHandler handler) {
        AbsConsent.getInstance().presentPrivacyOptions(activity, handler);
    }

    public static boolean canRequestAds(Activity activity) {
        return AbsConsent.getInstance().canRequestAds(activity);
    }

    public static boolean isPrivacyOptionsRequired(Activity activity) {
        return AbsConsent.getInstance().isPrivacyOptionsRequired(activity);
    }

    public static void reset(Activity activity) {
        AbsConsent.getInstance().reset(activity);
    }

    /**
     * Takes the whole OMTAdInitParameters, whose CMP settings sit beside the mediation info and
     * configuration, so one call carries both the consent settings and the ad init settings.
     */
    public static void startWithParameters(Activity activity, OMTAdInitParameters parameters, OnInitCompleteCallback callback) {
        AbsConsent.getInstance().startWithParameters(activity, parameters, callback);
    }
}
