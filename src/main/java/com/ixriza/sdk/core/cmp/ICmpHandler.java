package com.ixriza.sdk.core.cmp;

/**
 * A third-party component that takes the user's consent from the CMP.
 */
public interface ICmpHandler {

    void applyConsent(boolean isConsent);
}
