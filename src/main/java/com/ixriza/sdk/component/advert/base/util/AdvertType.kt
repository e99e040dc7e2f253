/*
 * Pairs each supported ad format with its string type name.
 */
package com.ixriza.sdk.component.advert.base.util

enum class AdvertType(val adType: String) {
    Reward("RewardedAd"), //激励广告
    Interstitial("InterstitialAd")// 插屏广告

}
