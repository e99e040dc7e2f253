/*
 * Sets up Firebase push when the module is initialised with an activity and registers it with
 * PushManager. Later, it forwards the user's consent decision to FireBasePush.
 */
package com.ixriza.sdk.push.firebase

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixriza.sdk.core.IModuleService
import com.ixriza.sdk.core.cmp.ICmpModuleService
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.push.base.PushManager
import com.ixriza.sdk.service.provider.RouterPathConstants

/**
 * Firebase 推送模块：初始化 FireBasePush 并注册为 PushManager 的推送服务实例。
 * sender id 取自 google-services 生成的 gcm_defaultSenderId 资源；接入合规组件时自动初始化
 * 等用户授权后由 applyConsent 打开。
 */
@Route(path = RouterPathConstants.ModulesInit.PUSH_FIREBASE)
class FireBasePushModuleService : IModuleService, ICmpModuleService {

    override fun init(context: Context?) {
    }

    override fun initModule(activity: Activity, sdkConfig: SDKConfig?) {
        // getIdentifier returns 0 when the resource does not exist, so a build without that
        // google-services resource passes a null sender id.
        val resId = activity.resources.getIdentifier("gcm_defaultSenderId", "string", activity.packageName)
        val senderId = if (resId != 0) activity.getString(resId) else null
        FireBasePush.instance.init(senderId, !SDKConfigManager.isCmpIntegrated())
        PushManager.getInstance().registerPushInstance(FireBasePush.instance, true)
    }

    override fun applyConsent(isConsent: Boolean) {
        FireBasePush.instance.applyConsent(isConsent)
    }
}
