/*
 * Acts as a single entry point for ads and forwards every call to one registered
 * IAdvertPlatformInstance, returning fixed fallback results when none is registered.
 * registerPlatformInstance has to run before init. init then reads the preload timeout from server
 * config and starts that platform with the caller's configs; with no platform it calls back false
 * and reports the failure instead. Both branches then ask AdvertUnionIdManager to fetch. context
 * is only assigned in init, so checkConsentStatus, openConsentTestModel and openAdInspector must
 * not run before init while a platform is registered. A main-thread handler and a lazily created
 * executor are exposed for shared use.
 */
package com.ixriza.sdk.component.advert.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.listener.OnAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnAdPreloadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnCheckConsentCallback
import com.ixriza.sdk.component.advert.base.listener.OnInitCompleteCallback
import com.ixriza.sdk.component.advert.base.listener.OnInterstitialAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo
import com.ixriza.sdk.component.advert.base.report.AdvertReportES
import com.ixriza.sdk.component.advert.base.util.AdvertPlatform
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.core.util.Reflection
import com.ixriza.sdk.core.util.ThreadPool
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

class AdvertManager private constructor() {

    companion object {
        const val TAG = "advert"

        private val manager = AdvertManager()

        @JvmStatic
        fun getInstance(): AdvertManager {
            return manager
        }
    }

    private lateinit var context: Context

    /**
     * Null means no platform has been registered, and every forwarding method below checks this
     * before delegating.
     */
    private var adPlatformInstance : IAdvertPlatformInstance? = null // 广告平台实例

    // 广告加载超时时间，默认120秒
    var adLoadTimeoutSeconds = 120
        /**
         * Only setAdPreloadTimeoutBySetting writes this, during init, so callers read it but
         * cannot change it.
         */
        private set

    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Created on first access rather than when the singleton is built.
     */
    val infrequentlyExecutor: ExecutorService by lazy {
        ThreadPool.newCustomExecutor(
            0,
            Int.MAX_VALUE,
            60,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            "advert_loader",
            null,
        )
    }

    fun init(
        context: Context,
        mediationConfig: Map<String, Any>?,
        adConfig: Map<String, Any>?,
        initCallback: OnInitCompleteCallback?,
    ) {
        this.context = context

        // Runs before the platform's init, so adLoadTimeoutSeconds already holds any server value
        // by the time the platform starts.
        setAdPreloadTimeoutBySetting()


        LogUtil.d(TAG, "当前启用的广告平台是:" + adPlatformInstance?.javaClass?.toString())
        // The let block returns Unit, which is never null, so the elvis branch runs only when no
        // platform is registered.
        adPlatformInstance?.let {
            it.init(this.context, mediationConfig, adConfig, initCallback)
        }?:let {
            initCallback?.onInitComplete(false, null)
            // 如果初始化失败,则上报事件
            reportInitFail()
        }

        // Runs whether or not a platform was found.
        AdvertUnionIdManager.getInstance().fetchUnionId(this.context)
    }

    /**
     * Replaces any earlier instance; init only sees whatever is registered at the moment it runs.
     */
    fun registerPlatformInstance(platformInstance: IAdvertPlatformInstance) {
        adPlatformInstance = platformInstance
    }

    /**
     * 开始预加载广告
     */

    fun preLoadAd(adPreloadInfo: AdPreloadInfo, preloadCallback: OnAdPreloadResultCallback?) {
        // Wraps the single request in a one-element list so both entry points share the list path.
        preLoadAds(listOf(adPreloadInfo), preloadCallback)
    }

    fun preLoadAds(adPreloadInfos: List<AdPreloadInfo>, preloadCallback: OnAdPreloadResultCallback?) {
        adPlatformInstance?.preLoadAds(adPreloadInfos, preloadCallback)
    }

    fun preLoadInterstitialAds(adPreloadInfos: List<AdPreloadInfo>, preloadCallback: OnAdPreloadResultCallback?) {
        adPlatformInstance?.preLoadInterstitialAds(adPreloadInfos, preloadCallback)
    }

    fun startPreload() {
        adPlatformInstance?.startPreload()
    }

    fun startInterstitialPreload() {
        adPlatformInstance?.startInterstitialPreload()
    }

    /**
     * 加载广告
     */
    fun loadWithAdUnitID(adUnitID: String, callback: OnAdLoadResultCallback?, ext: Map<String, Any>? = null) {
        // With no platform the callback gets code -1 straight away instead of waiting for a load.
        adPlatformInstance?.let {
            it.loadWithAdUnitID(adUnitID, callback, ext)
        }?: callback?.onLoadComplete(null, AdvertError(-1, "ad platform is null!!"))
    }

    fun loadInterstitialWithAdUnitID(adUnitID: String, callback: OnAdLoadResultCallback?, ext: Map<String, Any>? = null) {
        adPlatformInstance?.let {
            it.loadInterstitialWithAdUnitID(adUnitID, callback, ext)
        }?: callback?.onLoadComplete(null, AdvertError(-1, "ad platform is null!!"))
    }

    /**
     * Overload for callers using the interstitial-specific callback type; it falls back the same
     * way on a missing platform.
     */
    fun loadInterstitialWithAdUnitID(adUnitID: String, callback: OnInterstitialAdLoadResultCallback?, ext: Map<String, Any>? = null) {
        adPlatformInstance?.let {
            it.loadInterstitialWithAdUnitID(adUnitID, callback, ext)
        }?: callback?.onLoadComplete(null, AdvertError(-1, "ad platform is null!!"))
    }

    /**
     * 结合平台广告id再次确认当前广告是否已经加载成功
     */
    fun isReady(
        adUnitID: String,
        placementId: String,
        uuid: String,
        ext: Map<String, Any>? = null
    ): ADRewardedAd? {
        // Null here means either no platform is registered or the platform itself reported the ad
        // as not ready.
        if (null == adPlatformInstance) {
            return null
        }
        return adPlatformInstance?.let {
            it.isReady(adUnitID, placementId, uuid, ext)
        }
    }

    fun isInterstitialReady(
        adUnitID: String,
        placementId: String,
        uuid: String,
        ext: Map<String, Any>? = null
    ) :ADInterstitialAd? {
        if (null == adPlatformInstance) {
            return null
        }
        return adPlatformInstance?.let {
            it.isInterstitialReady(adUnitID, placementId, uuid, ext)
        }
    }

    /**
     * 获取刷展位id
     */
    fun getPlacementId(): String? {
        // Stays null when no platform is registered.
        var placementID:String ?= null
        adPlatformInstance?.let {
            placementID = it.getPlacementId()
        }
        return  placementID
    }

    /**
     * 是否已经加载到广告缓存
     */
    fun hasLoadedAd(adUnitID: String): Boolean {
        // Reports false when no platform is registered.
        return adPlatformInstance?.hasLoadedAd(adUnitID) ?: false
    }

    fun hasLoadedInterstitialAd(adUnitID: String): Boolean {
        return adPlatformInstance?.hasLoadedInterstitialAd(adUnitID) ?: false
    }

    /**
     * 检查用户的同意弹框状态
     */
    fun checkConsentStatus(callback: OnCheckConsentCallback?) {
        // With no platform the callback receives false and status 2, the same value
        // getConsentStatus returns in that case.
        adPlatformInstance?.checkConsent(this.context, callback)?:callback?.onCheckConsentStatus(false, 2)
    }

    /**
     * 接受或者拒绝用户的广告追踪
     */
    fun setConsentStatus(status: Int) {
       adPlatformInstance?.setConsentStatus(status)
    }

    /**
     * 获取用户的同意弹框状态
     */
    fun getConsentStatus(): Int {
        adPlatformInstance?.let {
            return it.getConsentStatus()
        }
        // Fallback value used when no platform is registered, matching checkConsentStatus.
        return 2
    }

    /**
     * Use this method to configure test devices.
     * 为调试设备设置测试设备标识符。
     */
    fun setTestDeviceIdentifiers(testDeviceIds: List<String>) {
        adPlatformInstance?.setTestDeviceIdentifiers(testDeviceIds)
    }

    /**
     * 开启调试模式
     */
    fun openConsentTestModel() {
        adPlatformInstance?.openConsentTestModel(context)
    }

    fun setAppVolume(volume: Float) {
        adPlatformInstance?.setAppVolume(volume)
    }

    fun setAppMuted(sound: Boolean) {
        adPlatformInstance?.setAppMuted(sound)
    }
    
    fun openAdInspector(){
        adPlatformInstance?.openAdInspector(context)
    }

    // 初始化失败上报
    fun reportInitFail(){
        // Chooses the platform name for the failure report. If any configured module name contains
        // "huawei" in any case, for example "HuaweiAds", the name becomes Huawei's. A null config
        // or no matching module keeps the AdMob name.
        val sdkConfig = SDKConfigManager.getSDKConfig()
        // 默认上报ADMOB，如果启用了华为模块，则上报华为
        var platformName = AdvertPlatform.AdMob.platformName
        val modules = sdkConfig?.modules
        modules?.forEach {
            if (it.contains("huawei", true)) {
                platformName = AdvertPlatform.AdHuawei.platformName
            }
        }

        val exception = Exception("初始化广告平台失败：确认是否有配置")
        AdvertReportES.reportAdPlatformInit(platformName, exception)

    }

    // 获取当前广告平台的名称
    fun getAdvertPlatform(): String {
        // Empty string when no platform is registered.
        return adPlatformInstance?.getAdvertPlatform() ?: ""
    }

    private fun setAdPreloadTimeoutBySetting() {
        // Looks up getAdPreloadTimeout on the server config by reflection and accepts only a
        // String that parses to a positive Int. "30" sets 30 seconds, while "0", "abc" or a
        // non-String result keep the current value, which starts at 120. Reflection errors are
        // caught and logged instead of failing init.
        runCatching {
            val string = Reflection.invokeInstanceMethod(ServerConfigManager.getInstance().serverConfig, "getAdPreloadTimeout", null)
            if (string is String) {
                val intOrNull = string.toIntOrNull()
                if (intOrNull != null && intOrNull > 0) {
                    adLoadTimeoutSeconds = intOrNull
                }
            }
        }.onFailure {
            LogUtil.e(TAG, "getAdPreloadTimeout error: $it")
        }
    }
}
