/*
 * Wraps a loaded AdMob InterstitialAd as the SDK's ADInterstitialAd. It shows the ad on the main
 * thread and turns AdMob's full-screen and paid-event callbacks into the caller's callback and the
 * report calls. show and showAndPreload differ only in whether a new ad is requested for the same
 * unit once the show ends or fails. Before showing, the ad is marked played and removed from
 * AdMobManager. The show and dismiss times recorded by the callbacks are what reportAdPlay later
 * sends.
 */
package com.ixriza.sdk.component.advert.admob

import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ixriza.sdk.component.advert.base.AdvertManager
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.listener.OnShowInterstitialAdCallback
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd
import com.ixriza.sdk.component.advert.base.report.AdvertReport
import com.ixriza.sdk.component.advert.base.report.AdvertReportES
import com.ixriza.sdk.component.advert.base.util.AdvertPlatform
import com.ixriza.sdk.component.advert.base.util.AdvertType
import com.ixriza.sdk.component.advert.base.util.DateUtil
import com.ixriza.sdk.component.advert.base.util.asUuidString
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.tryCatch

class AdMobInterstitialAd(
    adUnitID: String, val ad: InterstitialAd, adSourceName: String? = "",
    adSourceInstanceName: String? = ""
) :
    ADInterstitialAd(adUnitID, adSourceName, adSourceInstanceName) {

    /**
     * Epoch seconds when the ad appeared on screen. It stays 0 if showing fails, so a failed-show
     * report carries 0.
     */
    private var startPlayedTime: Long = 0
    private var hasShownFullScreen: Boolean = false
    /**
     * Epoch seconds when the ad was dismissed. It is 0 for a failed show.
     */
    private var closeAdTime: Long = 0

    /**
     * Reports true unconditionally, because an instance is only built around an InterstitialAd
     * object that AdMob has already delivered.
     */
    override val isLoaded: Boolean
        get() = true

    override val adForm: String
        get() = AdvertType.Interstitial.adType

    override val adPlatform: String
        get() = AdvertPlatform.AdMob.platformName

    /**
     * Empty string when AdMob gives no response info or no adapter class name.
     */
    override val adNetworkClassName: String
        get() = ad.responseInfo?.mediationAdapterClassName ?: ""

    override fun show(ext: Map<String, Any>, callback: OnShowInterstitialAdCallback?) {
        // AdMob's show has to run on the main thread. Calls from other threads are posted to
        // AdvertManager's main handler.
        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            showInterstitialAd(ext, false, callback)
        } else {
            AdvertManager.getInstance().mainHandler.post {
                showInterstitialAd(ext, false, callback)
            }
        }
    }

    override fun showAndPreload(ext: Map<String, Any>, callback: OnShowInterstitialAdCallback?) {
        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            showInterstitialAd(ext, true, callback)
        } else {
            AdvertManager.getInstance().mainHandler.post {
                showInterstitialAd(ext, true, callback)
            }
        }
    }

    private fun showInterstitialAd(
        ext: Map<String, Any>,
        needPreload: Boolean,
        callback: OnShowInterstitialAdCallback?
    ) {
        // Copies ext so the caller's map is not changed, then adds rstatus as 1 or 0 from
        // IxriZaCore.isGRvw().
        val reportWithPlacement = ext.toMutableMap()
        reportWithPlacement["rstatus"] = if (IxriZaCore.isGRvw()) 1 else 0
        hasPlayed = true
        // Removing the ad before it is shown keeps the manager from handing the same instance to
        // another show.
        AdMobManager.getInstance().removeInterstitialAd(this)
        // The callback must be set before ad.show, because show triggers these events.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                // On a failed show no present or dismiss event follows. The error goes to the
                // caller and to reportAdPlay, then the optional preload runs.
                val showAdError =
                    AdvertError(adError.code, adError.message)
                callback?.interstitialAd(this@AdMobInterstitialAd, showAdError)
                reportAdPlay(reportWithPlacement, showAdError)
                preloadAfterShowIfNeeded(needPreload)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                startPlayedTime = DateUtil.currentTimeBySeconds
                hasShownFullScreen = true
                callback?.interstitialAdDidPresent(this@AdMobInterstitialAd)
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                closeAdTime = DateUtil.currentTimeBySeconds
                callback?.interstitialAdDidDismiss(this@AdMobInterstitialAd)
                // Reports the completed play with a null error, using the present and dismiss
                // times set above.
                reportAdPlay(reportWithPlacement, null)
                preloadAfterShowIfNeeded(needPreload)
            }

            override fun onAdImpression() {
                super.onAdImpression()
                AdMobReport.reportAdImpression(
                    this@AdMobInterstitialAd,
                    adUnitID,
                    reportWithPlacement
                )
            }

            override fun onAdClicked() {
                super.onAdClicked()
                callback?.interstitialAdDidClick(this@AdMobInterstitialAd)
                AdMobReport.reportAdClicked(
                    this@AdMobInterstitialAd,
                    adUnitID,
                    reportWithPlacement
                )
            }
        }

        // Exceptions from revenue reporting are logged rather than thrown, so they do not escape
        // AdMob's listener.
        ad.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
            try {
                reportAdRevenue(adValue, ext["uuid"].asUuidString())
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
                IxriZaLogger.logError("common", e)
            }
        }
        ad.show(IxriZaCore.getGameActivity())
    }

    /**
     * Requests a replacement for the same unit only when the show came from showAndPreload.
     */
    private fun preloadAfterShowIfNeeded(needPreload: Boolean) {
        if (needPreload) {
            AdMobManager.getInstance().preloadInterstitialWithUnitID(adUnitID)
        }
    }

    /**
     * Sends one play record to both reporters. The play span runs from startPlayedTime to
     * closeAdTime, and both are 0 when showing failed.
     */
    fun reportAdPlay(ext: Map<String, Any>, adError: AdvertError?) {
        AdMobReport.reportInterstitialAdPlay(
            adUnitID, ext, startPlayedTime,
            closeAdTime, this, adError
        )
        AdMobReportES.reportInterstitialAdPlay(adUnitID, ext, startPlayedTime, ad, adError)
    }

    private fun reportAdRevenue(adValue: AdValue, uuid: String? = "") {
        tryCatch({
            //AdMob上报
            val map: MutableMap<String, Any> = LinkedHashMap()
            // Converts micros to currency units, so 1,500,000 micros becomes 1.5.
            map["amount"] = adValue.valueMicros / 1E6
            map["unitID"] = adUnitID
            map["placementID"] = AdMobManager.getInstance().getPlacementId()
            map["platform"] = "AdMob"
            map["source"] = "admob_sdk"
            val adapterResponseInfos = ad.responseInfo
            map["adNetwork"] = adapterResponseInfos.mediationAdapterClassName ?: ""
            map["currencyCode"] = adValue.currencyCode
            map["format"] = "INTERSTITIAL"
            // Impression time is the moment of the paid event, in epoch seconds as a string.
            map["impression_time"] = DateUtil.currentTimeBySeconds.toString()
            AdvertReport.reportAdRevenue(map)
            AdvertReportES.reportAdRevenue(map)
            // Sends a second revenue report, falling back to an empty string for a null uuid,
            // source name or adapter name.
            AdMobReport.reportAdRevenueV2(
                uuid ?: "",
                "InterstitialAd",
                adSourceName ?: "",
                adUnitID, ad.responseInfo?.mediationAdapterClassName ?: "", adValue
            )
        })
    }

    override fun toString(): String {
        // Writes the literal text null when no adapter name is available.
        return "adUnitID=$adUnitID,adNetworkClassName=${ad.responseInfo?.mediationAdapterClassName ?: "null"}"
    }
}
