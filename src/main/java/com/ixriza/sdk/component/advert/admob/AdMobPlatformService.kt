/*
 * Module service reached through an ARouter path. initModule registers the shared AdMob manager
 * with AdvertManager only when the AdMob platform is enabled; otherwise it logs a message and
 * stops.
 */
package com.ixriza.sdk.component.advert.admob

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route

import com.ixriza.sdk.component.advert.base.AdvertManager
import com.ixriza.sdk.component.advert.base.util.AdvertPlatform
import com.ixriza.sdk.component.advert.base.util.AdvertUtils
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IModuleService
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.service.provider.RouterPathConstants

@Route(path = RouterPathConstants.ModulesInit.ADVERT_PLATFORM_ADMOB)
class AdMobPlatformService : IModuleService {

    /**
     * Does nothing; registration happens only in initModule.
     */
    override fun init(context: Context?) {

    }

    override fun initModule(activity: Activity?, sdkConfig: SDKConfig) {
        if (!AdvertUtils.isEnabled(AdvertPlatform.AdMob.platformName)) {
            LogUtil.d("advert", "没有启用ADMOB广告")
            return
        }
        // Registers the singleton, so each registration refers to the same AdMobManager instance.
        AdvertManager.getInstance().registerPlatformInstance(AdMobManager.getInstance())
    }
}
