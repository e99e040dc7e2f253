/*
 * Loads one AdMob rewarded ad synchronously for a preload slot. loadAd posts the request to
 * AdvertManager's mainHandler, then blocks on a latch until a callback or error path counts it
 * down, or until the wait times out. Each outcome stores an AdLoadResultInfo and, apart from the
 * cancel path, is reported. loadAd then sets expired under the loader's lock and returns the
 * stored result, so a success callback that arrives later is dropped.
 */
package com.ixriza.sdk.component.advert.admob

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.ixriza.sdk.component.advert.base.AdvertManager
import com.ixriza.sdk.component.advert.base.BaseAdLoader
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.model.AdLoadResultInfo
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo
import com.ixriza.sdk.component.advert.base.util.DateUtil
import com.ixriza.sdk.component.util.LogUtil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AdMobRewardLoader(context: Context?, adPreloadInfo: AdPreloadInfo, isCancel: Boolean = false): BaseAdLoader(context, adPreloadInfo, isCancel) {

    /**
     * Written on the handler side and read by loadAd after the latch; it stays null if nothing has
     * finished by then.
     */
    var adLoadResultInfo : AdLoadResultInfo? = null

    /**
     * Read once when the loader is built; used in seconds for the latch wait and multiplied by
     * 1000 for the HTTP timeout.
     */
    private val httpTimeoutSeconds = AdvertManager.getInstance().adLoadTimeoutSeconds

    // Set under the loader's lock once loadAd has taken its result.
    private var expired = false

    /**
     * Blocks the calling thread, so it must not run on the handler's own thread, or the posted
     * block could not start until the wait had ended.
     */
    override fun loadAd(): AdLoadResultInfo? {
        if(context == null){
            reportAdPreload(DateUtil.getCurrentTimeBySeconds(), null, AdvertError.otherError)
            return AdLoadResultInfo(adPreloadInfo.adUnitID, null, 0, AdvertError.otherError, null, false)
        }
        try {
            val countDownLatch = CountDownLatch(1)
            requestAd(countDownLatch)
            // Waits five seconds past the HTTP timeout, so a 10 s timeout gives a 15 s wait; the
            // result of await is ignored, so a timeout falls through to whatever is stored.
            countDownLatch.await((httpTimeoutSeconds + 5).toLong(), TimeUnit.SECONDS)
        }catch (e: Exception){
            LogUtil.e("advert", "加载广告超时："+e)
        }
        // Sharing the lock with onAdLoaded means a success either lands fully before this read or
        // sees expired and does nothing.
        synchronized(this) {
            expired = true
            return adLoadResultInfo
        }
    }

    private fun requestAd(countDownLatch: CountDownLatch){
        AdvertManager.getInstance().mainHandler.post {
            // Cancellation and context are checked when the block runs, not when loadAd was
            // called.
            if(isCancel || context == null){
                adLoadResultInfo = AdLoadResultInfo(adPreloadInfo.adUnitID, null, 0, AdvertError.otherError, null, false)
                countDownLatch.countDown()
            }else {
                try {
                    val builder = AdRequest.Builder()
                    builder.setHttpTimeoutMillis(httpTimeoutSeconds * 1000)

                    //广告三方实例配置
                    val registeredModuleInstance = AdMobManager.getInstance().getRegisteredModuleInstance()
                    // Each module registered with AdMobManager, such as the AppLovin instance,
                    // adds its extras to this builder.
                    for (network in registeredModuleInstance) {
                        network.setNetworkExtrasBundle(builder)
                    }

                    val adRequest = builder.build()
                    // Taken before sending, so reports record when loading started.
                    val currentTimeBySeconds = DateUtil.getCurrentTimeBySeconds()
                    context?.apply {

                        RewardedAd.load(
                            this, adPreloadInfo.adUnitID, adRequest,
                            object : RewardedAdLoadCallback() {
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    try {
                                        super.onAdFailedToLoad(adError)
                                        var advertError: AdvertError

                                        if (adError.cause != null) {
                                            advertError = AdvertError(
                                                adError.code,
                                                adError.message + "。cause:" + adError.cause?.message
                                            )
                                        } else {
                                            advertError = AdvertError(adError.code, adError.message)
                                        }

                                        reportAdPreload(currentTimeBySeconds, null, advertError)

                                        // The last flag is true only when the error code equals 2.
                                        adLoadResultInfo = AdLoadResultInfo(
                                            adPreloadInfo.adUnitID, null, 0, advertError, null,
                                            2 == advertError.code
                                        )

                                    }finally {
                                        // Counting down in finally releases loadAd even if
                                        // reporting throws.
                                        countDownLatch.countDown()
                                    }
                                }

                                override fun onAdLoaded(rewardAd: RewardedAd) {
                                    try {
                                        super.onAdLoaded(rewardAd)
                                        synchronized(this@AdMobRewardLoader) {
                                        // Returning here still runs finally, so the latch is
                                        // released without storing or reporting anything.
                                        if (expired) return
                                        val rewardItem = rewardAd.rewardItem
                                        val ad = AdMobRewardAd(
                                            adPreloadInfo.adUnitID,
                                            rewardItem.type,
                                            rewardItem.amount,
                                            rewardAd,
                                            rewardAd.responseInfo.loadedAdapterResponseInfo?.adSourceName,
                                            rewardAd.responseInfo.loadedAdapterResponseInfo?.adSourceInstanceName
                                        )

                                        reportAdPreload(
                                            currentTimeBySeconds,
                                            ad,
                                            null,
                                            rewardAd.responseInfo.responseId ?: ""
                                        )

                                        //处理运行结果
                                        adLoadResultInfo = AdLoadResultInfo(
                                            adPreloadInfo.adUnitID, rewardItem.type,
                                            rewardItem.amount, null, ad, false
                                        )
                                        }
                                    }finally {
                                        countDownLatch.countDown()
                                    }
                                }
                            })
                    }
                } catch (e: Throwable) {
                    LogUtil.e("advert", "admob加载广告失败："+e)

                    // Any throw while building or sending the request gives an error result with
                    // the last flag true.
                    adLoadResultInfo = AdLoadResultInfo(adPreloadInfo.adUnitID, null,0,
                        AdvertError.otherError, null, true)
                    countDownLatch.countDown()
                }
            }
        }

    }


    /**
     * Sends one outcome to two reporters; a null ad means failure, and the second reporter then
     * gets empty source names.
     */
    internal fun reportAdPreload(preloadTime: Long, rewardAd: AdMobRewardAd?, adError: AdvertError?, rspID: String = ""){

        AdMobReport.reportAdPreload(
            adPreloadInfo.adUnitID,
            preloadTime,
            rewardAd as ADRewardedAd?,
            adError
        )

        AdMobReportES.reportAdPreload(
            adPreloadInfo.adUnitID,
            preloadTime,
            adError,
            rewardAd?.adSourceName ?: "",
            rewardAd?.adSourceInstanceName ?: "",
                rspID
        )
    }

}
