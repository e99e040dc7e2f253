/*
 * Gives callers one entry point for the terms and privacy agreement flow: register a callback for
 * the agreement outcome, open the agreement page, read or record the consent state, and register a
 * strategy callback with the A/B test dispatcher.
 */
package com.ixriza.sdk.terms;

import com.ixriza.sdk.cmp.ixriza.ITermsPrivacyAgreementCallback;
import com.ixriza.sdk.cmp.ixriza.IxriZaConsentManager;
import com.ixriza.sdk.cmp.theme.CMPABTestDispatcher;

/**
 * Static facade with no state of its own. Every call is forwarded unchanged to IxriZaConsentManager
 * or CMPABTestDispatcher.
 */
public class IxriZaTerms {

    public static void registerTermsPrivacyAgreementCallback(ITermsPrivacyAgreementCallback termsPrivacyAgreementCallback) {
        IxriZaConsentManager.registerTermsPrivacyAgreementCallback(termsPrivacyAgreementCallback);
    }

    public static void showTermsPrivacyAgreementPage(boolean verticalScreen) {
        IxriZaConsentManager.showPolicyTerms(verticalScreen);
    }

    /**
     * The int is whatever IxriZaConsentManager.getConsentState reports; its codes are defined
     * there, so callers should compare against that class's values rather than literals.
     */
    public static int getTermsPrivacyAgreementResult() {
        return IxriZaConsentManager.getConsentState();
    }

    public static void setTermsPrivacyAgreementResult(boolean isClicked) {
        IxriZaConsentManager.updateConsent(isClicked);
    }

    public static void registerStrategyCallback(CMPABTestDispatcher.ITermsStrategyCallback strategyCallback) {
        CMPABTestDispatcher.registerTermsStrategyCallback(strategyCallback);
    }
}
