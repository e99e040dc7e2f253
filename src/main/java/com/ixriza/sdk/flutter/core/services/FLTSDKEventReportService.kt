/*
 * Registers four Flutter method names on construction, each bound to a suspend handler that reads
 * the argument map with safe casts and passes the values on. reportES, reportESError and
 * reportESFatal go to IxriZaLogger at info, error and fatal level, and reportKafka goes to
 * ReportProvider. A failed cast yields null, so a value of the wrong type is treated the same as
 * an absent key.
 */
package com.ixriza.sdk.flutter.core.services

import android.content.Context
import android.text.TextUtils

import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.provider.ReportProvider
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.OMTSDKCore

/**
 * Forwards Flutter report calls to IxriZaLogger and Kafka. Every handler returns SUCCESS even when
 * required arguments are missing or have the wrong type, in which case nothing is reported.
 */
class FLTSDKEventReportService(applicationContext: Context, sdkCore: OMTSDKCore) : FLTSDKService(applicationContext, sdkCore) {

    private val tag = "FLTSDKEventReportService"
    override val serviceName = "EventReportService"
    val eventModule = "notice"

    init {
        // The string keys are the method names Flutter calls; each maps to the handler reference
        // beside it.
        registerFlutterMethodCalls(
                "reportES" to ::reportES,
                "reportESError" to ::reportESError,
                "reportESFatal" to ::reportESFatal,
                "reportKafka" to ::reportKafka
        )
    }

    private suspend fun reportES(arguments: Map<String, Any>): FLTCommonResult<*> {
        val eventName = arguments["eventName"] as? String
        val module = arguments["module"] as? String
        val map = arguments["params"] as? Map<String, Any>
        // TextUtils.isEmpty rejects both null and "", so the !! below cannot throw; params may
        // still be an empty map. The last argument is a fresh empty map.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(module) && map != null) {
            IxriZaLogger.logInfo(module!!, eventName!!, map, HashMap<String, Any>())
        }
        return FLTCommonResult.SUCCESS
    }

    private suspend fun reportESError(arguments: Map<String, Any>): FLTCommonResult<*> {
        val module = arguments["module"] as? String
        val error = arguments["error"] as? String
        // Only null is rejected for error, so an empty message is still logged. The text is
        // wrapped in a new Throwable whose stack trace points at this handler.
        if (!TextUtils.isEmpty(module) && error != null) {
            IxriZaLogger.logError(module!!, Throwable(error))
        }
        return FLTCommonResult.SUCCESS
    }

    private suspend fun reportESFatal(arguments: Map<String, Any>): FLTCommonResult<*> {
        val type = arguments["type"] as? String
        val result = arguments["result"] as? String
        val module = arguments["module"] as? String
        val map = arguments["params"] as? Map<String, Any>
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(result) && !TextUtils.isEmpty(module) && map != null) {
            // The second logFatal argument is always null; type and result are forwarded only
            // after passing the emptiness checks.
            IxriZaLogger.logFatal(module!!, null, map, type!!, result!!)
        }
        return FLTCommonResult.SUCCESS
    }

    private suspend fun reportKafka(arguments: Map<String, Any>): FLTCommonResult<*> {
        val eventName = arguments["eventName"] as? String
        val topic = arguments["topic"] as? String
        val map = arguments["params"] as? Map<String, Any>
        // eventName and topic must both be non-empty and params present; topic is then the first
        // argument to reportBusinessDataToKafka.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(topic) && map != null) {
            ReportProvider.reportBusinessDataToKafka(topic, eventName!!, map)
        }
        return FLTCommonResult.SUCCESS
    }
}
