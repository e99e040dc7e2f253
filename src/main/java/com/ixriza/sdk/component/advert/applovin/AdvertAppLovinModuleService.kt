/*
 * Module entry point reached through its ARouter path. When the ApplovinMax platform is enabled,
 * it registers an AppLovin instance with AdMobManager so AdMob requests carry its network extras,
 * and it hands the configured SDK key to AppLovinManger.
 */
package com.ixriza.sdk.component.advert.applovin

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixriza.sdk.component.advert.admob.AdMobManager
import com.ixriza.sdk.component.advert.base.util.AdvertPlatform
import com.ixriza.sdk.component.advert.base.util.AdvertUtils
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IModuleService
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.service.provider.RouterPathConstants

@Route(path = RouterPathConstants.ModulesInit.ADVERT_APPLOVIN)
class AdvertAppLovinModuleService : IModuleService {
    override fun init(context: Context?) {}

    override fun initModule(activity: Activity?, sdkConfig: SDKConfig) {
        // When the platform is disabled, nothing is registered and no key is set.
        if (!AdvertUtils.isEnabled(AdvertPlatform.ApplovinMax.platformName)) {
            LogUtil.d("advert", "没有启用APPLOVIN广告")
            return
        }

        val appLovinInstnacne = AdvertAppLovinInstance()
        AdMobManager.getInstance().registerModuleInstance(appLovinInstnacne)
        //初始化SDK_KEY
        val applovinConfig = sdkConfig.advert
        // A missing advert config passes null, which leaves the stored key unchanged.
        AppLovinManger.getInstance().setSdkKey(applovinConfig?.appLovinSdkKey)
    }
}
