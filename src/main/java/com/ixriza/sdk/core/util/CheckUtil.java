package com.ixriza.sdk.core.util;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;

/**
 * Guards for calls that need the SDK's start to have reached a stage. A call made too early is
 * logged; outside the release environment it also throws, so the game's developers see it.
 */
public class CheckUtil {

    public static void mustCallAfterSdkBasicallyInitialize() {
        mustReach(IxriZaCore.STAGE_BASE_FINISHED, "basic");
    }

    public static void mustCallAfterSdkFullyInitialize() {
        mustReach(IxriZaCore.STAGE_THIRD_PARTY_FINISHED, "full");
    }

    private static void mustReach(int stage, String name) {
        if (IxriZaCore.STAGE.get() >= stage) {
            return;
        }
        IllegalStateException e = new IllegalStateException("The SDK's " + name + " init has not completed (stage "
                + IxriZaCore.STAGE.get() + ")");
        IxriZaLogger.logError("common", e);
        if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
            throw e;
        }
    }
}
