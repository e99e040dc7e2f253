/*
 * Loads one AdMob interstitial and hands the result back to a calling thread that blocks until it
 * is ready. loadAd posts the request to the main handler, then waits on a one-count latch for up
 * to the configured timeout plus 5 seconds. The main-thread callbacks build an AdLoadResultInfo,
 * report the preload outcome and count the latch down. After the wait, loadAd sets expired and
 * reads the stored result under the loader's monitor, and onAdLoaded checks expired under that
 * same monitor, so a success that arrives late is dropped. loadAd should not run on the main
 * thread: the posted request could not start until loadAd returned, so the call would wait out the
 * full timeout.
 */
package com.ixriza.sdk.component.advert.admob

import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ixriza.sdk.component.advert.base.AdvertManager
import com.ixriza.sdk.component.advert.base.BaseAdLoader
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.AdLoadResultInfo
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo
import com.ixriza.sdk.component.advert.base.util.DateUtil
import com.ixriza.sdk.component.util.LogUtil

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * expired is never cleared, so after the first loadAd on an instance has returned, onAdLoaded on
 * that instance stores and reports nothing.
 */
class AdMobInterstitialLoader(
    context: Context?,
    adPreloadInfo: AdPreloadInfo,
    cancel: Boolean = false
) : BaseAdLoader(context, adPreloadInfo, cancel) {

    /**
     * Read once at construction and used twice: multiplied by 1000 as the request's HTTP timeout,
     * and plus 5 as the latch wait, so 10 gives a 10000 ms request timeout and a 15 s wait.
     */
    private val httpTimeoutSeconds = AdvertManager.getInstance().adLoadTimeoutSeconds
    /**
     * Written by the main-thread callbacks and read by loadAd after the wait; it is still null if
     * no path stored a result in time.
     */
    private var adLoadResultInfo: AdLoadResultInfo? = null

    // Set under the loader's lock once loadAd has taken its result.
    private var expired = false

    override fun loadAd(): AdLoadResultInfo? {
        // With no context the failure is reported at once and returned without posting anything;
        // the last argument false sets the result's retry flag to false.
        if (context == null) {
            reportAdPreload(DateUtil.getCurrentTimeBySeconds(), null, AdvertError.otherError)
            return AdLoadResultInfo(adPreloadInfo.adUnitID, null, 0, AdvertError.otherError, null, false)
        }
        try {
            // The first countDown from any path in requestAd releases the wait; later calls have
            // no effect on a latch already at zero.
            val countDownLatch = CountDownLatch(1)
            requestAd(countDownLatch)
            // The return value is ignored, so on timeout the code falls through and returns
            // whatever has been stored so far; an interrupt lands in the catch below and is
            // handled the same way.
            countDownLatch.await(httpTimeoutSeconds.toLong() + 5, TimeUnit.SECONDS)
        } catch (e: Exception) {
            LogUtil.e("advert", "加载插页广告超时：$e")
        }
        // Either onAdLoaded took the lock first and its result is returned here, or it finds
        // expired already set and returns without storing or reporting.
        synchronized(this) {
            expired = true
            return adLoadResultInfo
        }
    }

    private fun requestAd(countDownLatch: CountDownLatch) {
        AdvertManager.getInstance().mainHandler.post {
            // Checked when the runnable runs, not when it is posted, so a cancel set while the
            // request is queued still takes effect.
            if (isCancel || context == null) {
                adLoadResultInfo = AdLoadResultInfo(adPreloadInfo.adUnitID, null, 0, AdvertError.otherError, null, false)
                countDownLatch.countDown()
                return@post
            }
            try {
                val builder = AdRequest.Builder()
                builder.setHttpTimeoutMillis((1000 * httpTimeoutSeconds).toInt())
                // Each registered module adds its network extras to the same builder before
                // build() is called; the list is a copy taken at this moment.
                AdMobManager.getInstance().getRegisteredModuleInstance().forEach {
                    it.setNetworkExtrasBundle(builder)
                }
                // Taken just before the load starts and passed to every report from this request
                // as its preload time.
                val beginTime = DateUtil.getCurrentTimeBySeconds()
                context?.let {
                    InterstitialAd.load(
                        it,
                        adPreloadInfo.adUnitID,
                        builder.build(),
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                try {
                                    super.onAdLoaded(interstitialAd)
                                    // Locks the loader itself, not the callback object, because it
                                    // must share a monitor with loadAd.
                                    synchronized(this@AdMobInterstitialLoader) {
                                    if (expired) return
                                    // The loaded adapter info may be null, so both names may be
                                    // null; reportAdPreload then sends "" for them.
                                    val adSourceName = interstitialAd.responseInfo.loadedAdapterResponseInfo?.adSourceName
                                    val adSourceInstanceName =
                                        interstitialAd.responseInfo.loadedAdapterResponseInfo?.adSourceInstanceName
                                    val ad =
                                        AdMobInterstitialAd(
                                            adPreloadInfo.adUnitID,
                                            interstitialAd,
                                            adSourceName,
                                            adSourceInstanceName
                                        )
                                    reportAdPreload(beginTime, ad, null, interstitialAd.responseInfo.responseId ?: "")
                                    adLoadResultInfo =
                                        AdLoadResultInfo(adPreloadInfo.adUnitID, null, 0, null, ad, false)
                                    }
                                } finally {
                                    countDownLatch.countDown()
                                }
                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                try {
                                    super.onAdFailedToLoad(adError)
                                    // When AdMob gives a cause, its message is appended to the
                                    // error text.
                                    val error = if (adError.cause != null) {
                                        AdvertError(adError.code, "${adError.message}。cause:${adError.cause?.message}")
                                    } else {
                                        AdvertError(adError.code, adError.message)
                                    }
                                    reportAdPreload(beginTime, null, error)
                                    // 2 is AdMob's network error code
                                    adLoadResultInfo = AdLoadResultInfo(
                                        adPreloadInfo.adUnitID,
                                        null,
                                        0,
                                        error,
                                        null,
                                        2 == error.code
                                    )
                                } finally {
                                    countDownLatch.countDown()
                                }
                            }
                        }
                    )
                }
            } catch (t: Throwable) {
                LogUtil.e("advert", "admob加载插页广告失败：$t")
                adLoadResultInfo =
                    AdLoadResultInfo(adPreloadInfo.adUnitID, null, 0, AdvertError.otherError, null, true)
                countDownLatch.countDown()
            }
        }
    }

    /**
     * Sends the same outcome to two reporters. Only the second receives the source names and the
     * response id, each defaulting to "" when absent.
     */
    private fun reportAdPreload(
        preloadTime: Long,
        ad: AdMobInterstitialAd?,
        adError: AdvertError?,
        rspID: String = ""
    ) {
        AdMobReport.reportInterstitialAdPreload(adPreloadInfo.adUnitID, preloadTime, ad, adError)
        AdMobReportES.reportInterstitialAdPreload(
            adPreloadInfo.adUnitID,
            preloadTime,
            adError,
            ad?.adSourceName ?: "",
            ad?.adSourceInstanceName ?: "",
            rspID
        )
    }

}
