/*
 * Wraps a loaded AdMob rewarded ad so the SDK can show it on the main thread with server-side
 * verification data attached, and report its play, reward, cancel and revenue events. Both show
 * entry points route to showRewardAd, which marks the ad played, takes it out of AdMobManager,
 * installs the full-screen callback and paid-event listener, then calls RewardedAd.show with a
 * reward listener. Those callbacks write startPlayedTime, closeAdTime, rewardTime and
 * hasEarnedReward, which the report methods read afterwards. The verification custom data is a
 * JSON map of user, device and ad info merged with the caller's ext.
 */
package com.ixriza.sdk.component.advert.admob

import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.google.gson.Gson
import com.ixriza.sdk.component.advert.base.AdvertManager
import com.ixriza.sdk.component.advert.base.AdvertUnionIdManager
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.listener.OnShowRewardAdCallback
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.report.AdvertReport
import com.ixriza.sdk.component.advert.base.report.AdvertReportES
import com.ixriza.sdk.component.advert.base.util.AdvertPlatform
import com.ixriza.sdk.component.advert.base.util.AdvertType
import com.ixriza.sdk.component.advert.base.util.DateUtil
import com.ixriza.sdk.component.advert.base.util.asUuidString
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.identifier.IxriZaIdentifierV2

class AdMobRewardAd(
    adUnitID: String,
    type: String,
    amount: Int,
    val ad: RewardedAd,
    adSourceName: String? = "",
    adSourceInstanceName: String? = ""
) : ADRewardedAd(adUnitID, type, amount, adSourceName, adSourceInstanceName) {
    /**
     * Seconds timestamp set when the ad appears; stays 0 if it never shows, so a show-failure play
     * report carries 0.
     */
    internal var startPlayedTime: Long = 0
    internal var closeAdTime: Long = 0
    private var rewardTime: Long = 0
    /**
     * Set only by the reward listener and read on dismissal to decide whether a cancel is
     * reported; nothing in this class resets it.
     */
    internal var hasEarnedReward = false
    override val adForm: String
        get() = AdvertType.Reward.adType
    override val adPlatform: String
        get() = AdvertPlatform.AdMob.platformName
    override val adNetworkClassName: String
        get() = ad.responseInfo?.mediationAdapterClassName ?: ""
    override val adAmount: Int?
        get() = ad.rewardItem?.amount
    override val adItem: String?
        get() = ad.rewardItem?.type

    override fun show(ext: Map<String, Any>, callback: OnShowRewardAdCallback?) {
        // Runs directly on the main thread; otherwise the work is posted to the manager's
        // mainHandler, so show returns before the ad is displayed.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            showRewardAd(ext, false, callback)
        } else {
            AdvertManager.getInstance().mainHandler.post { showRewardAd(ext, false, callback) }
        }
    }

    /**
     * Same dispatch as show, but needPreload is true, so dismissal asks the manager to load
     * another ad for the same unit ID.
     */
    override fun showAndPreload(ext: Map<String, Any>, callback: OnShowRewardAdCallback?) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            showRewardAd(ext, true, callback)
        } else {
            AdvertManager.getInstance().mainHandler.post { showRewardAd(ext, true, callback) }
        }
    }

    private fun showRewardAd(ext: Map<String, Any>, needPreload: Boolean, callback: OnShowRewardAdCallback?){
        // A copy, so rstatus is added without touching the caller's map; extInfo, not ext, feeds
        // the verification data and the play, click and reward reports.
        val extInfo = ext.toMutableMap()
        extInfo["rstatus"] = if(IxriZaCore.isGRvw()) 1 else 0
        // set ad has displayed
        hasPlayed = true
        // The ad leaves the manager before show is attempted, so it is removed even if showing
        // later fails.
        AdMobManager.getInstance().removeAd(this)

        // set options
        ad.serverSideVerificationOptions = getServerSideVerificationOptions(extInfo)

        // set show callback
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                // A show failure reports play with the error while the timestamps still hold their
                // earlier values, normally 0.
                val error = AdvertError(adError.code, adError.message)
                callback?.rewardedAd(this@AdMobRewardAd, error)
                reportAdPlay(extInfo, error)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                startPlayedTime = DateUtil.getCurrentTimeBySeconds()
                callback?.rewardedAdDidPresent(this@AdMobRewardAd)
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                closeAdTime = DateUtil.getCurrentTimeBySeconds()
                callback?.rewardedAdDidDismiss(this@AdMobRewardAd)
                // Order on dismissal: notify the callback, report play, report a cancel if no
                // reward arrived, then preload when requested.
                reportAdPlay(extInfo, null)
                // If the reward listener has not fired by dismissal, a cancel is reported and
                // rewardedAdCancelled is sent.
                if (!hasEarnedReward) {
                    reportCancelPlay(extInfo)
                    callback?.rewardedAdCancelled(this@AdMobRewardAd)
                }
                if (needPreload) {
                    AdMobManager.getInstance().preloadWithUnitID(adUnitID)
                }
            }

            override fun onAdImpression() {
                super.onAdImpression()
                AdMobReport.reportAdImpression(this@AdMobRewardAd, adUnitID, extInfo)
            }

            override fun onAdClicked() {
                super.onAdClicked()
                AdMobReport.reportAdClicked(this@AdMobRewardAd, adUnitID, extInfo)
            }
        }

        // Revenue uses the uuid from the original ext; exceptions are logged and swallowed so the
        // paid event does not throw.
        ad.onPaidEventListener = OnPaidEventListener { adValue ->
            try {
                reportAdRevenue(adValue, ext["uuid"].asUuidString())
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
                IxriZaLogger.logError("common", e)
            }
        }

        // show
        ad.show(IxriZaCore.getGameActivity(), OnUserEarnedRewardListener {
            // rewardTime is read later by reportAdPlay on dismissal; the reward is reported twice,
            // once with the current time and once with the reward's amount passed as a string in
            // two arguments.
            rewardTime = DateUtil.getCurrentTimeBySeconds()
            hasEarnedReward = true
            callback?.rewardedAdUserDidEarnReward(this@AdMobRewardAd)
            // report
            reportEarnedReward(extInfo)
            AdMobReport.reportEarnReward(
                adUnitID,
                extInfo,
                this@AdMobRewardAd,
                it.amount.toString(),
                it.amount.toString(),
                it.type,
                true
            )
        })
    }

    /**
     * Builds the server-side verification options; the custom data is the JSON of the collected user and ad info.
     */
    private fun getServerSideVerificationOptions(ext: Map<String, Any>): ServerSideVerificationOptions {
        val sdIdSync = IxriZaIdentifierV2.getInstance().getSdIdSync()
        val _gson = mutableMapOf<String, Any?>()
        _gson["unionId"] = AdvertUnionIdManager.getInstance().getUnionId(IxriZaCore.getApplicationContext())
        _gson["serverId"] = IxriZaCore.getGameServerId() ?: ""
        _gson["userId"] = AccountProvider.getUserId() ?: ""
        _gson["gameUserId"] = IxriZaCore.getGamePlayerId() ?: ""
        _gson["deviceId"] = sdIdSync ?: ""
        _gson["platform"] = "android"
        _gson["appId"] = IxriZaCore.getGameAppId()
        _gson["adPlacementId"] = AdMobManager.getInstance().getPlacementId()
        _gson["createTime"] = DateUtil.getCurrentTimeBySeconds()
        // Caller entries go in last and overwrite defaults with the same key; for example an ext
        // "createTime" replaces the generated timestamp, and rstatus is always present.
        _gson.putAll(ext)
        var customDataStr = ""
        var errorDesc = ""
        try {
            customDataStr = Gson().toJson(_gson)
        } catch (error: Exception) {
            errorDesc = Log.getStackTraceString(error)
        }
        // An empty result means Gson threw and errorDesc holds the stack trace; either case is
        // reported, but the options are still built with that custom data.
        if (customDataStr.isEmpty() || customDataStr == "{}") {
            // bug收集
            reportCustomDataFail(errorDesc, _gson)
        }
        // The verification user ID is the ext uuid when present, else the account user ID; after
        // building, the map and the final customData are reported together.
        return ServerSideVerificationOptions.Builder()
            .setCustomData(customDataStr)
            .setUserId(ext["uuid"].asUuidString() ?: AccountProvider.getUserId())
            .build().apply {
                //收集合作方数据
                reportCustomData(_gson, customData)
            }
    }

    /**
     * Always true for this wrapper, including after it has been shown.
     */
    override val isLoaded: Boolean
        get() = true

    override fun toString(): String {
        return "adUnitID=$adUnitID,type=$type,amount=$amount,adNetworkClassName=${ad.responseInfo?.mediationAdapterClassName}"
    }

    /**
     * Report ad play information
     * @param ext
     * @param adError
     */
    fun reportAdPlay(ext: Map<String, Any>, adError: AdvertError?) {
        // Passes all three timestamps; closeAdTime and rewardTime are 0 when those events have not
        // happened yet, as on a show failure.
        AdMobReport.reportAdPlay(adUnitID, ext, startPlayedTime, closeAdTime, rewardTime, this, adError)
        AdMobReportES.reportAdPlay(adUnitID, ext, startPlayedTime, ad, adError)
    }

    /**
     * Report ad cancellation information
     * @param ext
     */
    fun reportCancelPlay(ext: Map<String, Any>) {
        // Called only on dismissal without a reward, so closeAdTime is already set.
        AdMobReport.reportCancelPlay(adUnitID, ext, startPlayedTime, closeAdTime, this)
    }

    /**
     * Report earn reward information
     * @param ext
     */
    fun reportEarnedReward(ext: Map<String, Any>) {
        // Uses the current time rather than rewardTime; it is called right after rewardTime is
        // set, so both fall in the same second or close to it.
        AdMobReportES.reportEarnReward(adUnitID, ext, DateUtil.getCurrentTimeBySeconds(), this)
    }

    fun reportCustomData(mapData: Map<String, Any?>, customData: String?) {
        AdMobReportES.reportCustomData(adUnitID, mapData, customData)
    }

    fun reportCustomDataFail(errorDesc: String, data: Map<String, Any?>) {
        AdMobReportES.reportCustomDataEmpty(adUnitID, errorDesc, data)
    }

    private fun reportAdRevenue(adValue: AdValue, uuid: String? = "") {
        // valueMicros is in millionths of the currency unit; for example 1500000 micros becomes
        // 1.5.
        val realTmpPrice = adValue.valueMicros / 1000000.0
        // The same map goes to both revenue reporters, then the v2 report gets the raw AdValue;
        // tryCatch keeps a failure here inside this block.
        tryCatch {
            val extData: MutableMap<String, Any> = LinkedHashMap()
            extData["unitID"] = adUnitID
            extData["amount"] = realTmpPrice
            extData["placementID"] = AdMobManager.getInstance().getPlacementId()
            extData["platform"] = "AdMob"
            extData["source"] = "admob_sdk"
            extData["adNetwork"] = ad.responseInfo?.mediationAdapterClassName ?: ""
            extData["currencyCode"] = adValue.currencyCode
            extData["format"] = "REWARDED"
            // This is the time of the paid event, not of onAdImpression, stored as a string of
            // seconds.
            extData["impression_time"] = DateUtil.getCurrentTimeBySeconds().toString()
            AdvertReport.reportAdRevenue(extData)
            AdvertReportES.reportAdRevenue(extData)

            // v2
            AdMobReport.reportAdRevenueV2(
                uuid.orEmpty(),
                "RewardedAd",
                adSourceName.orEmpty(),
                adUnitID,
                ad.responseInfo?.mediationAdapterClassName.orEmpty(),
                adValue
            )
        }
    }
}
