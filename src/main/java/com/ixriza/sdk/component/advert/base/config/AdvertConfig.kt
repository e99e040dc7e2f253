package com.ixriza.sdk.component.advert.base.config

import com.ixriza.sdk.component.advert.IxriZaAdvert

/**
 * The game's ad settings from the init "configuration" (keys IxriZaAdvert.KEY_*). A setting the
 * game leaves out stays null and the platform's own stays in force. Content rating and the age
 * tags go to the platform before its init; volume and mute after it.
 */
abstract class AdvertConfig {

    var applicationVolume: Float? = null
    var applicationMute: Boolean? = null
    var maxAdContentRating: Int? = null
    var tagForChildDirectedTreatment: Int? = null
    var tagForUnderAgeOfConsent: Int? = null

    fun initConfig(adConfig: Map<String, Any?>?) {
        if (adConfig == null) {
            return
        }
        applicationVolume = (adConfig[IxriZaAdvert.KEY_APPLICATION_VOLUME] as? Number)?.toFloat()
        applicationMute = adConfig[IxriZaAdvert.KEY_APPLICATION_MUTE] as? Boolean
        maxAdContentRating = (adConfig[IxriZaAdvert.KEY_MAX_CONTENT_RATING] as? Number)?.toInt()
        tagForChildDirectedTreatment = (adConfig[IxriZaAdvert.KEY_CHILD_DIRECTED_TREATMENT] as? Number)?.toInt()
        tagForUnderAgeOfConsent = (adConfig[IxriZaAdvert.KEY_UNDER_AGE_CONSENT] as? Number)?.toInt()
    }

    fun setConfigBeforeInit() {
        setMaxAdContentRating()
        setTagForChildDirectedTreatment()
        setTagForUnderAgeOfConsent()
    }

    fun setConfigAfterInit() {
        setAppVolume()
        setAppMuted()
    }

    abstract fun setAppVolume()

    abstract fun setAppMuted()

    abstract fun setMaxAdContentRating()

    abstract fun setTagForChildDirectedTreatment()

    abstract fun setTagForUnderAgeOfConsent()
}
