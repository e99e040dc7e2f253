/*
 * Forwards AdMob ad events to AdvertReportES, tagging most of them with the platform name "AdMob"
 * and an ad form: the literal "RewardAd" for rewarded, init and custom-data reports, or
 * AdvertType.Interstitial.adType for interstitial ones. Each method catches any exception and logs
 * its stack trace under the "advert" tag, so a failed report does not break the caller.
 * reportAdInit also shortens the dotted keys of its ext map before sending them.
 */
package com.ixriza.sdk.component.advert.admob

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.report.AdvertReportES
import com.ixriza.sdk.component.advert.base.util.AdvertType
import com.ixriza.sdk.component.util.LogUtil

object AdMobReportES {

    /**
     * Platform label sent with every report except reportCustomDataEmpty, which passes only the
     * unit id and error details.
     */
    val adPlatform = "AdMob"

    fun reportAdPlay(adUnitID: String, ext: Map<String, Any?>, playTime: Long, ad: RewardedAd?, adError: AdvertError?){
        try{
            AdvertReportES.reportAdPlay(adUnitID, ext, playTime, adPlatform, "RewardAd", adError)
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    fun reportInterstitialAdPlay(adUnitID: String, ext: Map<String, Any?>, playTime: Long, ad: InterstitialAd?, adError: AdvertError?){
        try{
            AdvertReportES.reportAdPlay(adUnitID, ext, playTime, adPlatform, AdvertType.Interstitial.adType, adError)
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    fun reportEarnReward(adUnitID: String, ext: Map<String, Any?>, earnedTime: Long, ad: ADRewardedAd?){
        try{
            AdvertReportES.reportEarnReward(adUnitID, ext, earnedTime, adPlatform, "RewardAd", ad)
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    fun reportCustomDataEmpty(adUnitID: String, errorDescription: String, errorValue: Map<String, Any?>){
        try{
            AdvertReportES.reportCustomDataEmpty(adUnitID, errorDescription, errorValue)
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * customData may be null and is passed on unchanged together with mapData.
     */
    fun reportCustomData(adUnitID: String, mapData: Map<String, Any?>, customData: String?){
        try{
            AdvertReportES.reportCustomData(adUnitID, mapData, customData, adPlatform, "RewardAd")
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * Source name, source instance name and response id default to empty strings when the caller
     * has none to give.
     */
    fun reportAdPreload(adUnitID: String, preloadTime: Long, adError: AdvertError?, adSourceName: String = "",
                        adSourceInstanceName: String = "", rspID: String = ""){
        try{
            AdvertReportES.reportAdPreload(adUnitID, preloadTime, adPlatform, "RewardAd", adError, adSourceName, adSourceInstanceName, rspID,)
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * Same as reportAdPreload but tagged with the interstitial ad form.
     */
    fun reportInterstitialAdPreload(adUnitID: String, preloadTime: Long, adError: AdvertError?, adSourceName: String = "",
                        adSourceInstanceName: String = "", rspID: String = ""){
        try{
            AdvertReportES.reportAdPreload(adUnitID, preloadTime, adPlatform, AdvertType.Interstitial.adType, adError, adSourceName, adSourceInstanceName, rspID)
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * The ad form for the init report is fixed to "RewardAd"; adAppId may be null and is forwarded
     * as is.
     */
    fun reportAdInit(adAppId: String?, ext: Map<String, Any>, ){
        try{
            // 去掉 key 中最后一个 "." 之前的前缀
            val realExt = mutableMapOf<String, Any>()
            for (entry in ext){
                var entryKey = entry.key
                val index = entryKey.lastIndexOf(".")
                // Keeps only the text after the last dot, and only when that suffix has at least
                // two characters: "com.example.key" becomes "key", while "a.b" and "x." stay
                // unchanged.
                if (index != -1 && index < entryKey.length -2){
                    entryKey = entryKey.substring(index +1)
                }
                // Keys that shorten to the same suffix collide, and the entry iterated last
                // overwrites the earlier value.
                realExt[entryKey] = entry.value

            }
            AdvertReportES.reportAdInit(adAppId, realExt, adPlatform, "RewardAd")
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * The consent result goes out with the platform name but no ad unit or ad form.
     */
    fun reportAdConsentStatus(isSuccess: Boolean, isTimeout: Boolean, status: Int, errorMsg: String?){
        try{
            AdvertReportES.reportAdConsentStatus(adPlatform, isSuccess, isTimeout, status, errorMsg)
        }catch (e: Exception) {
            LogUtil.e("advert",android.util.Log.getStackTraceString(e))
        }
    }

}
