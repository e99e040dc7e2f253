package com.ixriza.sdk.entry

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import java.util.concurrent.atomic.AtomicBoolean
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.flutter.core.CompatibilityWith5131
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.flutter.core.Utils
import com.ixriza.sdk.flutter.core.services.FLTSDKPlayerService
import com.ixriza.sdk.report.base.IReportInstance
import com.ixriza.sdk.report.base.ReportManager

/**
 * SDK 代理管理类
 */
object IxrizaSdkProxy {

    /**
     * SDK adid 上报完成事件
     */
    const val EVENT_ADID_FINISHED = "1000005"

    /**
     * The game's host activity, which the Flutter screens are shown over.
     */
    @JvmStatic
    val activity: Activity?
        get() = IxriZaCore.getGameActivity()

    /**
     * 检测SDK版本是否早于指定版本
     * @param specVersion 指定的版本
     * @return
     *      true:   SDK版本早于指定版本
     *      false:  SDK版本晚于等于指定版本
     */
    private fun sdkVersionBefore(specVersion: String): Boolean {
        // Dots are stripped and the digits parsed as one integer, e.g. "5.13.1" becomes 5131. A
        // parse failure falls through to false.
        val sdkVersion = IxriZaCore.getSdkVersion()
        try {
            val version = sdkVersion.replace(".", "").toInt()
            val spec = specVersion.replace(".", "").toInt()
            return version < spec
        } catch (e: Exception) {
            // nothing
        }
        return false
    }

    /**
     * 更新用户信息
     * 对外接口
     * @param loginToken String 登录态
     * @param roleId String 角色ID
     * @param roleName String 角色名称
     * @param level String 角色等级
     * @param serverId String 服务器ID
     */
    @JvmStatic
    fun updateGamePlayer(loginToken: String?, roleId: String?, roleName: String?,
                         level: String?, serverId: String?) {
        // If PlayerService is not registered the cast yields null and the update is skipped.
        val sdk = OMTSDKCore.getInstance(IxriZaCore.getApplication()) as OMTSDKCore
        val playerService = sdk.getService("PlayerService") as FLTSDKPlayerService?
        // updateGamePlayer takes (name, guid, serverId, arena, extension); the arguments were
        // passed in this method's own order, so Flutter got the login token as the name.
        playerService?.updateGamePlayer(roleName, roleId, serverId, level, loginToken)
    }

    // 等待SDK adid上报完成
    private fun waitForAdidFinished(callback: () -> Unit) {
        // This instance reports nothing to any platform. It exists only to observe reportEvent.
        // Nothing here unregisters it, so the callback is guarded to run on the first EVENT_ADID_FINISHED event only.
        val fired = AtomicBoolean(false)
        ReportManager.getInstance().registerReportInstance(object : IReportInstance {
            override fun getPlatformName(): IxriZaDataPlatform {
                // UNKNOWN marks this as a listener rather than a real data platform.
                return IxriZaDataPlatform.UNKNOWN
            }

            fun reportActivate() { }

            override fun reportActivate(parameters: Map<String, Any>) { }

            override fun reportStartup() { }

            override fun reportRegister() { }

            override fun reportLogin() { }

            override fun reportPay(price: String) { }

            override fun reportStartCheckOut() { }

            override fun reportAddToCart() { }

            override fun reportPurchase(priceAmount: String, currency: String, parameters: Map<String, Any>) { }

            override fun reportEvent(eventName: String, eventParams: MutableMap<String, String>) {
                // TextUtils.equals tolerates null names, and every other event is ignored.
                if (TextUtils.equals(eventName, EVENT_ADID_FINISHED) && fired.compareAndSet(false, true)) {
                    // 通知
                    callback()
                }
            }

            override fun reportRetentions(days: Int) { }

            override fun reportAdRevenue(data: MutableMap<String, Any>?) { }

            fun reportChannel(map: Map<String, Any>) { }

            override fun reportChannel(extras: Map<String, Any>, productName: String, channelName: String) { }

            override fun reportRegisterCN(address: String, registerFlag: Boolean) { }

            override fun reportRetention(gender: String) { }

            override fun reportError(errorName: String, errorMsg: String) { }

            override fun reportClientEvent(eventName: String, eventParams: Map<String, Any>) { }

            override fun reportEnterGiftBagStore() { }

            override fun reportGetGift() { }

            override fun reportFinishGuide() { }

            override fun reportEnterGameStore() { }

            override fun reportEnterGameStore(parameters: Map<String, Any>) { }

            override fun reportShare() { }

            override fun reportJoinGroup() { }

            override fun reportAlliance() { }

            override fun reportConsumerGold() { }

            override fun reportOnline() { }

            override fun reportLevelUp(level: String) { }

            override fun reportRoleGender(gender: Int) { }

            override fun reportRoleGenderRetention(gender: Int, day: Int) { }

            override fun reportCustomEvent(eventName: String, eventParams: Bundle) { }

            override fun reportSdkReport(tableName: String, eventName: String) { }

            override fun reportSdkReport(map: Map<String, Any>) { }

            override fun reportPvp() { }

            override fun reportCancelPay() { }

            @Deprecated("Deprecated in Java")
            override fun getAdvertisingStrategy(eventParams: Map<String, Any>,
                                                listener: OnAdvertisingStrategyListener) {
                // no-op
            }
        })
    }

    // 5.13.1 版本以前使用
    private fun waitForSdkPreparedBefore5131(callback: () -> Unit) {
        // 1、判断是否已经初始化
        // 2、注册adid初始化通知
        val isInitialized = IxriZaCore.isBasicallyInitialized()
        // When already initialised, the callback runs synchronously on the caller's thread.
        if (isInitialized) {
            callback()
        } else {
            waitForAdidFinished(callback)
        }
    }

    fun waitForSdkPrepared(callback: () -> Unit) {
        // Versions before 5.13.1 are prepared once basic initialisation is done or the adid report
        // finishes.
        if (Utils.sdkVersionBefore("5.13.1")) {
            waitForSdkPreparedBefore5131(callback)
        } else {
            // SDK 版本不早于5.13.1，使用 CompatibilityWith5131 的通知
            if (!CompatibilityWith5131.waitForSdkPrepared(callback)) {
                // 如果未能使用该通知，则走备份方案
                waitForSdkPreparedBefore5131(callback)
            }
        }
    }
}
