/*
 * Supplies AdMob loaders to the shared BaseInterstitialAdRepository and reports interstitial play
 * outcomes when the repository itself reports, where ad may be null. The report map carries
 * adPlacementId and uuid. When ad is null, platform and form fall back to AdMob and Interstitial.
 */
package com.ixriza.sdk.component.advert.admob

import com.ixriza.sdk.component.advert.base.BaseAdLoader
import com.ixriza.sdk.component.advert.base.BaseInterstitialAdRepository
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo
import com.ixriza.sdk.component.advert.base.util.AdvertPlatform
import com.ixriza.sdk.component.advert.base.util.AdvertType
import com.ixriza.sdk.component.advert.base.util.DateUtil

class AdMobInterstitialAdRepository : BaseInterstitialAdRepository() {
    override fun getLoader(adPreloadInfo: AdPreloadInfo): BaseAdLoader = AdMobInterstitialLoader(context, adPreloadInfo)

    override fun reportAdPlay(
        adUnitID: String,
        adPlacementId: String,
        uuid: String,
        ad: ADInterstitialAd?,
        adError: AdvertError?
    ) {
        val reportWithPlacement: MutableMap<String, String> = LinkedHashMap()
        reportWithPlacement["adPlacementId"] = adPlacementId
        reportWithPlacement["uuid"] = uuid

        // The native AdMob ad exists only when ad is an AdMobInterstitialAd. Otherwise null is
        // passed to the ES report.
        val realAd = (ad as? AdMobInterstitialAd)?.ad
        val adPlatform: String = ad?.adPlatform ?: AdvertPlatform.AdMob.platformName
        val adForm: String = ad?.adForm ?: AdvertType.Interstitial.adType

        // The start time is the report time and the close time is 0, so no real play span is sent
        // from here.
        AdMobReport.reportInterstitialAdPlay(
            adUnitID, reportWithPlacement, DateUtil.currentTimeBySeconds, 0L, ad, adError,
            adPlatform,
            adForm
        )
        AdMobReportES.reportInterstitialAdPlay(
            adUnitID,
            reportWithPlacement,
            DateUtil.currentTimeBySeconds,
            realAd,
            adError
        )
    }
}
