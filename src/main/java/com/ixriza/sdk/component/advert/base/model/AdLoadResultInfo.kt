/*
 * Outcome of loading one ad unit: the reward type and amount, an optional error and ad, and a
 * retry flag.
 */
package com.ixriza.sdk.component.advert.base.model

import com.ixriza.sdk.component.advert.base.exception.AdvertError

data class AdLoadResultInfo(val adUnitID: String,
                            val type: String? = null,
                            val amount: Int = 0,
                            val error: AdvertError? = null,
                            val ad: ADBaseAd? = null,
                            val needRetry: Boolean = false){

    /**
     * Reports success when error is null and failure otherwise, then appends the ad, which prints
     * as null when absent.
     */
    override fun toString(): String {
        return "预加载广告" + (if (error == null) "成功" else "失败") + "," + ad
    }
}
