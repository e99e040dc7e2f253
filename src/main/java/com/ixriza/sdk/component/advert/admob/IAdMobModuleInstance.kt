package com.ixriza.sdk.component.advert.admob

import android.content.Context
import com.google.android.gms.ads.AdRequest

/**
 * A mediation network that AdMob serves ads through: started with AdMob from the game's mediation
 * info, told of the app's mute state, and adding its extras to each ad request.
 */
interface IAdMobModuleInstance {

    fun initModule(context: Context, config: Map<String, Any>?)

    fun setAppMuted(muted: Boolean)

    fun setNetworkExtrasBundle(builder: AdRequest.Builder)
}
