/*
 * Turns ad lifecycle, reward, revenue, consent and SDK initialization outcomes into named events
 * under the "ad" category and passes them to IxriZaLogger. Ordinary events use logInfo, while a
 * blank custom reward string and a failed platform initialization use logFatal. The object holds
 * no state, so reporters can be called in any order, and every reporter except reportAdRevenue
 * builds a fresh event map on each call. Outcomes are flattened to a "result" of "success" or
 * "fail", chosen by a null AdvertError or a Boolean flag, and failure details are added only on
 * the fail branch. Where a userParams map is built, it is left empty.
 */
package com.ixriza.sdk.component.advert.base.report

import android.util.Log

import com.ixriza.sdk.component.advert.base.exception.AdvertError
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd
import com.ixriza.sdk.component.advert.base.util.DateUtil
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil

/**
 * Each reporter builds an event map and sends it through IxriZaLogger. Any exception is caught and
 * logged, so reporting never breaks the ad flow, except reportAdRevenue.
 */
object AdvertReportES {
    /**
     * Reports a show attempt. A null adError means success; otherwise the code and message are
     * joined into one string, so code 3 with message "No fill" is sent as "3:No fill".
     */
    fun reportAdPlay(
        adUnitID: String,
        ext: Map<String, Any?>,
        playTime: Long,
        adPlatform: String,
        adForm: String,
        adError: AdvertError?
    ) {
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            val userParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["adUnitID"] = adUnitID
            eventParams["adPlatform"] = adPlatform
            eventParams["adForm"] = adForm
            // A missing key and a null value both become an empty string, and any other value is
            // forwarded without conversion.
            eventParams["uuid"] = ext["uuid"] ?: ""
            // Sent as text, in whatever unit the caller measured.
            eventParams["timestamp"] = playTime.toString()
            if (adError == null) {
                eventParams["result"] = "success"
            } else {
                eventParams["result"] = "fail"
                (adError.code.toString() + ":" + adError.message).also {
                    eventParams["adError"] = it
                }
            }
            IxriZaLogger.logInfo("ad", "adPlay", eventParams, userParams)
        } catch (e: Exception) {
            // Only Exception is caught, so Errors still propagate, and the full stack trace is
            // written under the "advert" tag.
            LogUtil.e("advert", Log.getStackTraceString(e))
        }

    }

    //激励事件上报
    fun reportEarnReward(
        adUnitID: String,
        ext: Map<String, Any?>,
        earnedTime: Long,
        adPlatform: String,
        adForm: String,
        ad: ADRewardedAd?
    ) {
        // A null ad still produces an event, with an empty reward type and class name, and uuid
        // falls back to an empty string the same way as in reportAdPlay.
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            val userParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["adUnitID"] = adUnitID
            eventParams["adPlatform"] = adPlatform
            eventParams["adForm"] = adForm
            eventParams["uuid"] = ext["uuid"] ?: ""
            eventParams["rewardType"] = ad?.adItem ?: ""
            // The amount is sent as text, so 10 becomes "10" and a missing ad or amount gives "0".
            eventParams["rewardAmount"] = (ad?.adAmount ?: 0).toString()
            eventParams["adNetworkClassName"] = ad?.adNetworkClassName ?: ""
            eventParams["timestamp"] = earnedTime.toString()
            IxriZaLogger.logInfo("ad", "didEarnReward", eventParams, userParams)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    //上报自定义参数为空或解析错误事件
    fun reportCustomDataEmpty(
        adUnitID: String,
        errorDescription: String,
        errorValue: Map<String, Any?>
    ) {
        // Goes through logFatal with no throwable, and errorValue is nested whole as one map value
        // rather than spread into the event keys.
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["adUnitID"] = adUnitID
            eventParams["errorDescription"] = errorDescription
            eventParams["errorValue"] = errorValue
            IxriZaLogger.logFatal(
                "ad",
                null,
                eventParams,
                "emptyCustomReardString",
                "Custom reward string is empty"
            )
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * 上报自定义奖励
     * @param adUnitID
     * @param mapData              原始数据
     * @param customData        自定义数据  从原始数据里面取出来的 透传部分数据
     * @param adPlatform
     * @param adForm
     */
    fun reportCustomData(
        adUnitID: String,
        mapData: Map<String, Any?>,
        customData: String?,
        adPlatform: String,
        adForm: String
    ) {
        // The full source map is nested under originalData next to the extracted customDataString,
        // and a null customData is sent as an empty string.
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            val userParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["adUnitID"] = adUnitID
            eventParams["adPlatform"] = adPlatform
            eventParams["adForm"] = adForm
            eventParams["originalData"] = mapData
            eventParams["customDataString"] = customData ?: ""
            IxriZaLogger.logInfo("ad", "adCustomData", eventParams, userParams)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * 上报预加载事件
     * @param adUnitID
     * @param preloadTime 开始加载时间戳（单位为秒）
     * @param adPlatform
     * @param adForm
     * @param adError
     */
    fun reportAdPreload(
        adUnitID: String,
        preloadTime: Long,
        adPlatform: String,
        adForm: String,
        adError: AdvertError?,
        adSourceName: String = "",
        adSourceInstanceName: String = "",
        rspID: String = ""
    ) {
        // Unlike reportAdPlay, the error is split into a raw errorCode and a separate
        // errorDescription instead of one "code:message" string. The optional source names and
        // rspID default to empty strings and are always present in the event.
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            val userParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["adUnitID"] = adUnitID
            eventParams["preloadStartTime"] = preloadTime.toString()
            eventParams["adPlatform"] = adPlatform
            eventParams["adForm"] = adForm
            // The end time is read when this report runs, not when the load ended, so start and
            // end bracket the load only if this call follows the load callback directly.
            eventParams["preloadEndTime"] = DateUtil.getCurrentTimeBySeconds().toString()
            eventParams["adSourceName"] = adSourceName
            eventParams["adSourceInstanceName"] = adSourceInstanceName
            eventParams["rspID"] = rspID
            if (adError == null) {
                eventParams["result"] = "success"
            } else {
                eventParams["result"] = "fail"
                eventParams["errorCode"] = adError.code
                eventParams["errorDescription"] = adError.message
            }
            IxriZaLogger.logInfo("ad", "adPreload", eventParams, userParams)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }


    /**
     * 上报广告库初始化事件
     * @param adAppId
     * @param adPlatform
     * @param adForm
     */
    fun reportAdInit(adAppId: String?, ext: Map<String, Any>, adPlatform: String, adForm: String) {
        // ext is merged after adAppId and before adPlatform, so an ext key "adAppId" replaces the
        // given id, while an ext key "adPlatform" is overwritten by the argument.
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            val userParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["adAppId"] = adAppId ?: ""
            eventParams.putAll(ext)
            eventParams["adPlatform"] = adPlatform
            IxriZaLogger.logInfo("ad", "adInit", eventParams, userParams)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * Passes the throwable itself to logFatal, together with an event map holding its message, or
     * an empty string when the message is null.
     */
    fun reportAdPlatformInit(adPlatform: String, error: Throwable) {
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            eventParams["adPlatform"] = adPlatform
            eventParams["errorDescription"] = error.message ?: ""
            IxriZaLogger.logFatal("ad", error, eventParams, "adPlatformInit", "")
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * 上报UMP确认数据获取事件
     * @param adPlatform
     * @param isSuccess            true：成功   false：失败
     * @param isTimeout            true：超时    false：未超时
     * @param status                        ConsentStatus代理类，状态信息
     * @param errorMsg                上报失败时，获取的返回值
     */
    fun reportAdConsentStatus(
        adPlatform: String,
        isSuccess: Boolean,
        isTimeout: Boolean,
        status: Int,
        errorMsg: String?
    ) {
        // consentStatus is sent as the raw int and consentCheckTimeout on both branches, so a
        // timeout is recorded even on success, while errorDescription is added only on failure.
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            val userParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["adPlatform"] = adPlatform
            eventParams["consentStatus"] = status
            eventParams["consentCheckTimeout"] = isTimeout
            if (isSuccess) {
                eventParams["result"] = "success"
            } else {
                eventParams["result"] = "fail"
                eventParams["errorDescription"] = errorMsg ?: ""
            }
            IxriZaLogger.logInfo("ad", "adConsentStatus", eventParams, userParams)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * 上报Admob收集信息数据事件
     */
    @JvmStatic
    fun reportGatherConsentInfo(
        event: String,
        result: Boolean,
        errCode: Int,
        errMsg: String?
    ) {
        // errCode and errMsg are attached only when result is false, so any errCode passed on
        // success is dropped.
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            val userParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["event"] = event
            eventParams["result"] = if (result) "success" else "fail"
            if (!result) {
                eventParams["errCode"] = errCode
                eventParams["errMsg"] = errMsg ?: ""
            }
            IxriZaLogger.logInfo("ad", "gatherConsentInfo", eventParams, userParams)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * 上报Admob隐私选项表单加载事件
     */
    @JvmStatic
    fun reportPresentPrivacyOptions(
        result: Boolean,
        errCode: Int,
        errMsg: String?
    ) {
        // Same shape as reportGatherConsentInfo, without the event field.
        try {
            val eventParams: MutableMap<String, Any?> = mutableMapOf()
            val userParams: MutableMap<String, Any?> = mutableMapOf()
            //事件参数
            eventParams["result"] = if (result) "success" else "fail"
            if (!result) {
                eventParams["errCode"] = errCode
                eventParams["errMsg"] = errMsg ?: ""
            }
            IxriZaLogger.logInfo("ad", "presentPrivacyOptions", eventParams, userParams)
        } catch (e: Exception) {
            LogUtil.e("advert", Log.getStackTraceString(e))
        }
    }

    /**
     * The caller's map goes to the logger as given, with no copy made here, and userParams is null
     * instead of the empty map the other reporters pass.
     */
    fun reportAdRevenue(eventParams: Map<String, Any?>) {
        IxriZaLogger.logInfo("ad", "didPayRevenue", eventParams, null)
    }
}
