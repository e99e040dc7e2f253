package com.ixriza.sdk.report.ctk

import android.os.Bundle
import com.ixriza.ctk.v2.core.CTKDataTransHub
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.base.IReportInstance
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import com.ixriza.sdk.report.base.v2.base.http.HttpHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpStatus
import com.ixriza.sdk.report.base.v2.sdk.SDKDataTransHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The SDK's own report instance (platform IXRIZA), registered with ReportManager by the CTK report
 * module. The rows ReportManager writes for each game event (reportSdkReport, table
 * l_sdk_reportevent) go to the SDK pipeline (SDKDataTransHub: the sdk event table and its
 * schedules), payments encrypted through reportPay; custom, client, log, channel and performance
 * events go to the CTK pipeline; the ad strategy is asked of the report backend.
 */
class CTKReportInstance : IReportInstance {

    override fun getPlatformName(): IxriZaDataPlatform = IxriZaDataPlatform.IXRIZA

    override fun reportSdkReport(action: String, logData: String) {
        reportSdkReport(mapOf(KEY_TABLE_NAME to action, KEY_EVENT_NAME to logData))
    }

    /**
     * The map holds tablename and eventname, and may hold price, citylvl and eventargs; all but
     * eventname become the event's context. A Pay row goes through the encrypted pay channel.
     */
    override fun reportSdkReport(data: Map<String, Any>) {
        val eventName = data[KEY_EVENT_NAME]?.toString() ?: return
        val eventArgs = HashMap(data).apply { remove(KEY_EVENT_NAME) }
        if (eventName == IReportInstance.EVENT_KEY_PAY) {
            SDKDataTransHub.reportPay(eventName, eventArgs, IxriZaCore.getZoneId() ?: "", "")
        } else {
            SDKDataTransHub.report(eventName, eventArgs)
        }
    }

    override fun reportCustomEvent(event: String, values: Bundle) {
        val map = HashMap<String, Any>()
        values.keySet().forEach { key -> values.get(key)?.let { map[key] = it } }
        CTKDataTransHub.reportManager.reportWithConfig(event, TYPE_EVENT, map, byConfig = true)
    }

    override fun reportEvent(event: String, values: Map<String, String>?) {
        CTKDataTransHub.reportManager.reportWithConfig(event, TYPE_LOG, values, byConfig = true)
    }

    override fun reportClientEvent(event: String, map: Map<String, Any>?) {
        CTKDataTransHub.reportManager.reportWithConfig(event, TYPE_CLIENT, map, byConfig = true)
    }

    override fun reportError(errorCode: String, error: String) {
        CTKDataTransHub.reportManager.reportWithConfig(
            EVENT_ERROR, TYPE_LOG, mapOf("error_code" to errorCode, "error_msg" to error), byConfig = true
        )
    }

    override fun reportChannel(extras: Map<String, Any>?, productName: String, channelName: String) {
        CTKDataTransHub.reportManager.reportChannel(extras, channelName)
    }

    override fun reportPerformance(url: String, params: Map<String, Any>?, method: String?) {
        CTKDataTransHub.reportManager.reportPerformance(url, params, method)
    }

    @Deprecated("Deprecated in Java")
    override fun getAdvertisingStrategy(param: Map<String, Any>?, adsCallback: OnAdvertisingStrategyListener?) {
        fetchAdStrategy(param, adsCallback)
    }

    /**
     * Asks the report backend for the strategy the parameters name. The listener gets whether the
     * call succeeded, whether the strategy matched (flag 1) and the reply's data.
     */
    override fun fetchAdStrategy(extraEvent: Map<String, Any>?, adsCallback: OnAdvertisingStrategyListener?) {
        sdkScope.launch(Dispatchers.IO) {
            val status = HttpResultHandler {
                val requestBody = BaseRequestFactory.createRequestBody(extraEvent?.let { HashMap(it) })
                HttpHandler.baseRequest.fetchAdStrategy(requestBody).execute()
            }.execute()
            val data = (status as? HttpStatus.Success<String>)?.let { success ->
                success.data?.let { runCatching { JSONObject(it) }.getOrNull() }
            }
            if (status is HttpStatus.Success<String>) {
                adsCallback?.onAdvertisingStrategy(true, data?.optInt("flag") == 1, data)
            } else {
                adsCallback?.onAdvertisingStrategy(false, false, null)
            }
        }
    }

    // The game's own events below carry no data of their own beyond the l_sdk_reportevent rows
    // that ReportManager writes through reportSdkReport.

    override fun reportStartup() {}

    override fun reportRegisterCN(address: String?, registerFlag: Boolean) {}

    override fun reportActivate(parameters: Map<String, Any>?) {}

    override fun reportLogin() {}

    override fun reportEnterGameStore() {}

    override fun reportConsumerGold() {}

    override fun reportEnterGiftBagStore() {}

    override fun reportRegister() {}

    override fun reportLevelUp(level: String?) {}

    override fun reportOnline() {}

    override fun reportFinishGuide() {}

    override fun reportEnterGameStore(values: Map<String, Any>?) {}

    override fun reportJoinGroup() {}

    override fun reportPvp() {}

    override fun reportPurchase(eventName: String?, eventType: String?, map: Map<String, Any>?) {}

    override fun reportStartCheckOut() {}

    override fun reportShare() {}

    override fun reportCancelPay() {}

    override fun reportGetGift() {}

    override fun reportPay(map: String?) {}

    override fun reportAlliance() {}

    override fun reportRoleGender(gender: Int) {}

    override fun reportAddToCart() {}

    override fun reportRetention(gender: String?) {}

    override fun reportRetentions(days: Int) {}

    override fun reportRoleGenderRetention(roleGender: Int, days: Int) {}

    override fun reportAdRevenue(map: Map<String, Any>?) {}

    companion object {
        private const val KEY_TABLE_NAME = "tablename"
        private const val KEY_EVENT_NAME = "eventname"
        private const val EVENT_ERROR = "error"
        private const val TYPE_LOG = "log"
        private const val TYPE_CLIENT = "client"
        private const val TYPE_EVENT = "event"
    }
}
