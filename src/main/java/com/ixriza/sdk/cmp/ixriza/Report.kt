/*
 * Sends consent-flow analytics through two channels: event-id reports go through
 * ReportManager.reportEvent, and named business events go to the "sdk_basic" topic through
 * ReportProvider.reportBusinessDataToKafka. Every report carries the shared flowId as "pid", so
 * generatePid should run at the start of a flow. Reports sent before that keep the previous or
 * initial value. Several payloads also add the CMP-enabled flag ("eu"/"noneu"), the A/B popup
 * setting, and whether that setting comes from "rc" or "code".
 */
package com.ixriza.sdk.cmp.ixriza

import com.alibaba.android.arouter.utils.TextUtils
import com.ixriza.sdk.cmp.theme.CMPABTestDispatcher
import com.ixriza.sdk.component.util.DateTimeUtil
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.provider.ReportProvider
import com.ixriza.sdk.report.base.ReportManager
import java.util.Locale

/**
 *  埋点管理类，迁移特殊埋点，非事件映射的埋点
 */
internal object Report {

    /**
     * 总入口
     */
    private const val EVENT_CMP = "1310100"
    /**
     * 总入口操作
     */
    private const val EVENT_CMP_OPERATION = "1310101"
    /**
     * 二次确认
     */
    private const val EVENT_CMP_SECOND = "1310102"
    /**
     * 二次确认操作
     */
    private const val EVENT_CMP_SECOND_OPERATION = "1310103"

    /**
     * 管理分类
     */
    private const val EVENT_CMP_MANAGER = "1310104"

    /**
     * 管理分类操作
     */
    private const val EVENT_CMP_MANAGER_OPERATION = "1310105"

    /**
     * 流程ID
     */
    private var flowId = ""

    /**
     * Builds a new flow id as the MD5 of the user id followed by the current time in seconds,
     * stores it for all later reports and returns it. For user "42" at second 1000 the hashed
     * input is "421000". Two calls for the same user within one second give the same id.
     */
    fun generatePid(): String {
        val userId = AccountProvider.getUserId()
        flowId = EncryptUtil.md5(userId + DateTimeUtil.getCurrentTimeBySecond().toString())
        return flowId
    }

    /**
     * 弹窗触发 申请权限
     */
    fun reportApplyAuth(area: Boolean, optTime: String, pid: String? = flowId) {
        // The default pid reads flowId at each call, so it picks up the latest generatePid result.
        // Area true is sent as "1" and false as "2".
        val params = mapOf(
            "area" to if (area) "1" else "2",
            "opttime" to optTime,
            "cmpgrant" to IxriZaCore.isCmpGranted(),
            "isfirst" to IxriZaConsentManager.isFirstRequest(),
            "countrycode" to Locale.getDefault().country,
            "pid" to pid
        )
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, "applyauthorize", params)
    }

    /**
     * Topic shared by every reportBusinessDataToKafka call in this object.
     */
    private const val KAFKA_TOPIC = "sdk_basic"

    /**
     * 总入口展示
     */
    fun reportCMP(optTime: String) {
        // Same payload as reportSecond, and as reportManager apart from "iseu"; only the event id
        // differs.
        val params = mapOf(
            "opttime" to optTime,
            "iseu" to if (IxriZaCore.isCmpEnabled()) "eu" else "noneu",
            "privacypopupshow" to CMPABTestDispatcher.privacyPopupShow,
            "isrc" to if (CMPABTestDispatcher.isRC) "rc" else "code",
            "pid" to flowId
        )
        ReportManager.getInstance().reportEvent(EVENT_CMP, params)
    }

    fun reportCMPOperation(optType: String) {
        val params = mapOf("opttype" to optType, "pid" to flowId)
        ReportManager.getInstance().reportEvent(EVENT_CMP_OPERATION, params)
    }

    fun reportCmp(optTime: String, optType: String) {
        val params = mapOf("opttime" to optTime, "opttype" to optType, "pid" to flowId)
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, "onemtcmp", params)
    }

    fun reportManageTerms(optTime: String, optType: String, termsSelect: String? = null) {
        // Typed as a mutable Any map so the optional key can be added. termsselect is added only
        // when termsSelect is non-null and non-empty; ConfirmDialog passes "2", "3" or "4", while
        // the default null leaves the key out.
        val params = hashMapOf<String, Any>(
            "opttime" to optTime,
            "opttype" to optType
        )
        if (!TextUtils.isEmpty(termsSelect)) {
            params["termsselect"] = termsSelect.toString()
        }
        params["pid"] = flowId
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, "manageterms", params)
    }

    fun reportSecond(optTime: String) {
        val params = mapOf(
            "opttime" to optTime,
            "iseu" to if (IxriZaCore.isCmpEnabled()) "eu" else "noneu",
            "privacypopupshow" to CMPABTestDispatcher.privacyPopupShow,
            "isrc" to if (CMPABTestDispatcher.isRC) "rc" else "code",
            "pid" to flowId
        )
        ReportManager.getInstance().reportEvent(EVENT_CMP_SECOND, params)
    }

    /**
     * 二次确认
     */
    fun reportSecondConfirm(optTime: String, optType: String, optSource: String) {
        val params = mapOf("opttime" to optTime, "opttype" to optType, "optSource" to optSource, "pid" to flowId)
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, "secondconfirm", params)
    }

    fun reportSecondOperation(optType: String) {
        val params = mapOf("opttype" to optType, "pid" to flowId)
        ReportManager.getInstance().reportEvent(EVENT_CMP_SECOND_OPERATION, params)
    }

    /**
     * 用户协议点击
     */
    fun reportTerms(optTime: String, optType: String) {
        val params = mapOf("opttime" to optTime, "opttype" to optType, "pid" to flowId)
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, "terms", params)
    }

    /**
     * 管理分类
     */
    fun reportManager(optTime: String) {
        val params = mapOf(
            "opttime" to optTime,
            "privacypopupshow" to CMPABTestDispatcher.privacyPopupShow,
            "isrc" to if (CMPABTestDispatcher.isRC) "rc" else "code",
            "pid" to flowId
        )
        ReportManager.getInstance().reportEvent(EVENT_CMP_MANAGER, params)
    }

    fun reportManagerOperation(optType: String, termsSelect: String? = null) {
        // All values here are strings. termsselect is left out for null or empty input, while
        // opttype and pid are always set.
        val params = hashMapOf<String, String>()
        if (!TextUtils.isEmpty(termsSelect)) {
            params["termsselect"] = termsSelect ?: ""
        }
        params["opttype"] = optType
        params["pid"] = flowId
        ReportManager.getInstance().reportEvent(EVENT_CMP_MANAGER_OPERATION, params)
    }
}
