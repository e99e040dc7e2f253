/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served): the error a failed load hands
 * its callback.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain, AdError cause) {
        super(code, message, domain, cause);
    }
}
