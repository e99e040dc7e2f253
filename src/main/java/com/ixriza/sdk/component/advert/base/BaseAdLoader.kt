package com.ixriza.sdk.component.advert.base

import android.content.Context
import com.ixriza.sdk.component.advert.base.model.AdLoadResultInfo
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo

/**
 * Loads one ad of adPreloadInfo's unit; loadAd blocks until the platform answers and gives null
 * when it never does. A cancelled loader requests nothing more.
 */
abstract class BaseAdLoader(
    val context: Context?,
    val adPreloadInfo: AdPreloadInfo,
    @Volatile var isCancel: Boolean = false
) {
    abstract fun loadAd(): AdLoadResultInfo?
}
