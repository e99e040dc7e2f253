package com.ixriza.sdk.cmp.ixriza;

/**
 * Told the outcome of the terms and privacy agreement: true once the user agreed, false on a
 * refusal.
 */
public interface ITermsPrivacyAgreementCallback {
    void onCallback(boolean isAgree);
}
