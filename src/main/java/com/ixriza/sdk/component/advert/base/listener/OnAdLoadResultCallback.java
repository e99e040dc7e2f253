package com.ixriza.sdk.component.advert.base.listener;

import com.ixriza.sdk.component.advert.base.exception.AdvertError;
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd;

/**
 * Receives the result of a rewarded ad load, ad and error together.
 */
public interface OnAdLoadResultCallback {

    /**
     * Called when loading of the ad has finished.
     *
     * @param ad    loaded ad object.
     * @param error loading error, if any.
     */
    void onLoadComplete(ADRewardedAd ad, AdvertError error);
}
