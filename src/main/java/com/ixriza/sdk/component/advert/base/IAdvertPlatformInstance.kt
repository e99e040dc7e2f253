/*
 * Defines what each ad-network adapter provides: its platform name and placement, test and consent
 * settings, and setup through init with mediation and ad config maps. It also covers loading and
 * preloading of rewarded and interstitial ads, and lookup of ad objects ready to show. Load and
 * preload results arrive through callbacks. hasLoadedAd, isReady and their interstitial versions
 * ask about ads the adapter already holds.
 */
package com.ixriza.sdk.component.advert.base

import android.content.Context

import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.listener.OnAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnAdPreloadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnCheckConsentCallback
import com.ixriza.sdk.component.advert.base.listener.OnInitCompleteCallback
import com.ixriza.sdk.component.advert.base.listener.OnInterstitialAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo

interface IAdvertPlatformInstance {
    
    fun getAdvertPlatform(): String
    
    fun getPlacementId(): String

    fun setTestDeviceIdentifiers(testDeviceIds: List<String>)

    fun setConsentStatus(consentStatus: Int)

    fun getConsentStatus(): Int

    fun init(
        context: Context,
        mediationConfig: Map<String, Any>?,
        adConfig: Map<String, Any>?,
        initCallback: OnInitCompleteCallback?
    )

    /**
     * Returns a rewarded ad object for the unit when one can be shown, otherwise null.
     */
    fun isReady(adUnitID: String, placementId: String, uuid: String, ext: Map<String, Any>? = null): ADRewardedAd?

    fun loadWithAdUnitID(adUnitID: String, callback: OnAdLoadResultCallback?, ext: Map<String, Any>? = null)

    /**
     * This overload differs from the next one only by callback type, so a bare null callback
     * argument needs a cast to pick one.
     */
    fun loadInterstitialWithAdUnitID(adUnitID: String, callback: OnAdLoadResultCallback?, ext: Map<String, Any>? = null)

    /**
     * The default body fails at once with code -1 and names the platform, so adapters without
     * typed interstitial loading need not override it.
     */
    fun loadInterstitialWithAdUnitID(adUnitID: String, callback: OnInterstitialAdLoadResultCallback?, ext: Map<String, Any>? = null) {
        callback?.onLoadComplete(null, AdvertError(-1, "interstitial ad unsupported by " + getAdvertPlatform()))
    }

    fun openConsentTestModel(context: Context)

    fun checkConsent(activity: Context, consentCallback: OnCheckConsentCallback?)

    fun openAdInspector(context: Context)

    fun hasLoadedInterstitialAd(adUnitID: String): Boolean

    fun isInterstitialReady(
        adUnitID: String,
        placementId: String,
        uuid: String,
        ext: Map<String, Any>? = null
    ): ADInterstitialAd?

    /**
     * 完成最新的广告配置后进行广告的预加载，单次预加载
     */
    fun preLoadAds(adPreloadInfos: List<AdPreloadInfo>, preloadCallback: OnAdPreloadResultCallback?)

    /**
     * Interstitial counterpart of the single-pass preload above.
     */
    fun preLoadInterstitialAds(adPreloadInfos: List<AdPreloadInfo>, preloadCallback: OnAdPreloadResultCallback?)

    fun hasLoadedAd(adUnitID: String): Boolean

    /**
     * 开启预加载，持续预加载
     */
    fun startPreload()

    /**
     * Interstitial counterpart of startPreload.
     */
    fun startInterstitialPreload()

    fun setAppVolume(volume: Float)

    fun setAppMuted(muted: Boolean)
}
