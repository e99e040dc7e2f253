package com.ixriza.sdk.component.advert.applovin

import android.content.Context
import com.applovin.mediation.AppLovinExtras
import com.applovin.mediation.ApplovinAdapter
import com.google.android.gms.ads.AdRequest
import com.ixriza.sdk.component.advert.admob.IAdMobModuleInstance

/**
 * AppLovin as a network AdMob mediates: started from the game's mediation info under "applovin"
 * (sdk_key, sound_enable, gdpr_enable, ageRestricted_enable), and its sound setting carried to
 * each ad request.
 */
class AdvertAppLovinInstance : IAdMobModuleInstance {

    override fun initModule(context: Context, config: Map<String, Any>?) {
        @Suppress("UNCHECKED_CAST")
        AppLovinManger.getInstance().init(context, config?.get(KEY_APPLOVIN) as? Map<String, Any?>)
    }

    override fun setAppMuted(muted: Boolean) {
        AppLovinManger.getInstance().soundEnabled = !muted
    }

    override fun setNetworkExtrasBundle(builder: AdRequest.Builder) {
        val extras = AppLovinExtras.Builder()
            .setMuteAudio(!AppLovinManger.getInstance().soundEnabled)
            .build()
        builder.addNetworkExtrasBundle(ApplovinAdapter::class.java, extras)
    }

    companion object {
        private const val KEY_APPLOVIN = "applovin"
    }
}
