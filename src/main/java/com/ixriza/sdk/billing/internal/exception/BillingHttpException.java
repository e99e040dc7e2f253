package com.ixriza.sdk.billing.internal.exception;

/** The billing server has not decided on an order yet (or answered nothing): the request is retried. */
public class BillingHttpException extends Exception {
    public BillingHttpException(String message) {
        super(message);
    }
}
