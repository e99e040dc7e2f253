/*
 * Completion callback for an A/B test operation: success carries no data, while failure carries
 * the Throwable.
 */
package com.ixriza.sdk.component.abtest;

public interface ABTestCallback {
    void onSuccess();
    void onError(Throwable error);
}
