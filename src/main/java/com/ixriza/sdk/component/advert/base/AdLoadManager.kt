package com.ixriza.sdk.component.advert.base

import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.AdLoadResultInfo
import com.ixriza.sdk.component.util.LogUtil

/**
 * Runs loaders side by side and gathers their results by ad unit. Each loader loads the unit's
 * preloadedCount ads; a load whose result asks for a retry (a network error) is tried again, up
 * to MAX_TRIES in all. A load that never answers counts as the unknown error.
 */
class AdLoadManager private constructor() {

    companion object {
        private const val MAX_TRIES = 3
        private val manager = AdLoadManager()

        @JvmStatic
        fun getInstance(): AdLoadManager = manager
    }

    fun preloadAd(loaders: List<BaseAdLoader>): Map<String, List<AdLoadResultInfo>>? {
        if (loaders.isEmpty()) {
            return null
        }
        val futures = loaders.map { loader ->
            loader to AdvertManager.getInstance().infrequentlyExecutor.submit<List<AdLoadResultInfo>> { load(loader) }
        }
        val results = linkedMapOf<String, MutableList<AdLoadResultInfo>>()
        futures.forEach { (loader, future) ->
            results.getOrPut(loader.adPreloadInfo.adUnitID) { mutableListOf() }.addAll(future.get())
        }
        return results
    }

    private fun load(loader: BaseAdLoader): List<AdLoadResultInfo> {
        val unitID = loader.adPreloadInfo.adUnitID
        val results = mutableListOf<AdLoadResultInfo>()
        repeat(loader.adPreloadInfo.preloadedCount) {
            var tries = 0
            while (!loader.isCancel) {
                tries++
                val result = loader.loadAd() ?: AdLoadResultInfo(unitID, null, 0, AdvertError.otherError, null, false)
                results.add(result)
                LogUtil.d("advert", "$result，广告单元:$unitID")
                if (!result.needRetry || tries >= MAX_TRIES) {
                    break
                }
            }
        }
        return results
    }
}
