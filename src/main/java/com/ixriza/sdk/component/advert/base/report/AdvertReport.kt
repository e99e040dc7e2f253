/*
 * Turns ad lifecycle events (preload, play, cancel, skip, reward, impression, click, consent and
 * CMP option) into flat maps with string keys, and hands each map to the matching method on the
 * AdvertReportManager singleton. Revenue events go elsewhere: to a ReportProviderService found
 * through ARouter by route path. When the ad object or an ext entry is missing, the builders
 * mostly fill in an empty string or zero, so the maps keep stable keys. No state is kept between
 * calls, and each report is built and sent in a single call.
 */
package com.ixriza.sdk.component.advert.base.report

import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.ixriza.sdk.component.advert.base.AdvertManager
import com.ixriza.sdk.component.advert.base.AdvertReportManager
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADBaseAd
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.util.DateUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.service.provider.ReportProviderService

object AdvertReport {

    /**
     * These two overloads differ only in the ad's declared type and parameter name, so callers
     * that use named arguments pick one by writing rewardedAd or ad. Both pass everything
     * unchanged to the same private builder.
     */
    fun reportAdPlay(admobId: String, adUnitID: String, ext: Map<String, Any>, playTime: Long, closedTime: Long, rewardTime: Long, rewardedAd: ADRewardedAd?, adError: AdvertError?, adPlatform: String = "", adform: String = "") {
        return reportAdPlayInternal(admobId = admobId,adUnitID = adUnitID,ext = ext,playTime = playTime,closedTime = closedTime,rewardTime = rewardTime,ad = rewardedAd,adError = adError,adPlatform = adPlatform,adform = adform)
    }

    fun reportAdPlay(admobId: String, adUnitID: String, ext: Map<String, Any>, playTime: Long, closedTime: Long, rewardTime: Long, ad: ADBaseAd?, adError: AdvertError?, adPlatform: String = "", adform: String = "") {
        return reportAdPlayInternal(admobId = admobId,adUnitID = adUnitID,ext = ext,playTime = playTime,closedTime = closedTime,rewardTime = rewardTime,ad = ad,adError = adError,adPlatform = adPlatform,adform = adform)
    }

    private fun reportAdPlayInternal(admobId: String, adUnitID: String, ext: Map<String, Any>, playTime: Long, closedTime: Long, rewardTime: Long, ad: ADBaseAd?, adError: AdvertError?, adPlatform: String, adform: String) {
        try {
            val reportMap = mutableMapOf<String, Any>()
            reportMap["adunitid"] = adUnitID
            reportMap["adappid"] = admobId
            // The ad's own platform and form win, and the adPlatform and adform arguments are used
            // only when ad or its property is null. For example, with ad null and adPlatform "x",
            // the map gets "x".
            reportMap["adplatform"] = ad?.adPlatform ?: adPlatform
            reportMap["adform"] = ad?.adForm ?: adform
            reportMap["uuid"] = ext["uuid"] ?: ""
            // The placement id is looked up in this order: the ext "adPlacementId" entry, then
            // AdvertManager's placement id, then "". For example, if ext lacks the key and the
            // manager returns null, the value is "".
            reportMap["placementid"] = ext["adPlacementId"]?: AdvertManager.getInstance().getPlacementId()?: ""
            reportMap["playadtime"] = playTime
            // A null adError means success. The errcode key is added only on failure, so success
            // reports do not contain it.
            if (adError == null) {
                reportMap["result"] = "success"
            } else {
                reportMap["result"] = "fail"
                reportMap["errcode"] = adError.code
            }
            reportMap["adnetworkclassname"] = ad?.adNetworkClassName ?: ""
            reportMap["adsourcename"] = ad?.adSourceName ?: ""
            // playTime is stored under both playadtime and openadstime, so the two keys always
            // carry the same value.
            reportMap["openadstime"] = playTime
            reportMap["closedadstime"] = closedTime
            reportMap["getrewardtime"] = rewardTime
            AdvertReportManager.getInstance().reportAdPlay(reportMap)
        } catch (e: Exception) {
            // Any exception while building or sending is logged with its stack trace under the
            // "advert" tag and is not rethrown.
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * A cancel report has no result or errcode keys. Its canceltime is taken from the clock when
     * this runs, unlike the play and close times, which the caller supplies.
     */
    fun reportCancelPlay(admobId: String, adUnitID: String, ext: Map<String, Any>, playTime: Long, closedTime: Long, rewardedAd: ADRewardedAd?) {
        try {
            val reportMap = mutableMapOf<String, Any>()
            reportMap["adappid"] = admobId
            reportMap["adunitid"] = adUnitID
            reportMap["adplatform"] = rewardedAd?.adPlatform ?: ""
            reportMap["adform"] = rewardedAd?.adForm ?: ""
            reportMap["uuid"] = ext["uuid"] ?: ""
            reportMap["placementid"] = ext["adPlacementId"]?: AdvertManager.getInstance().getPlacementId()?: ""
            reportMap["playadtime"] = playTime
            reportMap["canceltime"] = DateUtil.getCurrentTimeBySeconds()
            reportMap["adnetworkclassname"] = rewardedAd?.adNetworkClassName ?: ""
            reportMap["adsourcename"] = rewardedAd?.adSourceName ?: ""
            reportMap["openadstime"] = playTime
            reportMap["closedadstime"] = closedTime
            AdvertReportManager.getInstance().reportAdCancelPlay(reportMap)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * This overload takes a rewarded ad and routes it through the same builder as the ADBaseAd
     * overload below; ext defaults to null.
     */
    fun reportAdPreload(admobId: String, adUnitID: String, preloadTime: Long, rewardedAd: ADRewardedAd?, adError: AdvertError?, ext: Map<String, Any>? = null) {
        reportAdPreloadInternal(admobId, adUnitID, preloadTime, rewardedAd, adError, ext)
    }

    fun reportAdPreload(admobId: String,adUnitID: String,preloadTime: Long,ad: ADBaseAd?,adError: AdvertError?, ext: Map<String, Any>? = null) {
        reportAdPreloadInternal(admobId, adUnitID, preloadTime, ad, adError, ext)
    }

    private fun reportAdPreloadInternal(admobId: String,adUnitID: String,preloadTime: Long,ad: ADBaseAd?,adError: AdvertError?, ext: Map<String, Any>?) {
        try {
            // The safe cast gives null for ads that are not rewarded, so their reports carry
            // rewardamount 0 and rewardtype "".
            val rewardedAd = ad as? ADRewardedAd
            val reportMap = mutableMapOf<String, Any>()
            reportMap["adappid"] = admobId
            reportMap["adunitid"] = adUnitID
            reportMap["preloadtime"] = preloadTime
            reportMap["adplatform"] = ad?.adPlatform ?: ""
            reportMap["adform"] = ad?.adForm ?: ""
            // preloadendtime is stamped in seconds when the report is built, while preloadtime is
            // whatever the caller passed in.
            reportMap["preloadendtime"] = DateUtil.getCurrentTimeBySeconds()
            reportMap["adnetworkclassname"] = ad?.adNetworkClassName ?: ""
            reportMap["rewardamount"] = rewardedAd?.adAmount ?: 0
            reportMap["rewardtype"] = rewardedAd?.adItem ?: ""
            reportMap["adsourcename"] = ad?.adSourceName ?: ""
            if (adError == null) {
                reportMap["result"] = "success"
            } else {
                reportMap["result"] = "fail"
                reportMap["errcode"] = adError.code
            }
            // The uuid key is added only when ext is non-null; with a null ext the key is missing,
            // not an empty string.
            ext?.let {
                reportMap["uuid"] = it["uuid"] ?: ""
            }
            AdvertReportManager.getInstance().reportAdPreload(reportMap)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    @JvmStatic
    fun reportAdConsentStatus(optsource: String, status: Int) {
        try {
            val reportMap = mutableMapOf<String, Any>()
            reportMap["optsource"] = optsource
            // Only three keys are sent here: the source, the status and the platform currently
            // reported by AdvertManager.
            reportMap["result"] = status
            reportMap["adplatform"] = AdvertManager.getInstance().getAdvertPlatform()
            AdvertReportManager.getInstance().reportAdConsentStatus(reportMap)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * Same shape as the consent report plus belongingarea, with result passed through as a string.
     */
    @JvmStatic
    fun reportAdCmpoption(optsource: String, belongingarea: String, result: String) {
        try {
            val reportMap = mutableMapOf<String, Any>()
            reportMap["optsource"] = optsource
            reportMap["result"] = result
            reportMap["adplatform"] = AdvertManager.getInstance().getAdvertPlatform()
            reportMap["belongingarea"] = belongingarea
            AdvertReportManager.getInstance().reportAdCmpOption(reportMap)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * The provider is found by ARouter route path on each call. If navigation gives null, nothing
     * is reported. This method has no try block, so exceptions from the lookup or the provider
     * reach the caller. The map is passed on unchanged.
     */
    fun reportAdRevenue(map: MutableMap<String, Any>) {
        val reportProviderService = ARouter.getInstance().build("/omt_sdk_report_base/action").navigation() as ReportProviderService?
        reportProviderService?.reportAdRevenue(map)
    }

    /**
     * result is turned into "success" or "fail". errcode is always present and stays "" unless
     * errorCode is given, even on failure.
     */
    fun reportAdReward(adUnitID: String, ext: Map<String, Any>, rewardedAd: ADRewardedAd?, price: String? = null, count: String? = null, type: String? = null, result: Boolean, errorCode: String? = null) {
        tryCatch {
            val reportMap = mutableMapOf<String, Any>()
            reportMap["adform"] = rewardedAd?.adForm ?: ""
            reportMap["adplatform"] = rewardedAd?.adPlatform ?: ""
            reportMap["adunitid"] = adUnitID
            reportMap["adnetworkclassname"] = rewardedAd?.adNetworkClassName ?: ""
            reportMap["placementid"] = ext["adPlacementId"] ?: AdvertManager.getInstance().getPlacementId()?: ""
            reportMap["result"] = if (result) "success" else "fail"
            reportMap["errcode"] = errorCode?:""
            // The reward details go as a nested map under rewards, with each of price, count and
            // type set to "" when not supplied.
            val rewardMap = mutableMapOf<String, Any>()
            rewardMap["price"] = price ?: ""
            rewardMap["count"] = count ?: ""
            rewardMap["type"] = type ?: ""
            reportMap["rewards"] = rewardMap
            reportMap["uuid"] = ext["uuid"] ?: ""
            AdvertReportManager.getInstance().reportAdReward(reportMap)
        }
    }

    /**
     * opttype is "finish" when hasReward is true and "skip" otherwise. For example, a user who
     * closes a rewarded ad before earning gets "skip".
     */
    fun reportSkipAd(adUnitID: String, ext: Map<String, Any>, rewardedAd: ADRewardedAd?, hasReward: Boolean) {
        tryCatch {
            val reportMap = mutableMapOf<String, Any>()
            reportMap["adform"] = rewardedAd?.adForm ?: ""
            reportMap["adplatform"] = rewardedAd?.adPlatform ?: ""
            reportMap["adunitid"] = adUnitID
            reportMap["adnetworkclassname"] = rewardedAd?.adNetworkClassName ?: ""
            reportMap["placementid"] = ext["adPlacementId"] ?: AdvertManager.getInstance().getPlacementId()?: ""
            reportMap["opttype"] = if (hasReward) "finish" else "skip"
            reportMap["uuid"] = ext["uuid"] ?: ""
            AdvertReportManager.getInstance().reportAdSkip(reportMap)
        }
    }

    /**
     * The Result from runCatching is dropped, so an exception here is discarded without being
     * logged.
     */
    fun reportAdImpression(adAppId: String,ad: ADBaseAd?,adUnitID: String,ext: Map<String, Any>){
        runCatching {
            val reportMap = mutableMapOf<String, Any>()
            reportMap["uuid"] = ext["uuid"] ?: ""
            reportMap["adplatform"] = ad?.adPlatform ?: ""
            reportMap["adform"] = ad?.adForm ?: ""
            reportMap["adsourcename"] = ad?.adSourceName ?: ""
            reportMap["adappid"] = adAppId
            reportMap["adunitid"] = adUnitID
            reportMap["placementid"] = ext["adPlacementId"] ?: AdvertManager.getInstance().getPlacementId()?: ""
            reportMap["adnetworkclassname"] = ad?.adNetworkClassName ?: ""
            AdvertReportManager.getInstance().reportAdImpression(reportMap)
        }
    }

    /**
     * Builds the same keys as reportAdImpression but sends them as a click; any exception is
     * likewise dropped.
     */
    fun reportAdClicked(adAppId: String,ad: ADBaseAd?,adUnitID: String,ext: Map<String, Any>) {
        runCatching {
            val reportMap = mutableMapOf<String, Any>()
            reportMap["uuid"] = ext["uuid"] ?: ""
            reportMap["adplatform"] = ad?.adPlatform ?: ""
            reportMap["adform"] = ad?.adForm ?: ""
            reportMap["adsourcename"] = ad?.adSourceName ?: ""
            reportMap["adappid"] = adAppId
            reportMap["adunitid"] = adUnitID
            reportMap["placementid"] = ext["adPlacementId"] ?: AdvertManager.getInstance().getPlacementId() ?: ""
            reportMap["adnetworkclassname"] = ad?.adNetworkClassName ?: ""
            AdvertReportManager.getInstance().reportAdClicked(reportMap)
        }
    }

    /**
     * Same provider lookup as reportAdRevenue, but it takes a map whose values are all strings and
     * calls the provider's V2 method.
     */
    fun reportAdRevenueV2(map: Map<String, String>) {
        val reportProviderService = ARouter.getInstance().build("/omt_sdk_report_base/action").navigation() as ReportProviderService?
        reportProviderService?.reportAdRevenueV2(map)
    }

}
