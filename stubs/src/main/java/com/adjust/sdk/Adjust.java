/*
 * Stand-in for Adjust's static entry point (com.adjust.sdk:adjust-android, which no registry
 * reached here serves). Only the member the SDK calls: trackThirdPartySharing. There is no Adjust
 * backend: the last sharing setting is kept.
 */
package com.adjust.sdk;

public final class Adjust {

    private static volatile AdjustThirdPartySharing lastThirdPartySharing;

    private Adjust() {
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        lastThirdPartySharing = thirdPartySharing;
    }
}
