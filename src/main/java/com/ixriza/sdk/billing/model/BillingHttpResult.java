package com.ixriza.sdk.billing.model;

/**
 * The server's verdict on a receipt. status: 1 valid (paid), 2 and 4 closed already (consume
 * without paying again), 3 not decided yet (retry); anything else fails the order.
 * repeatVerify: the order was verified before, so revenue is not reported again.
 */
public class BillingHttpResult {
    private int status;
    private boolean repeatVerify;

    public int getStatus() { return status; }
    public boolean isRepeatVerify() { return repeatVerify; }
}
