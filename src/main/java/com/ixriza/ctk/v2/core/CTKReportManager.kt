/*
 * Sends analytics events to the CTK report endpoint, either one event at a time straight away or
 * as a batch built from stored rows in the database manager passed to the constructor. The public
 * entry points each launch on sdkScope. reportWithConfig stores an event as a pending row with
 * status 0 when real-time reporting is off and byConfig is set. Otherwise it, reportChannel and
 * reportPerformance go through reportByRealTime, which posts a signed body to REPORT + "2.0.0/" +
 * eventType. A failed real-time post is written back as a row with status 2 and recorded with
 * CTKReportFailureTracker, while report is the batch override that suspends until its request
 * settles.
 */
package com.ixriza.ctk.v2.core

import android.util.Base64
import com.ixriza.ctk.report.vo.CTKRequestDataV2
import com.ixriza.ctk.v2.db.CTKDBManager
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.tryCatchWithReturn
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.base.v2.base.AbsReport
import com.ixriza.sdk.report.base.v2.base.Constants
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig
import com.ixriza.sdk.report.base.v2.base.db.OMTDataTransHubData
import com.ixriza.sdk.report.base.v2.base.http.HttpHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultModel
import com.ixriza.sdk.report.base.v2.base.http.HttpStatus
import com.ixriza.sdk.report.ctk.CTKReportFailureTracker
import com.ixriza.sdk.report.ctk.CTKRequestBuilder
import com.ixriza.sdk.report.ctk.CtkSignedRequestBody
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

class CTKReportManager(db: CTKDBManager) : AbsReport(db) {

    /**
     * Builds one batch request from the given rows and suspends until the post completes. The
     * caller gets true with pair.second on success, or false with the whole input list on any
     * failure path.
     */
    override suspend fun report(
        eventType: String,
        config: DataTransHubConfig,
        list: MutableList<OMTDataTransHubData>,
        isSend2Server: Boolean,
        reportTime: Int
    ): Pair<Boolean, List<OMTDataTransHubData>> = suspendCoroutine {
        // reportTime is clamped at zero before building, so -5 is passed as 0; config.maxSize is
        // passed through as the batch size limit.
        val pair = CTKRequestBuilder.buildBatchRequest(list, config.maxSize, max(0, reportTime))
        // The request is wrapped in a lambda so HttpResultHandler decides when to run it and turns
        // the Response into an HttpStatus.
        val block: suspend () -> Response<HttpResultModel> = {
            HttpHandler.reportRequest.reportEvent(
                Constants.API.REPORT + "2.0.0/" + eventType,
                CtkSignedRequestBody(pair.first.toByteArray())
            ).execute()
        }
        // Throwables that escape the try block land here. A fresh coroutine logs them, tracks the
        // failure with empty code and message, and resumes with false and the original list, so
        // the caller is not left suspended.
        sdkScope.launch(CoroutineExceptionHandler { _, throwable ->
            sdkScope.launch {
                logD("ctk report interval fail   $throwable")
                CTKReportFailureTracker.trackFailure(
                    SdkHttpUrlManager.getBaseUrl("ctkReport") + Constants.API.REPORT + "2.0.0/" + eventType,
                    pair.first, "", "", throwable.stackTraceToString()
                )
                it.resume(false to list)
            }
        }) {
            try {
                val result: HttpStatus<String> = HttpResultHandler(block).execute()
                when (result) {
                    is HttpStatus.Success -> {
                        logD("ctk report interval success")
                        // On success the caller receives pair.second, the list the builder
                        // returned alongside the body, rather than the input list.
                        it.resume(true to pair.second)
                    }

                    is HttpStatus.Error -> {
                        logD("ctk report interval fail ${result.errorCode} ${result.errorMsg} ${result.exception}")
                        CTKReportFailureTracker.trackFailure(
                            SdkHttpUrlManager.getBaseUrl("ctkReport") + Constants.API.REPORT + "2.0.0/" + eventType,
                            pair.first, "${result.errorCode}", result.errorMsg, result.exception?.stackTraceToString()
                        )
                        // Any error status hands back the full input list, whatever subset the
                        // builder used.
                        it.resume(false to list)
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while executing the request are tracked with the message
                // "Request execution failed" and still resume the continuation with false.
                logD("ctk report interval fail  Request execution failed $e")
                CTKReportFailureTracker.trackFailure(
                    SdkHttpUrlManager.getBaseUrl("ctkReport") + Constants.API.REPORT + "2.0.0/" + eventType,
                    pair.first, "", "Request execution failed", e.stackTraceToString()
                )
                it.resume(false to list)
            }
        }
    }

    // 即时上报
    private fun reportByRealTime(
        eventName: String,
        eventType: String,
        property: CTKRequestDataV2.CTKEventProperty,
        values: Map<String, Any>?,
        where: String? = "",
        bizType: String? = ""
    ) {
        // requestBody is only assigned inside block, so it stays null if the block never runs or
        // buildRequestBody throws. Every failure path checks it and stores or tracks the event
        // only when it is set.
        var requestBody: CTKRequestDataV2.CTKRequestBody? = null
        val block: suspend () -> Response<HttpResultModel> = {
            requestBody = CTKRequestBuilder.buildRequestBody(
                eventName,
                values,
                property,
                where = where,
                bizType = bizType,
                byConfig = false
            )
            HttpHandler.reportRequest.reportEvent(
                Constants.API.REPORT + "2.0.0/" + eventType,
                CtkSignedRequestBody(requestBody!!.toByteArray())
            ).execute()
        }
        // Handles throwables that escape the try block; the stored body, if any, is saved and
        // tracked the same way as in the error branches below.
        sdkScope.launch(CoroutineExceptionHandler { _, throwable ->
            sdkScope.launch {
                throwable.printStackTrace()
                logD("ctk report realTime $eventName fail   $throwable ${throwable.stackTrace} ${requestBody == null}")
                if (requestBody != null) {
                    logD("ctk report realTime $eventName fail insert ")
                    // Status 2 marks a row written after a failed real-time send, as opposed to
                    // status 0 for rows deferred by reportWithConfig.
                    insertData(eventType, 2, requestBody!!)
                    CTKReportFailureTracker.trackFailure(
                        SdkHttpUrlManager.getBaseUrl("ctkReport") + Constants.API.REPORT + "2.0.0/" + eventType,
                        requestBody!!, "", "", throwable.stackTraceToString()
                    )
                }
            }
        }) {
            try {
                val result: HttpStatus<String> = HttpResultHandler(block).execute()
                when (result) {
                    is HttpStatus.Success -> {
                        // A successful real-time send leaves nothing in the database.
                        logD("ctk report realTime $eventName success")
                    }

                    is HttpStatus.Error -> {
                        result.exception?.printStackTrace()
                        logD("ctk report realTime $eventName fail ${result.errorCode} ${result.errorMsg} ${result.exception} ${result.exception?.stackTrace} ${requestBody == null}")
                        if (requestBody != null) {
                            logD("ctk report realTime $eventName fail insert ")
                            insertData(eventType, 2, requestBody!!)
                            CTKReportFailureTracker.trackFailure(
                                SdkHttpUrlManager.getBaseUrl("ctkReport") + Constants.API.REPORT + "2.0.0/" + eventType,
                                requestBody!!, "${result.errorCode}", result.errorMsg,
                               result.exception?.stackTraceToString()
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logD("ctk report realTime $eventName fail  Request execution failed $e ${e.stackTrace} ${requestBody == null}")
                if (requestBody != null) {
                    logD("ctk report realTime $eventName fail insert ")
                    insertData(eventType, 2, requestBody!!)
                    CTKReportFailureTracker.trackFailure(
                        SdkHttpUrlManager.getBaseUrl("ctkReport") + Constants.API.REPORT + "2.0.0/" + eventType,
                        requestBody!!, "", "Request execution failed", e.stackTraceToString()
                    )
                }
            }
        }
    }

    /**
     * Stores one row built from only the first entry of the body's loglist, keeping its what,
     * traceId, the current time and the entry's bytes as single-line Base64 (NO_WRAP). With an
     * empty loglist, first() throws NoSuchElementException inside the launched coroutine, and
     * nothing is inserted.
     */
    private fun insertData(eventType: String, status: Int, body: CTKRequestDataV2.CTKRequestBody) {
        // Runs asynchronously on IO, so callers return before the row is written.
        sdkScope.launch(Dispatchers.IO) {
            val dbData = mutableListOf<OMTDataTransHubData>()
            val loglist = body.params.loglistList
            dbData.add(
                OMTDataTransHubData(
                    loglist.first().what,
                    eventType,
                    System.currentTimeMillis(),
                    status,
                    loglist.first().traceId,
                    data = Base64.encodeToString(loglist.first().toByteArray(), Base64.NO_WRAP),
                ),
            )
            db.insertData(dbData)
        }
    }

    /**
     * Chooses between deferring the event to the database and sending it at once. byConfig is also
     * passed to the builder, which gets true on the deferred path and false on the real-time path.
     */
    fun reportWithConfig(eventName: String, eventType: String, values: Map<String, Any>?,
                         byConfig: Boolean = false,
                         where: String? = null,
                         bizType: String? = null) {
        LogUtil.d("report: $eventName $eventType")
        sdkScope.launch(Dispatchers.IO) {
            // A fresh default property is created for every call, on whichever path follows.
            val property = CTKRequestBuilder.createDefaultProperty()
            // Example: byConfig true with real-time off stores a pending row. byConfig true with
            // real-time on, or byConfig false, sends immediately.
            if (!CTKDataTransHub.isRealTimeReport() && byConfig) { // 需要走配置
                insertData(eventType, 0, CTKRequestBuilder.buildRequestBody(
                    eventName,
                    values,
                    property,
                    where = where,
                    bizType = bizType,
                    byConfig = true
                ))
            } else {
                reportByRealTime(eventName, eventType, property, values, where, bizType)
            }
        }
    }

    fun reportChannel(values: Map<String, Any>?,
                      adjustId: String,
                      where: String? = null,
                      bizType: String? = null) {
        sdkScope.launch(Dispatchers.IO) {
            // Reads values["ext_deviceid"]["adjust"] as a string. A missing key, a value that is
            // not a map, or a thrown exception all yield "". For example, {"ext_deviceid":
            // {"adjust": 42}} gives "42".
            val adjust = tryCatchWithReturn {
                (values?.get("ext_deviceid") as? Map<String, Any>)?.let {
                    it["adjust"]?.toString() ?: ""
                } ?: ""
            } ?: ""
            val property = CTKRequestBuilder.createChannelProperty(adjust)
            // Channel events always go out in real time, with eventName and eventType both set to
            // "channel".
            reportByRealTime("channel", "channel", property,  values, where, bizType)
        }
    }

    fun reportPerformance(
        what: String, values: Map<String, Any?>?,
        where: String? = null,
        bizType: String? = null
    ) {
        sdkScope.launch(Dispatchers.IO) {
            // The performance values go into the property, and the body values are passed as null.
            reportByRealTime(what, "performance", CTKRequestBuilder.createPerformanceProperty(values), null, where, bizType)
        }
    }
}
