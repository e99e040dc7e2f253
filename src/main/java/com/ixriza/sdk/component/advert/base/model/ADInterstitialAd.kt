/*
 * Interstitial ad returned by a platform adapter. Subclasses implement show and showAndPreload,
 * and each takes upload data and reports progress through OnShowInterstitialAdCallback.
 */
package com.ixriza.sdk.component.advert.base.model

import com.ixriza.sdk.component.advert.base.listener.OnShowInterstitialAdCallback

abstract class ADInterstitialAd(
    adUnitID: String,
    adSourceName: String? = "",
    adSourceInstanceName: String? = "",
    ext: Map<String, Any>? = null
) : ADBaseAd(adUnitID, adSourceName, adSourceInstanceName, ext) {

    abstract fun show(upLoadExt: Map<String, Any>, listener: OnShowInterstitialAdCallback?)

    abstract fun showAndPreload(upLoadExt: Map<String, Any>, listener: OnShowInterstitialAdCallback?)
}
