/*
 * Names an ad unit and its ext to preload; the body fields stay outside data-class equality.
 */
package com.ixriza.sdk.component.advert.base.model

import java.util.concurrent.atomic.AtomicBoolean

data class AdPreloadInfo(val adUnitID: String, val ext: Map<String, Any?>? = null) {

    val preloadedCount: Int = 1

    var isLoading = AtomicBoolean(false)

}
