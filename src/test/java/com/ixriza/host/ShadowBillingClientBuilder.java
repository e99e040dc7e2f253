package com.ixriza.host;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayBillingStandIn;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part of Play Billing: the library's own client binds to the Play Store, which
 * Robolectric does not have, so the builder hands the app the billing stand-in (stubs/,
 * PlayBillingStandIn) with the app's purchase listener instead.
 */
@Implements(BillingClient.Builder.class)
public class ShadowBillingClientBuilder {

    @RealObject
    private BillingClient.Builder realBuilder;

    private PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return realBuilder;
    }

    @Implementation
    protected BillingClient build() {
        return new PlayBillingStandIn(listener);
    }
}
