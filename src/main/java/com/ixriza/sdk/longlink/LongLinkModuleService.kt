/*
 * Registered under an ARouter path as a module init service. initModule looks up the long link
 * provider service and starts it, while init does nothing.
 */
package com.ixriza.sdk.longlink

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixriza.sdk.core.IModuleService
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.service.provider.ARouterUtil
import com.ixriza.sdk.service.provider.LongLinkProviderService
import com.ixriza.sdk.service.provider.RouterPathConstants

/**
 * 长连接模块的初始化：SDK 启动时开启长连接服务。
 */
@Route(path = RouterPathConstants.ModulesInit.LONGLINK)
class LongLinkModuleService : IModuleService {

    override fun init(context: Context?) {
    }

    override fun initModule(activity: Activity, sdkConfig: SDKConfig?) {
        // If the lookup returns null, no link starts and no error is raised.
        ARouterUtil.navigation(LongLinkProviderService::class.java)?.start()
    }
}
