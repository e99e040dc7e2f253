/*
 * Caches preloaded interstitial ads per ad unit and hands them out on request. A batch preload
 * (preloadAds, startPreload, executePreload) runs one at a time on a single-thread executor.
 * preloadWithUnitID refills one unit on the shared infrequent executor. Both write into
 * adPreloadMap and report through onAdPreloadResult, which posts to the main handler. isReady
 * routes lookups to the main thread, where getReadyInterstitialAd returns the first loaded,
 * unplayed ad, prunes stale ones and triggers a refill when none is ready.
 */
package com.ixriza.sdk.component.advert.base

import android.os.Looper
import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.listener.OnAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnAdPreloadResultCallback
import com.ixriza.sdk.component.advert.base.listener.OnInterstitialAdLoadResultCallback
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd
import com.ixriza.sdk.component.advert.base.model.AdLoadResultInfo
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo
import com.ixriza.sdk.component.advert.base.model.AdPreloadResult
import com.ixriza.sdk.component.util.LogUtil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

abstract class BaseInterstitialAdRepository : BaseAdvertRepository<ADInterstitialAd>() {

    /**
     * Holds the latest single-unit preload future per ad unit ID. preloadWithUnitID writes it, and
     * reads it to tell whether an earlier load for the same unit is still running.
     */
    protected val futureList = mutableMapOf<String, Future<Unit>?>()
    /**
     * Future of the current batch preload; while it is not done, preloadAds and startPreload
     * return without doing anything.
     */
    private var scopeJob: Future<Unit>? = null

    override fun preloadAds(adPreloadInfos: List<AdPreloadInfo>?, preloadCallback: OnAdPreloadResultCallback?) {
        // A call made while a batch is running is dropped entirely, including its new list and
        // callback.
        if (scopeJob != null && !scopeJob!!.isDone) {
            return
        }
        this.adPreloadInfoList = adPreloadInfos
        this.preloadCallback = preloadCallback
        // A null or empty list still replaces the stored settings, but nothing is started and no
        // callback fires.
        adPreloadInfoList?.let {
            if (it.isNotEmpty()) {
                startPreload()
            }
        }
    }

    override fun startPreload() {
        if (scopeJob != null && !scopeJob!!.isDone) {
            return
        }
        // Only units with no cached ads are requested; e.g. with units A and B where A already
        // holds two ads, only B is preloaded.
        val list = mutableListOf<AdPreloadInfo>()
        adPreloadInfoList?.forEach {
            val readyList = adPreloadMap[it.adUnitID]
            if (readyList == null || readyList.isEmpty()) {
                list.add(it)
            }
        }
        if (list.isNotEmpty()) {
            executePreload(list)
        } else {
            // When every unit already has ads the callback still fires, because onAdPreloadResult
            // fills the empty list with each unit's cached count.
            onAdPreloadResult(mutableListOf())
        }
    }

    /**
     * 单个预加载
     */
    override fun preloadWithUnitID(adUnitID: String, ext: Map<String, Any?>?) {
        // Units not in adPreloadInfoList are ignored, which is why getReadyInterstitialAd
        // registers an unknown unit before calling here.
        val adPreloadInfo = adPreloadInfoList?.firstOrNull { it.adUnitID == adUnitID } ?: return
        // Both checks must hold to skip, so a flag left true with a finished future does not block
        // a new load.
        if (adPreloadInfo.isLoading.get() && futureList[adUnitID]?.isDone == false) {
            LogUtil.d("advert", "load running:$adUnitID")
            return
        }
        adPreloadInfo.isLoading.set(true)
        val future = AdvertManager.getInstance().infrequentlyExecutor.submit<Unit> {
            val loaderList = mutableListOf<BaseAdLoader>()
            val resultList = mutableListOf<AdPreloadResult>()
            loaderList.add(getLoader(AdPreloadInfo(adUnitID, ext)))
            val preloadResultInfoList = try {
                AdLoadManager.getInstance().preloadAd(
                    loaderList.toList()
                )
            } catch (e: Exception) {
                LogUtil.e("advert", "preload[$adUnitID] ad error: $e")
                null
            } finally {
                // The flag is cleared before results are merged, so another call can start while
                // this one is still updating the cache.
                adPreloadInfo.isLoading.set(false)
            }
            preloadResultInfoList?.forEach {
                val resultInfoList = it.value.filter {
                    (it.error == null && it.ad != null)
                }
                if (resultInfoList.isNotEmpty()) {
                    val newAdList = mutableListOf<ADInterstitialAd>()
                    // New ads are appended to what is already cached, e.g. one cached ad plus two
                    // loaded gives three, and the stored list is replaced by a new copy rather
                    // than changed in place.
                    synchronized(adPreloadMap) {
                        val oldList = adPreloadMap[it.key]
                        oldList?.let {
                            newAdList.addAll(it)
                        }
                        resultInfoList.forEach { result ->
                            (result.ad as? ADInterstitialAd)?.let {
                                newAdList.add(it)
                            }
                        }
                        //有广告缓存成功
                        adPreloadMap[it.key] = newAdList.toList()
                    }
                    resultList.add(AdPreloadResult(it.key, null, newAdList.size))
                } else {
                    // When every result failed, the code from the last result is reported with
                    // count 0.
                    resultList.add(AdPreloadResult(it.key, it.value.last().error?.code, 0))
                }
                // The callback fires once per returned unit, each time with all results gathered
                // so far.
                onAdPreloadResult(resultList)
            }
        }
        futureList[adUnitID] = future
    }

    /**
     * adUnitID 对应的单个广告加载
     */
    override fun loadWithAdUnitID(
        adUnitID: String,
        callback: OnAdLoadResultCallback?, ext: Map<String, Any?>?
    ) {
        // The callback always receives a null ad: a loaded ad becomes an error asking for
        // OnInterstitialAdLoadResultCallback, and a missing ad without an error becomes
        // otherError.
        loadInterstitialWithAdUnitID(adUnitID, object : OnInterstitialAdLoadResultCallback {
            override fun onLoadComplete(interstitialAd: ADInterstitialAd?, adError: AdvertError?) {
                var error = adError
                if (error == null) {
                    error = if (interstitialAd != null) {
                        AdvertError(-1, "interstitial ad requires OnInterstitialAdLoadResultCallback")
                    } else {
                        AdvertError.otherError
                    }
                }
                callback?.onLoadComplete(null, error)
            }
        }, ext)
    }

    /**
     * adUnitID 对应的单个广告加载
     */
    fun loadInterstitialWithAdUnitID(
        adUnitID: String,
        callback: OnInterstitialAdLoadResultCallback?, ext: Map<String, Any?>?
    ) {
        // Loads straight from the loader without reading or filling adPreloadMap.
        AdvertManager.getInstance().infrequentlyExecutor.submit {
            val adPreloadInfo = AdPreloadInfo(adUnitID, ext)
            val loader = getLoader(adPreloadInfo)
            var adLoadResultInfo: AdLoadResultInfo? = null
            try {
                adLoadResultInfo = loader.loadAd()
            } catch (e: Exception) {
                LogUtil.e("advert", "load[$adUnitID] ad error: $e")
            }
            // With no callback the load still runs and its result is dropped. Otherwise the
            // outcome is delivered on the main thread, and exceptions or missing ads become
            // otherError unless the loader supplied its own error.
            if (callback != null) {
                AdvertManager.getInstance().mainHandler.post {
                    if (adLoadResultInfo?.ad == null) {
                        callback?.onLoadComplete(
                            null,
                            adLoadResultInfo?.error ?: AdvertError.otherError
                        )
                    } else callback?.onLoadComplete(
                        adLoadResultInfo?.ad as? ADInterstitialAd, null
                    )
                }
            }
        }
    }

    override fun isReady(adUnitID: String, placementId: String, uuid: String, ext: Map<String, Any?>?): ADInterstitialAd? {
        // Lookups always run on the main thread; other threads post the work and wait for it.
        return if (Thread.currentThread() == Looper.getMainLooper().thread) {
            getReadyInterstitialAd(adUnitID, placementId, uuid, ext)
        } else {
            var interstitialAd: ADInterstitialAd? = null
            val latch = CountDownLatch(1)
            AdvertManager.getInstance().mainHandler.post {
                try {
                    interstitialAd = getReadyInterstitialAd(adUnitID, placementId, uuid, ext)
                } finally {
                    latch.countDown()
                }
            }
            try {
                // Waits at most 4 seconds. On timeout or interruption it returns whatever the
                // posted task has stored by then, which is null if that task has not run.
                latch.await(4, TimeUnit.SECONDS)
            } catch (e: Exception) {
                LogUtil.e("BaseInterstitialAdRepository", "isReady await error: $e")
            }
            interstitialAd
        }
    }

    override fun removeAd(ad: ADInterstitialAd) {
        val adUnitID = ad.adUnitID
        try {
            synchronized(adPreloadMap) {
                adPreloadMap[adUnitID]?.let {
                    // Copies, removes and stores a new list, so callers holding the old list are
                    // unaffected; nothing happens if the unit has no list.
                    val newList = mutableListOf<ADInterstitialAd>()
                    newList.addAll(it)
                    newList.remove(ad)
                    adPreloadMap[adUnitID] = newList.toList()
                    LogUtil.d("advert", "移除播放的预加载的插页广告，广告单元:" + adUnitID)
                }
            }
        } catch (e: Exception) {
            LogUtil.e("advert", "移除播放的预加载的插页广告失败：$e，广告单元:$adUnitID")
        }
    }

    override fun hasLoadedAd(adUnitID: String): Boolean {
        val adList = adPreloadMap[adUnitID]
        if (adList != null && adList.isNotEmpty()) {
            // This only checks, and unlike getReadyInterstitialAd it does not prune played or
            // unloaded ads.
            for (ad in adList) {
                //有预加载的广告没有播放，且成功加载了加载
                if (ad.isLoaded && !ad.hasPlayed) {
                    return true
                }
            }
        }
        return false
    }

    override fun clear() {
        try {
            // After this, the next getReadyInterstitialAd reports error 10003 because the preload
            // configuration is empty.
            adPreloadMap.clear()
            adPreloadInfoList = emptyList()
        } catch (e: Exception) {
            LogUtil.e("advert", "clear interstitial error: $e")
        }
    }

    /**
     * Runs on the main thread via isReady. Error codes: 10000 means the unit was never configured,
     * 10001 the unit has no successful ads, 10002 cached ads exist but none is loaded and
     * unplayed, and 10003 there is no preload configuration at all. An exception leaves the
     * message empty, so nothing is reported.
     */
    private fun getReadyInterstitialAd(
        adUnitID: String,
        placementId: String,
        uuid: String,
        ext: Map<String, Any?>? = null
    ): ADInterstitialAd? {
        val playedAdList = mutableListOf<ADInterstitialAd>()
        var errorCode = -1
        var message = ""
        var ad: ADInterstitialAd? = null
        try {
            if (!adPreloadInfoList.isNullOrEmpty()) {
                val list = adPreloadMap[adUnitID]
                if (list == null) {
                    val preloadInfo = adPreloadInfoList?.filter {
                        it.adUnitID == adUnitID
                    }
                    if (preloadInfo.isNullOrEmpty()) {
                        message = "传入的adUnitID与预加载传入的不一致"
                        errorCode = 10000
                    } else {
                        //adUnitID无广告，且预加载传入
                        message = "adUnitID无预加载成功的插页广告"
                        errorCode = 10001
                    }
                } else if (list.isEmpty()) {
                    message = "adUnitID无预加载成功的插页广告"
                    errorCode = 10001
                } else {
                    val iterator = list.iterator()
                    // Scans in order and stops at the first ready ad; e.g. [A played, B ready, C]
                    // returns B, marks only A for removal and leaves [B, C] cached.
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (item.isLoaded && !item.hasPlayed) {
                            //找到当前可播放的广告
                            ad = item
                            break
                        } else {
                            playedAdList.add(item)
                        }
                    }
                    if (ad != null) {
                        LogUtil.d("advert", "返回预加载的插页广告，广告单元:$adUnitID")
                    }
                    if (playedAdList.size > 0) {
                        //把已播放或未加载好的广告移除掉
                        val newList = mutableListOf<ADInterstitialAd>()
                        synchronized(adPreloadMap) {
                            // The list is re-read under the lock, so ads that preloadWithUnitID
                            // appended in the meantime are kept.
                            newList.addAll(adPreloadMap[adUnitID] ?: emptyList())
                            newList.removeAll(playedAdList)
                            adPreloadMap[adUnitID] = newList.toList()
                        }
                        LogUtil.d("advert", "移除未准备好的预加载插页广告，广告单元:$adUnitID")
                    }
                    if (ad == null) {
                        message = "adUnitID没有准备就绪的插页广告"
                        errorCode = 10002
                    }
                }
            } else {
                //没有调用预加载函数，就直接查询缓存广告
                message = "未调用预加载函数，就直接查询缓存广告"
                errorCode = 10003
            }
        } catch (e: Exception) {
            LogUtil.e("advert", "获取预加载的插页广告失败：$e，广告单元:$adUnitID")
        }
        // Registering an unknown unit lets preloadWithUnitID, which ignores unregistered units,
        // refill it, and turns a later 10000 into 10001.
        val preloadInfo = adPreloadInfoList?.firstOrNull {
            it.adUnitID == adUnitID
        }
        if (preloadInfo == null) {
            //adPreloadInfoList 没有传入这个广告单元id的话，加进去，供重新加载
            val list = mutableListOf(AdPreloadInfo(adUnitID, ext))
            adPreloadInfoList?.let {
                list.addAll(it)
            }
            adPreloadInfoList = list.toList()
        }
        // Any miss triggers a background refill for the unit.
        if (ad == null) {
            preloadWithUnitID(adUnitID, ext)
        }
        // An empty message means an ad was found, so only misses are reported, together with the
        // last pruned ad if there is one.
        if (message.isNotEmpty()) {
            val error = AdvertError(errorCode, message)
            reportAdPlay(adUnitID, placementId, uuid, playedAdList.lastOrNull(), error)
            LogUtil.d("advert", "$message，广告单元:$adUnitID")
        }
        return ad
    }

    /**
     * Receives each failed lookup from getReadyInterstitialAd with its error and the last pruned
     * ad, which may be null.
     */
    abstract fun reportAdPlay(
        adUnitID: String,
        adPlacementId: String,
        uuid: String,
        ad: ADInterstitialAd?,
        adError: AdvertError?
    )

    private fun executePreload(adPreloadInfos: List<AdPreloadInfo>?) {
        if (adPreloadInfos.isNullOrEmpty()) {
            return
        }
        // The job runs on the single-thread executor and is stored in scopeJob, the future that
        // the guards in preloadAds and startPreload check.
        scopeJob = getSingleThreadExecutor().submit<Unit> {
            val loaderList = mutableListOf<BaseAdLoader>()
            val resultList = mutableListOf<AdPreloadResult>()
            val newAdPreloadMap = mutableMapOf<String, List<ADInterstitialAd>>()
            try {
                if (adPreloadInfos.isEmpty()) {
                    return@submit
                }
                adPreloadInfos.forEach {
                    loaderList.add(getLoader(it))
                }
                val preloadResultInfoList = AdLoadManager.getInstance().preloadAd(
                    loaderList.toList()
                )
                preloadResultInfoList?.forEach {
                    //加载失败的结果
                    val errorList = it.value.filter { info -> info.error != null }
                    // A unit counts as successful unless every result failed; e.g. three results
                    // with one error give count 2, though only results with no error and a
                    // non-null interstitial ad are cached.
                    if (errorList.size < it.value.size) {
                        // 总数量存在未错误的广告
                        val result = AdPreloadResult(it.key, null, it.value.size - errorList.size)
                        resultList.add(result)
                        val newArrayList = mutableListOf<ADInterstitialAd>()
                        it.value.forEach { result ->
                            if (result.error == null && result.ad != null) {
                                (result.ad as? ADInterstitialAd)?.let { interstitialAd ->
                                    newArrayList.add(interstitialAd)
                                }
                            }
                        }
                        newAdPreloadMap[it.key] = newArrayList.toList()
                    } else {
                        if (errorList.isNotEmpty()) {
                            val result = AdPreloadResult(it.key, errorList.last().error?.code, 0)
                            resultList.add(result)
                        } else {
                            // A unit whose result list is empty is reported with otherError.
                            resultList.add(AdPreloadResult(it.key, AdvertError.otherError.code, 0))
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("advert", "preload interstitial ad error: $e")
                // On an exception every loader is marked cancelled, and if no unit had been
                // recorded yet, each requested unit is reported with otherError.
                loaderList.forEach {
                    it.isCancel = true
                }
                if (resultList.isEmpty()) {
                    loaderList.forEach {
                        resultList.add(AdPreloadResult(it.adPreloadInfo.adUnitID, AdvertError.otherError.code, 0))
                    }
                }
            }
            // putAll replaces each successful unit's list rather than appending to it. This line
            // is reached even after an exception, so whatever succeeded before the failure is
            // stored.
            adPreloadMap.putAll(newAdPreloadMap)
            onAdPreloadResult(resultList)
        }
    }

    /**
     * Adds entries for configured units missing from resultList, using cached counts or
     * otherError, and posts the list to the main thread. It changes the list it is given and does
     * nothing when preloadCallback is null.
     */
    protected fun onAdPreloadResult(resultList: MutableList<AdPreloadResult>) {
        if (preloadCallback != null) {
            adPreloadInfoList?.forEach { preloadInfo ->
                val list = adPreloadMap[preloadInfo.adUnitID]
                val item = resultList.firstOrNull { it.adUnitID == preloadInfo.adUnitID }
                if (item == null) {
                    if (list != null && list.isNotEmpty()) {
                        //有预加载广告
                        resultList.add(AdPreloadResult(preloadInfo.adUnitID, null, list.size))
                    } else {
                        resultList.add(AdPreloadResult(preloadInfo.adUnitID, AdvertError.otherError.code, 0))
                    }
                }
            }
            AdvertManager.getInstance().mainHandler.post {
                preloadCallback?.onPreloadComplete(resultList)
            }
        }
    }
}
