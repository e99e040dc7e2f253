/*
 * Rewarded ad returned by a platform adapter, with a reward type and amount fixed at construction.
 * show and showAndPreload report progress through OnShowRewardAdCallback.
 */
package com.ixriza.sdk.component.advert.base.model

import com.ixriza.sdk.component.advert.base.listener.OnShowRewardAdCallback

abstract class ADRewardedAd(adUnitID: String,
                            val type: String,
                            val amount: Int,
                            adSourceName: String? = "",
                            adSourceInstanceName: String? = "",
                            ext: Map<String, Any>? = null
) : ADBaseAd(adUnitID, adSourceName, adSourceInstanceName, ext) {

    abstract fun show(upLoadExt: Map<String, Any>, listener: OnShowRewardAdCallback?)

    abstract fun showAndPreload(upLoadExt: Map<String, Any>, listener: OnShowRewardAdCallback?)

    /**
     * Nullable, unlike the constructor's type and amount, so a subclass can report no item or
     * amount.
     */
    abstract val adItem: String?

    abstract val adAmount: Int?
}
