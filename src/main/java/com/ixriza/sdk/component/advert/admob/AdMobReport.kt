/*
 * Forwards AdMob ad lifecycle events (preload, play, cancel, reward, impression, click and paid
 * revenue) to the shared AdvertReport, adding the AdMob application id read from the app manifest.
 * Every reporter except reportEarnReward sends that id through getAdmobId, which caches it in
 * admobId so the package manager is queried only until a non-empty value is found. Most reporters
 * catch any exception and log its stack trace under the "advert" tag, so a failed report does not
 * reach the ad flow that called it; reportAdImpression and reportAdClicked do not catch. Revenue
 * is converted from micros to currency units before it is sent.
 */
package com.ixriza.sdk.component.advert.admob

import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.ads.AdValue
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADBaseAd
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.report.AdvertReport
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.AmountFormatUtil

/**
 *  AdMob 广告上报类
 */
object AdMobReport {

    /**
     * Cached AdMob application id; while it is empty the next getAdmobId call repeats the manifest
     * lookup, so a failed lookup is retried rather than remembered.
     */
    private var admobId = ""
    private fun getAdmobId(): String {
        try {
            if (admobId.isEmpty()){
                val info = IxriZaCore.getApplicationContext().packageManager.getApplicationInfo(
                    IxriZaCore.getApplicationContext().packageName,
                    PackageManager.GET_META_DATA
                )
                // A missing meta-data entry yields an empty id, and a null metaData bundle throws,
                // which the catch below also turns into an empty id.
                admobId = info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID") ?: ""
            }
        } catch (e: Exception) {
            admobId = ""
        }
        return admobId
    }

    /**
     * 激励广告播放行为事件
     * @param adUnitID   广告查询key
     * @param ext 上报自定义字段
     */
    fun reportAdPlay(
        adUnitID: String,
        ext: Map<String, Any>,
        playTime: Long,
        closedTime: Long,
        rewardTime: Long,
        ad: ADRewardedAd?,
        adError: AdvertError?,
        adPlatform: String = "",
        adform: String = "",
    ) {
        try {
            // The reward time is passed straight through here, while the interstitial variant
            // below sends 0L in its place.
            AdvertReport.reportAdPlay(
                getAdmobId(),
                adUnitID,
                ext,
                playTime,
                closedTime,
                rewardTime,
                ad,
                adError,
                adPlatform,
                adform
            )
        } catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * Reuses the same AdvertReport play event as rewarded ads, so both ad types arrive in one
     * event stream, told apart by the ad object and adform.
     */
    fun reportInterstitialAdPlay(
        adUnitID: String,
        ext: Map<String, Any>,
        playTime: Long,
        closedTime: Long,
        ad: ADInterstitialAd?,
        adError: AdvertError?,
        adPlatform: String = "",
        adform: String = "",
    ) {
        try {
            // 插屏广告没有奖励时间
            AdvertReport.reportAdPlay(
                getAdmobId(),
                adUnitID,
                ext,
                playTime,
                closedTime,
                0L,
                ad,
                adError,
                adPlatform,
                adform
            )
        } catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * 取消播放广告
     * @param adUnitID   广告查询key
     * @param ext 上报自定义字段
     * @param ad ADRewardedAd
     */
    fun reportCancelPlay(
        adUnitID: String,
        ext: Map<String, Any>,
        playTime: Long,
        closedTime: Long,
        ad: ADRewardedAd?,
    ) {
        try {
            // Sends the cancelled play with its play and close timestamps; unlike reportAdPlay
            // there is no error, platform or adform to attach.
            AdvertReport.reportCancelPlay(getAdmobId(),
                adUnitID,
                ext,
                playTime,
                closedTime,
                ad
            )
        } catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * This and reportInterstitialAdPreload both route to AdvertReport.reportAdPreload with the
     * cached app id, differing only in the ad type they accept.
     */
    fun reportAdPreload(
        adUnitID: String,
        preloadTime: Long,
        rewardAd: ADRewardedAd?,
        adError: AdvertError?,
    ) {
        try {
            AdvertReport.reportAdPreload(getAdmobId(), adUnitID, preloadTime, rewardAd, adError)
        } catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    fun reportInterstitialAdPreload(
        adUnitID: String,
        preloadTime: Long,
        ad: ADInterstitialAd?,
        adError: AdvertError?,
    ) {
        try {
            AdvertReport.reportAdPreload(getAdmobId(), adUnitID, preloadTime, ad, adError)
        } catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * 激励广告奖励上报
     * @param rewardedAd ADRewardedAd? 激励广告
     * @param price String 奖励价格
     * @param count String 奖励数量
     * @param type String 奖励类型
     * @param result Boolean 广告观看结果
     */
    fun reportEarnReward(
        adUnitID: String,
        ext: Map<String, Any>,
        rewardedAd: ADRewardedAd?,
        price: String? = null,
        count: String? = null,
        type: String? = null,
        result: Boolean,
        errorCode: String? = null
    ) {
        try {
            // No application id is passed here, unlike the other reporters; price, count, type and
            // errorCode stay null when the caller omits them.
            AdvertReport.reportAdReward(
                adUnitID,
                ext,
                rewardedAd,
                price,
                count,
                type,
                result,
                errorCode
            )
        } catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * Not wrapped in a catch, so an exception thrown by AdvertReport reaches the caller;
     * getAdmobId itself catches its own failures.
     */
    fun reportAdImpression(ad: ADBaseAd?, adUnitID: String, ext: Map<String, Any>) {
        AdvertReport.reportAdImpression(getAdmobId(),ad,adUnitID, ext)
    }

    /**
     * Same call shape and error behaviour as reportAdImpression, for clicks.
     */
    fun reportAdClicked(ad: ADBaseAd?, adUnitID: String, ext: Map<String, Any>) {
        AdvertReport.reportAdClicked(getAdmobId(),ad,adUnitID, ext)
    }

    fun reportAdRevenueV2(
        aduuid: String,
        adform: String,
        adsourcename: String,
        adunitid: String,
        adnetworkclassname: String,
        adValue: AdValue
    ) {
        runCatching {
            // 收益以微单位返回，换算成货币单位
            val advalue = AmountFormatUtil.format(adValue.valueMicros / 1E06)
            // For example valueMicros 1,500,000 divides to 1.5 before AmountFormatUtil formats it,
            // and precisionType is sent as a label rather than its integer.
            AdvertReport.reportAdRevenueV2(
                mutableMapOf(
                    "aduuid" to aduuid,
                    "adplatform" to "AdMob",
                    "adform" to adform,
                    "adsourcename" to adsourcename,
                    "adappid" to getAdmobId(),
                    "adunitid" to adunitid,
                    "adnetworkclassname" to adnetworkclassname,
                    "advalue" to advalue,
                    "currency" to adValue.currencyCode,
                    "precisiontype" to convertPrecisionType(adValue.precisionType)
                )
            )
        }.exceptionOrNull()?.let {
            // Any failure while formatting or sending is logged together with the identifying
            // fields so a lost revenue event can be traced, and nothing is rethrown.
            LogUtil.e(
                "advert",
                "reportAdRevenueV2 failed, event=9120010, adplatform=AdMob, adform=$adform, adsourcename=$adsourcename, adunitid=$adunitid, adnetworkclassname=$adnetworkclassname, error=${Log.getStackTraceString(it)}"
            )
        }
    }

    /**
     * Maps the AdValue precision integer to a label: 1, 2 and 3 get names, and any other value,
     * including 0, becomes "Unknown".
     */
    private fun convertPrecisionType(precisionType: Int): String {
        return when (precisionType) {
            1 -> "Estimated"
            2 -> "PublisherProvided"
            3 -> "Precise"
            else -> "Unknown"
        }
    }

}
