package com.ixriza.sdk.callback.account;

/**
 * Receives the id-card authentication countdown and whether its hint should show.
 */
public interface IdCardAuthListener {
    void onCountDownUpdated(int countDown, boolean needShowCountDown);
}
