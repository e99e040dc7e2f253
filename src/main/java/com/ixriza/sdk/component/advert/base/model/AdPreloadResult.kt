/*
 * Preload outcome for one ad unit, with an optional error code.
 */
package com.ixriza.sdk.component.advert.base.model

data class AdPreloadResult(val adUnitID: String, val errorCode: Int?, val preloadedCount: Int = 0) {

    /**
     * 只要成功加载就算是成功， 即使加载后的广告有失效的
     */
    fun isSuccess() = preloadedCount > 0
}
