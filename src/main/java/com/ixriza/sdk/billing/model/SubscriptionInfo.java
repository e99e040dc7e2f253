package com.ixriza.sdk.billing.model;

/** One subscription of the user as the server's subscription query lists it (parsed by Gson). */
public class SubscriptionInfo {
    private String productId;

    public String getProductId() { return productId; }
}
