package com.ixriza.sdk.billing.internal.google;

import android.app.Activity;
import android.content.Context;

/**
 * State of the Google flow that the reward and restore parts read: whether the flow was set up
 * with the game's activity (reward orders are only processed after that), and whether restore
 * keeps pre-registration reward orders instead of leaving them to the reward claim.
 */
public final class GoogleBillingHelper {
    private static Context appContext;

    private GoogleBillingHelper() {
    }

    public static void setup(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    public static boolean shouldProcess() {
        return appContext != null;
    }

    public static boolean isKeepRewardOrders() {
        // Nothing in this build turns keeping on: restore leaves reward orders to the claim.
        return false;
    }
}
