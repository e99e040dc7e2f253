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

    /**
     * A loaded ad may later turn invalid, so check this before showing.
     */
    abstract fun isLoaded(): Boolean

    abstract fun getAdForm(): String

    abstract fun getAdPlatform(): String


    abstract fun getAdNetworkClassName(): String
}
