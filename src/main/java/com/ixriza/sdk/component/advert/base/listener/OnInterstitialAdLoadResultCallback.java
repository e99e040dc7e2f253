package com.ixriza.sdk.component.advert.base.listener;

import com.ixriza.sdk.component.advert.base.exception.AdvertError;
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd;

/**
 * Receives the result of an interstitial ad load, ad and error together.
 */
public interface OnInterstitialAdLoadResultCallback {

    /**
     * Called when loading of the ad has finished.
     *
     * @param ad    loaded ad object.
     * @param error loading error, if any.
     */
    void onLoadComplete(ADInterstitialAd ad, AdvertError error);
}
