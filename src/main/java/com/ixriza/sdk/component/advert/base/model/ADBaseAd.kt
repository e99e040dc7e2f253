/*
 * Common state for loaded ads: the unit id, optional source names and ext, and a mutable hasPlayed
 * flag. Each subclass supplies its own platform facts.
 */
package com.ixriza.sdk.component.advert.base.model

abstract class ADBaseAd(
    val adUnitID: String,
    val adSourceName: String? = "",
    val adSourceInstanceName: String? = "",
    var ext: Map<String, Any>? = null
) {

    /**
     * 是否已经播放
     */
    var hasPlayed: Boolean = false

    abstract val isLoaded: Boolean

    abstract val adForm: String

    abstract val adPlatform: String


    abstract val adNetworkClassName: String
}
