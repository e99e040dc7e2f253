/*
 * Implements the SDK's advertising-platform interface for AdMob as one shared instance. It
 * forwards rewarded-ad calls to one repository and interstitial calls to another, both created
 * along with the manager. init gives both repositories the context, applies AdMobConfig before and
 * after MobileAds.initialize, and then initializes registered sub-modules. Those sub-modules also
 * add network extras to interstitial requests and receive mute changes. placementId keeps whatever
 * value the latest isReady or isInterstitialReady call passed in. Consent calls go to
 * AdMobConsentManager.
 */
package com.ixriza.sdk.component.advert.admob

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.ixriza.sdk.component.advert.base.BaseAdvertRepository
import com.ixriza.sdk.component.advert.base.BaseInterstitialAdRepository
import com.ixriza.sdk.component.advert.base.IAdvertPlatformInstance
import com.ixriza.sdk.component.advert.base.listener.OnAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnAdPreloadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnCheckConsentCallback
import com.ixriza.sdk.component.advert.base.listener.OnInitCompleteCallback
import com.ixriza.sdk.component.advert.base.listener.OnInterstitialAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo
import com.ixriza.sdk.component.advert.base.util.AdvertPlatform

/**
 * The constructor is private, so the instance held by the companion is the only one.
 */
class AdMobManager private constructor() : IAdvertPlatformInstance {

    var adMobConfig: AdMobConfig = AdMobConfig()

    /**
     * Shared by both ad types: it is overwritten on every readiness check, whether for a rewarded
     * or an interstitial ad.
     */
    internal var placementId = ""

    companion object {
        private val manager = AdMobManager()

        @JvmStatic
        fun getInstance(): AdMobManager = manager
    }

    /**
     * Modules are called in the order they were registered; registering the same instance twice
     * makes each call reach it twice.
     */
    private val moduleInstanceList = mutableListOf<IAdMobModuleInstance>()
    private val rewardAdRepository: BaseAdvertRepository<ADRewardedAd> = AdMobRewardAdRepository()
    private val interstitialAdRepository: BaseInterstitialAdRepository = AdMobInterstitialAdRepository()

    override fun init(
        context: Context,
        mediationConfig: Map<String, Any>?,
        adConfig: Map<String, Any>?,
        initCallback: OnInitCompleteCallback?
    ) {
        rewardAdRepository.context = context
        interstitialAdRepository.context = context
        // adConfig is parsed first so that setConfigBeforeInit works on the new values.
        adMobConfig.initConfig(adConfig)
        adMobConfig.setConfigBeforeInit()
        // Runs asynchronously, so the listener below may fire after init has returned and after
        // setConfigAfterInit has run.
        MobileAds.initialize(context, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                val statusMap = initializationStatus.adapterStatusMap
                val data = mutableMapOf<String, Int>()
                val initResultMsgMap = mutableMapOf<String, String>()
                // Initialization counts as successful if at least one adapter is READY. Example:
                // adapters a READY and b NOT_READY give true with data {a=1, b=0}. An empty status
                // map gives false and empty data.
                var isInitSuccess = false
                if (statusMap.isNotEmpty()) {
                    for (name in statusMap.keys) {
                        // Entries with a null status are skipped and appear in neither map.
                        val status = statusMap[name] ?: continue
                        if (!isInitSuccess) {
                            if (status.initializationState == AdapterStatus.State.READY) {
                                isInitSuccess = true
                            }
                        }
                        data[name] = if (status.initializationState == AdapterStatus.State.READY) 1 else 0
                        initResultMsgMap[name] = "state = ${status.initializationState}; ${status.description}"
                    }
                }
                // The status text is reported before initCallback is told the result.
                reportInitES(context, initResultMsgMap)
                initCallback?.onInitComplete(isInitSuccess, data)
            }
        })
        // Runs as soon as initialize returns, without waiting for the completion listener.
        adMobConfig.setConfigAfterInit()
        // Only modules already registered at this point get initModule; modules registered later
        // are not initialized by this call.
        initAdMobSubModule(context, mediationConfig)
    }

    override fun preLoadAds(adPreloadInfos: List<AdPreloadInfo>, preloadCallback: OnAdPreloadResultCallback?) {
        rewardAdRepository.preloadAds(adPreloadInfos, preloadCallback)
    }

    override fun preLoadInterstitialAds(adPreloadInfos: List<AdPreloadInfo>, preloadCallback: OnAdPreloadResultCallback?) {
        interstitialAdRepository.preloadAds(adPreloadInfos, preloadCallback)
    }

    override fun startPreload() {
        rewardAdRepository.startPreload()
    }

    override fun startInterstitialPreload() {
        interstitialAdRepository.startPreload()
    }

    override fun loadWithAdUnitID(adUnitID: String, callback: OnAdLoadResultCallback?, ext: Map<String, Any>?) {
        rewardAdRepository.loadWithAdUnitID(adUnitID, callback, ext)
    }

    override fun loadInterstitialWithAdUnitID(adUnitID: String, callback: OnAdLoadResultCallback?, ext: Map<String, Any>?) {
        interstitialAdRepository.loadWithAdUnitID(adUnitID, callback, ext)
    }

    override fun loadInterstitialWithAdUnitID(adUnitID: String, callback: OnInterstitialAdLoadResultCallback?, ext: Map<String, Any>?) {
        interstitialAdRepository.loadInterstitialWithAdUnitID(adUnitID, callback, ext)
    }

    override fun isReady(
        adUnitID: String,
        placementId: String,
        uuid: String,
        ext: Map<String, Any>?
    ): ADRewardedAd? {
        // Saved before the lookup, so getPlacementId reflects this call even if no ad is ready.
        this.placementId = placementId
        return rewardAdRepository.isReady(adUnitID, placementId, uuid, ext)
    }

    override fun isInterstitialReady(
        adUnitID: String,
        placementId: String,
        uuid: String,
        ext: Map<String, Any>?
    ): ADInterstitialAd? {
        this.placementId = placementId
        return interstitialAdRepository.isReady(adUnitID, placementId, uuid, ext)
    }

    override fun getPlacementId(): String {
        return placementId
    }

    override fun hasLoadedAd(adUnitID: String): Boolean {
        return rewardAdRepository.hasLoadedAd(adUnitID)
    }

    override fun hasLoadedInterstitialAd(adUnitID: String): Boolean {
        return interstitialAdRepository.hasLoadedAd(adUnitID)
    }

    override fun checkConsent(context: Context, callback: OnCheckConsentCallback?) {
        AdMobConsentManager.getInstance().checkConsentStatus(context, callback)
    }

    override fun setConsentStatus(status: Int) {
        AdMobConsentManager.getInstance().setConsentStatus(status)
    }

    override fun getConsentStatus(): Int {
        return AdMobConsentManager.getInstance().getConsentStatus()
    }

    override fun setTestDeviceIdentifiers(testDeviceIds: List<String>) {
        val requestConfiguration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    override fun openConsentTestModel(context: Context) {
        // Uses the context that init stored on the rewarded repository, not the context argument;
        // nothing happens while that context is null.
        if (rewardAdRepository.context != null) {
            AdMobConsentManager.getInstance().openConsentTestModel(rewardAdRepository.context!!)
        }
    }

    override fun setAppVolume(volume: Float) {
        MobileAds.setAppVolume(volume)
    }

    override fun setAppMuted(sound: Boolean) {
        MobileAds.setAppMuted(sound)
        // After the global setting, the mute flag is also forwarded to every registered
        // sub-module.
        moduleInstanceList.forEach {
            it.setAppMuted(sound)
        }
    }

    override fun getAdvertPlatform(): String {
        return AdvertPlatform.AdMob.platformName
    }

    override fun openAdInspector(context: Context) {
        // The close callback is left empty, so the inspector's result is ignored.
        MobileAds.openAdInspector(context) {

        }
    }

    fun registerModuleInstance(instance: IAdMobModuleInstance) {
        moduleInstanceList.add(instance)
    }

    fun getRegisteredModuleInstance(): List<IAdMobModuleInstance> {
        // A copy is returned, so callers can iterate while further modules are registered.
        return moduleInstanceList.toList()
    }

    private fun reportInitES(context: Context, initStatusMap: Map<String, Any>) {
        // Stays "" if the lookup throws, including when metaData is null; it becomes null if the
        // meta-data key is absent.
        var appId: String? = ""
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            appId = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID")
        } catch (ignore: Exception) {
        }
        AdMobReportES.reportAdInit(appId, initStatusMap)
    }

    /**
     * Internal helpers for other AdMob classes in this package: they re-preload or remove ads in
     * the matching repository.
     */
    internal fun preloadWithUnitID(adUnitID: String) {
        rewardAdRepository.preloadWithUnitID(adUnitID)
    }

    internal fun removeAd(adRewardedAd: ADRewardedAd) {
        rewardAdRepository.removeAd(adRewardedAd)
    }

    internal fun removeInterstitialAd(ad: ADInterstitialAd) {
        interstitialAdRepository.removeAd(ad)
    }

    internal fun preloadInterstitialWithUnitID(adUnitID: String) {
        interstitialAdRepository.preloadWithUnitID(adUnitID)
    }

    private fun initAdMobSubModule(context: Context, config: Map<String, Any>?) {
        moduleInstanceList.forEach {
            it.initModule(context, config)
        }
    }
}
