/*
 * Sends ad lifecycle events to analytics. Each public method pairs the caller's parameter map with
 * one fixed event name and hands it to reportKafka. reportKafka sends it through ReportProvider
 * under the single topic sdk_basic. The class is a singleton reached through getInstance.
 */
package com.ixriza.sdk.component.advert.base

import com.ixriza.sdk.core.provider.ReportProvider

class AdvertReportManager private constructor() {

    companion object {

        /**
         * These strings are the event names sent out, so renaming one changes what is reported.
         */
        private const val EVENT_AD_PRELOAD = "Adpreload"       // 预加载
        private const val EVENT_AD_PLAY = "Adplay"           //广告播放
        private const val EVENT_AD_CANCEL_PLAY = "Canceladplay"     //主动关闭广告播放
        private const val EVENT_AD_CMP_CONSENTSTATUS = "consentstatus"      //合规同意页面选择状况上报
        private const val EVENT_AD_CMP_OPTION = "cmpoption"    //合规选项上报
        private const val EVENT_AD_REWARD = "Adrewardsarrived"    //广告奖励到达
        private const val EVENT_AD_SKIP = "skip"    //广告点击跳过
        private const val EVENT_AD_IMPRESSION = "AdImpression"     //广告展示回调
        private const val EVENT_AD_CLICK = "AdClicked"       //广告点击回调


        /**
         * Shared by every event reported here.
         */
        private const val KAFKA_TOPIC = "sdk_basic" //埋点topic
        private val manager = AdvertReportManager()

        @JvmStatic
        fun getInstance(): AdvertReportManager {
            return manager
        }
    }

    fun reportAdPreload(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_PRELOAD, params)
    }

    fun reportAdPlay(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_PLAY, params)
    }

    fun reportAdCancelPlay(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_CANCEL_PLAY, params)
    }

    fun reportAdConsentStatus(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_CMP_CONSENTSTATUS, params)
    }

    fun reportAdCmpOption(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_CMP_OPTION, params)
    }

    fun reportAdReward(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_REWARD, params)
    }

    fun reportAdSkip(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_SKIP, params)
    }

    fun reportAdImpression(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_IMPRESSION, params)
    }

    fun reportAdClicked(params: Map<String, Any?>) {
        reportKafka(EVENT_AD_CLICK, params)
    }

    /**
     * Single exit point for all events. Adding an event means adding a constant plus a wrapper
     * that calls this method.
     */
    private fun reportKafka(eventName: String, params: Map<String, Any?>) {
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, eventName, params)
    }
}
