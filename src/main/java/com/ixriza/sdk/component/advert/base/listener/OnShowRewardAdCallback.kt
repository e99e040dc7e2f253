/*
 * Receives the stages of showing a rewarded ad, including the reward being earned. rewardedAd
 * reports a failure with its AdvertError, and rewardedAdSkipped carries an optType string.
 */
package com.ixriza.sdk.component.advert.base.listener

import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd

interface OnShowRewardAdCallback {

    fun rewardedAdDidPresent(ad: ADRewardedAd)

    fun rewardedAdDidDismiss(ad: ADRewardedAd)

    fun rewardedAdCancelled(ad: ADRewardedAd)

    fun rewardedAdUserDidEarnReward(ad: ADRewardedAd)

    fun rewardedAd(ad: ADRewardedAd, error: AdvertError)

    fun rewardedAdSkipped(ad: ADRewardedAd, optType: String)
    
}
