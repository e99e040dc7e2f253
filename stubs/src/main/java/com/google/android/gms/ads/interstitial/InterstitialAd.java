/*
 * Stand-in for Google Mobile Ads' interstitial ad (play-services-ads, not served); loading and
 * showing as FullScreenAd says.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        FullScreenAd.load(context, adUnitId, adRequest, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
