/*
 * Translates a Play Billing response code into the SDK's numeric result with one switch and no
 * state, so the same code always gives the same number.
 */
package com.ixriza.sdk.billing.internal.google;

import com.android.billingclient.api.BillingClient;

/** Maps a Play Billing response code to the SDK's pay result code, as onPurchasesUpdated answers the game. */
public final class ResultCodeMapper {
    private ResultCodeMapper() {
    }

    public static int toResult(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // OK is the only code that maps to 0.
                return 0;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return 1;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return 2;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return 3;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return 4;
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
            // Network errors and an unavailable service both give 6, so the game cannot tell them
            // apart.
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return 6;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return 7;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return 8;
            default:
                // Every code not listed, such as ERROR or SERVICE_DISCONNECTED, becomes 5.
                return 5;
        }
    }
}
