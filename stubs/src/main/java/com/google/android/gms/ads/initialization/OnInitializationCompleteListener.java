/* Stand-in for Google Mobile Ads (play-services-ads, not served): told when MobileAds has started. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
