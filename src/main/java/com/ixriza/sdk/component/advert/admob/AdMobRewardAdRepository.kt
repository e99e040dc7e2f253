package com.ixriza.sdk.component.advert.admob

import com.ixriza.sdk.component.advert.base.BaseAdLoader
import com.ixriza.sdk.component.advert.base.BaseAdvertRepository
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo
import com.ixriza.sdk.component.advert.base.util.DateUtil

/**
 * The AdMob rewarded ads' cache: a new AdMobRewardLoader for each load, and a failed play report
 * when the game asks for an ad that is not ready.
 */
class AdMobRewardAdRepository : BaseAdvertRepository<ADRewardedAd>() {

    override fun getLoader(adPreloadInfo: AdPreloadInfo): BaseAdLoader = AdMobRewardLoader(context, adPreloadInfo)

    override fun onNoReadyAd(adUnitID: String, placementId: String, uuid: String, ad: ADRewardedAd?, error: AdvertError) {
        val ext = linkedMapOf<String, Any>("adPlacementId" to placementId, "uuid" to uuid)
        AdMobReport.reportAdPlay(adUnitID, ext, DateUtil.getCurrentTimeBySeconds(), 0L, 0L, ad, error)
        AdMobReportES.reportAdPlay(adUnitID, ext, DateUtil.getCurrentTimeBySeconds(), (ad as? AdMobRewardAd)?.ad, error)
    }
}
