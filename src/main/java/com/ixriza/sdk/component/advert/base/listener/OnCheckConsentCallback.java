package com.ixriza.sdk.component.advert.base.listener;

/**
 * Receives the user's ad consent status: 1 required, 2 not required, 3 obtained, 0 unknown.
 */
public interface OnCheckConsentCallback {

    void onCheckConsentStatus(boolean success, int status);
}
