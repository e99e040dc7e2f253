/*
 * Pushes the optional settings held by the AdvertConfig base into the Google Mobile Ads SDK's
 * global state. Volume and mute go straight to MobileAds, while content rating, child-directed
 * treatment and under-age-of-consent each take a builder from the current RequestConfiguration,
 * change one field and set it back. Because each of these reads the current configuration first,
 * they can be called in any order without undoing one another. A null value makes its setter do
 * nothing, so the SDK keeps whatever it already had for that setting.
 */
package com.ixriza.sdk.component.advert.admob

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.ixriza.sdk.component.advert.base.config.AdvertConfig

class AdMobConfig : AdvertConfig() {

    override fun setAppVolume() {
        if (applicationVolume != null) {
            MobileAds.setAppVolume(applicationVolume!!)
        }
    }

    override fun setAppMuted() {
        if (applicationMute != null) {
            MobileAds.setAppMuted(applicationMute!!)
        }
    }

    override fun setMaxAdContentRating() {
        if (maxAdContentRating != null) {
            // Starting from the current configuration keeps the child-directed and under-age tags
            // that may already be set.
            val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
            // Maps 1 to 4 onto the ratings G, PG, T and MA. Any other value except -1, for example
            // 5, matches no branch, so the unchanged builder is written back.
            when (maxAdContentRating) {
                1 ->
                    requestConfiguration.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                2 ->
                    requestConfiguration.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG)
                3 ->
                    requestConfiguration.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                4 ->
                    requestConfiguration.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                // -1 leaves the current request configuration untouched
                -1 -> return
            }
            MobileAds.setRequestConfiguration(requestConfiguration.build())
        }
    }

    override fun setTagForChildDirectedTreatment() {
        if (tagForChildDirectedTreatment != null) {
            // Values 0, 1 and -1 map to false, true and unspecified. Any other value leaves this
            // field as it was and writes the same configuration back.
            val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
            when (tagForChildDirectedTreatment) {
                0 ->
                    requestConfiguration.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                1 ->
                    requestConfiguration.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                -1 ->
                    requestConfiguration.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
            }
            MobileAds.setRequestConfiguration(requestConfiguration.build())
        }
    }

    override fun setTagForUnderAgeOfConsent() {
        if (tagForUnderAgeOfConsent != null) {
            // Uses the same 0, 1 and -1 mapping as the child-directed tag. Other values rewrite
            // the current configuration unchanged.
            val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
            when (tagForUnderAgeOfConsent) {
                0 ->
                    requestConfiguration.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
                1 ->
                    requestConfiguration.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                -1 ->
                    requestConfiguration.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED)
            }
            MobileAds.setRequestConfiguration(requestConfiguration.build())
        }
    }
}
