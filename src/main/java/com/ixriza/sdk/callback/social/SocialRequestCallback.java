/*
 * Reports the outcome of a social request: a message on success, or the throwable on failure.
 */
package com.ixriza.sdk.callback.social;

public interface SocialRequestCallback {

    void onSuccess(String msg);

    void onFailed(Throwable throwable);
}
