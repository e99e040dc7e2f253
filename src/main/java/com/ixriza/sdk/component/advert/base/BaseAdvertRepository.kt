/*
 * preloadAds records the units and the callback, and startPreload queues one batch on the
 * single-thread executor for the units whose cache is empty. preload runs those units' loaders
 * through AdLoadManager, appends the successful ads to adPreloadMap and reports a result for every
 * unit. isReady moves to the main thread to take the first playable ad, pruning the entries before
 * it. On a miss it starts preloadWithUnitID for that unit and calls onNoReadyAd. Writes to
 * adPreloadMap lock on the map itself.
 */
package com.ixriza.sdk.component.advert.base

import android.content.Context
import android.os.Looper
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.listener.OnAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnAdPreloadResultCallback
import com.ixriza.sdk.component.advert.base.model.ADBaseAd
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo
import com.ixriza.sdk.component.advert.base.model.AdPreloadResult
import com.ixriza.sdk.component.util.LogUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * The preload cache of one ad form: the units to keep filled (adPreloadInfoList), the ads loaded
 * for each unit (adPreloadMap) and the callback told of each preload round. Batch preloads run one
 * at a time on a single thread; single-unit refills and direct loads on the advert loader pool.
 * This is the rewarded form; BaseInterstitialAdRepository keeps interstitials the same way.
 */
abstract class BaseAdvertRepository<T : ADBaseAd> {

    var context: Context? = null
    var adPreloadInfoList: List<AdPreloadInfo>? = null
    var preloadCallback: OnAdPreloadResultCallback? = null
    val adPreloadMap: MutableMap<String, List<T>> = ConcurrentHashMap()

    private val batchExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    private val unitFutures = mutableMapOf<String, Future<*>?>()
    private var batchJob: Future<*>? = null

    abstract fun getLoader(adPreloadInfo: AdPreloadInfo): BaseAdLoader

    fun getSingleThreadExecutor(): ExecutorService = batchExecutor

    /** Told when isReady finds no ad to show, with the reason. */
    protected open fun onNoReadyAd(adUnitID: String, placementId: String, uuid: String, ad: T?, error: AdvertError) {}

    open fun preloadAds(adPreloadInfos: List<AdPreloadInfo>?, preloadCallback: OnAdPreloadResultCallback?) {
        // While a batch is still running the call does nothing: the new units and callback are
        // dropped, not queued.
        if (batchJob?.isDone == false) {
            return
        }
        this.adPreloadInfoList = adPreloadInfos
        this.preloadCallback = preloadCallback
        if (!adPreloadInfos.isNullOrEmpty()) {
            startPreload()
        }
    }

    open fun startPreload() {
        if (batchJob?.isDone == false) {
            return
        }
        // Only units with no cached ads are loaded. For example, with units A and B where A holds
        // 2 ads, the batch loads B alone.
        val missing = adPreloadInfoList?.filter { adPreloadMap[it.adUnitID].isNullOrEmpty() }.orEmpty()
        if (missing.isEmpty()) {
            // With nothing missing, the callback still gets a round built wholly from the cache.
            reportPreloadResult(mutableListOf())
            return
        }
        batchJob = batchExecutor.submit { preload(missing) }
    }

    open fun preloadWithUnitID(adUnitID: String, ext: Map<String, Any?>? = null) {
        val adPreloadInfo = adPreloadInfoList?.firstOrNull { it.adUnitID == adUnitID } ?: return
        // A unit is skipped only while its flag is set and its future is unfinished, so a flag
        // without a running job does not block a refill.
        if (adPreloadInfo.isLoading.get() && unitFutures[adUnitID]?.isDone == false) {
            return
        }
        adPreloadInfo.isLoading.set(true)
        unitFutures[adUnitID] = AdvertManager.getInstance().infrequentlyExecutor.submit {
            try {
                // The unit's stored ext takes precedence over the ext passed in.
                preload(listOf(AdPreloadInfo(adUnitID, adPreloadInfo.ext ?: ext)))
            } finally {
                // Cleared in finally, so a load that throws still frees the unit for the next
                // refill.
                adPreloadInfo.isLoading.set(false)
            }
        }
    }

    /** Loads the given units, adds the ads loaded to the cache and reports the round. */
    private fun preload(infos: List<AdPreloadInfo>) {
        val resultList = mutableListOf<AdPreloadResult>()
        val loaders = infos.map { getLoader(it) }
        try {
            AdLoadManager.getInstance().preloadAd(loaders)?.forEach { (unitID, results) ->
                @Suppress("UNCHECKED_CAST")
                val ads = results.filter { it.error == null && it.ad != null }.mapNotNull { it.ad as? T }
                if (ads.isNotEmpty()) {
                    // This read-modify-write runs under the map's lock, so a concurrent prune or
                    // removeAd is not lost. New ads go after the older ones, which keeps the
                    // oldest-first order getReadyAd relies on.
                    synchronized(adPreloadMap) { adPreloadMap[unitID] = adPreloadMap[unitID].orEmpty() + ads }
                    resultList.add(AdPreloadResult(unitID, null, adPreloadMap[unitID]!!.size))
                } else {
                    // A unit with no usable ad reports its last load's error code, or otherError's
                    // code when there is none, and a count of 0.
                    resultList.add(AdPreloadResult(unitID, (results.lastOrNull()?.error ?: AdvertError.otherError).code, 0))
                }
            }
        } catch (e: Exception) {
            LogUtil.e("advert", "preload ad error: $e")
            // On any failure the loaders are cancelled, so AdLoadManager's retry loops stop
            // requesting.
            loaders.forEach { it.isCancel = true }
        }
        // Reported even after an exception; units left without a result are then filled in from
        // the cache.
        reportPreloadResult(resultList)
    }

    /** Fills in the units without a result from the cache and posts the round to the callback. */
    private fun reportPreloadResult(resultList: MutableList<AdPreloadResult>) {
        if (preloadCallback == null) {
            return
        }
        adPreloadInfoList?.forEach { info ->
            if (resultList.none { it.adUnitID == info.adUnitID }) {
                val cached = adPreloadMap[info.adUnitID].orEmpty()
                // For example, a unit with 3 cached ads gets no error and a count of 3, while an
                // empty unit gets otherError and 0.
                resultList.add(AdPreloadResult(info.adUnitID, if (cached.isEmpty()) AdvertError.otherError.code else null, cached.size))
            }
        }
        // The callback field is read again on the main thread, so if a later preloadAds call has
        // replaced it, the new callback hears this round.
        AdvertManager.getInstance().mainHandler.post { preloadCallback?.onPreloadComplete(resultList) }
    }

    /** A direct load that skips the cache; the ad goes to the callback on the main thread. */
    open fun loadWithAdUnitID(adUnitID: String, callback: OnAdLoadResultCallback?, ext: Map<String, Any?>?) {
        AdvertManager.getInstance().infrequentlyExecutor.submit {
            val result = try {
                getLoader(AdPreloadInfo(adUnitID, ext)).loadAd()
            } catch (e: Exception) {
                LogUtil.e("advert", "load[$adUnitID] ad error: $e")
                null
            }
            AdvertManager.getInstance().mainHandler.post {
                val ad = result?.ad as? ADRewardedAd
                // The ad must be an ADRewardedAd. Any other type, or a null result, reaches the
                // callback as an error, and as otherError when the loader supplied none.
                callback?.onLoadComplete(ad, if (ad == null) result?.error ?: AdvertError.otherError else null)
            }
        }
    }

    /** The first loaded, unplayed ad of the unit, taken on the main thread; null starts a refill. */
    open fun isReady(adUnitID: String, placementId: String, uuid: String, ext: Map<String, Any?>?): T? {
        // On the main thread the lookup runs in place, because posting to the main thread and
        // waiting there would deadlock.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return getReadyAd(adUnitID, placementId, uuid, ext)
        }
        var ad: T? = null
        val latch = CountDownLatch(1)
        AdvertManager.getInstance().mainHandler.post {
            try {
                ad = getReadyAd(adUnitID, placementId, uuid, ext)
            } finally {
                latch.countDown()
            }
        }
        // Waits at most 4 seconds. On a timeout null is returned, and the posted lookup may still
        // run later and change the cache.
        latch.await(4, TimeUnit.SECONDS)
        return ad
    }

    private fun getReadyAd(adUnitID: String, placementId: String, uuid: String, ext: Map<String, Any?>?): T? {
        val list = adPreloadMap[adUnitID].orEmpty()
        val ad = list.firstOrNull { it.isLoaded && !it.hasPlayed }
        // The entries before the first playable ad are unloaded or already played, so they are
        // dropped. For example, [played, ready, x] prunes only the played entry. With no playable
        // ad, the whole list is pruned.
        val stale = list.takeWhile { it !== ad }
        if (stale.isNotEmpty()) {
            synchronized(adPreloadMap) { adPreloadMap[adUnitID] = adPreloadMap[adUnitID].orEmpty() - stale.toSet() }
        }
        // The checks run in order against the list as it was before pruning. No preload call gives
        // 10003, and entries with none playable give 10002. A unit missing from the preload units
        // gives 10000, and anything else gives 10001.
        val error = when {
            ad != null -> null
            adPreloadInfoList.isNullOrEmpty() -> AdvertError(10003, "未调用预加载函数，就直接查询缓存广告")
            list.isNotEmpty() -> AdvertError(10002, "adUnitID没有准备就绪的广告")
            adPreloadInfoList!!.none { it.adUnitID == adUnitID } -> AdvertError(10000, "传入的adUnitID与预加载传入的不一致")
            else -> AdvertError(10001, "adUnitID无预加载成功的广告")
        }
        // An unknown unit, or a null list, is put first in adPreloadInfoList, so the refill below
        // can find the unit and later rounds keep it.
        if (adPreloadInfoList?.none { it.adUnitID == adUnitID } != false) {
            adPreloadInfoList = listOf(AdPreloadInfo(adUnitID, ext)) + adPreloadInfoList.orEmpty()
        }
        if (error != null) {
            preloadWithUnitID(adUnitID, ext)
            // The last pruned entry, if any, is reported as the ad that failed.
            onNoReadyAd(adUnitID, placementId, uuid, stale.lastOrNull(), error)
            LogUtil.d("advert", "${error.message}，广告单元:$adUnitID")
        }
        return ad
    }

    open fun removeAd(ad: T) {
        // Matched by adUnitID; a unit not in the map stays absent rather than being added as an
        // empty list.
        synchronized(adPreloadMap) { adPreloadMap[ad.adUnitID]?.let { adPreloadMap[ad.adUnitID] = it - ad } }
    }

    open fun hasLoadedAd(adUnitID: String): Boolean =
        adPreloadMap[adUnitID].orEmpty().any { it.isLoaded && !it.hasPlayed }

    open fun clear() {
        // adPreloadInfoList becomes empty rather than null, so a later getReadyAd reports 10003
        // and adds the unit back.
        adPreloadMap.clear()
        adPreloadInfoList = emptyList()
    }
}
