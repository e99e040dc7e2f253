/*
 * Receives the stages of showing an interstitial ad: present, dismiss, cancel and click. It also
 * has interstitialAd, which reports a failure with its AdvertError. Each call carries the ad
 * concerned.
 */
package com.ixriza.sdk.component.advert.base.listener

import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd

interface OnShowInterstitialAdCallback {

    fun interstitialAdDidPresent(interstitialAd: ADInterstitialAd)
    fun interstitialAdDidDismiss(interstitialAd: ADInterstitialAd)
    fun interstitialAdCancelled(interstitialAd: ADInterstitialAd)
    fun interstitialAdDidClick(interstitialAd: ADInterstitialAd)
    fun interstitialAd(interstitialAd: ADInterstitialAd, error: AdvertError)
}
