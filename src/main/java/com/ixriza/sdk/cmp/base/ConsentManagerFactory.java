package com.ixriza.sdk.cmp.base;

import com.ixriza.sdk.cmp.ixriza.IxriZaConsentManager;

/**
 * Gives the consent manager the SDK runs with: the in-house IxriZaConsentManager.
 */
public final class ConsentManagerFactory {
    private ConsentManagerFactory() {}

    public static IConsentManager<?> getConsentManager() {
        return IxriZaConsentManager.INSTANCE;
    }
}
