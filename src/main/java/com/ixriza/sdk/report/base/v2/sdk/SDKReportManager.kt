/*
 * Sends SDK report data to a server either at once or by saving it to a local database for later
 * upload, chosen by config.isRealTime(). Each public report method builds a protobuf request
 * through SDKRequestFactory. In real-time mode it runs the HTTP call on sdkScope through
 * HttpResultHandler, and on an error status or a thrown exception it saves the request with status
 * 2 and sends an error report through EsReport. Otherwise the request is saved with status 0. The
 * overriding suspend report uploads a batch of saved rows and returns whether it worked plus the
 * rows it covers.
 */
package com.ixriza.sdk.report.base.v2.sdk

import android.util.Base64
import com.ixriza.ctk.report.vo.SDKRequestData
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.report.base.v2.base.AbsReport
import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig
import com.ixriza.sdk.report.base.v2.base.db.OMTDataTransHubData
import com.ixriza.sdk.report.base.v2.base.http.HttpHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultModel
import com.ixriza.sdk.report.base.v2.base.http.HttpStatus
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max

/**
 * All database writes go through the db handed to AbsReport, which insertData below reaches as db.
 */
class SDKReportManager(db: SDKDBManager) : AbsReport(db) {

    /**
     * Saves a request as one database row built only from the first entry of params.loglistList:
     * its what, its traceId and its bytes as Base64 with NO_WRAP, so the text has no line breaks;
     * the source column is fixed to "sdk" and the time is taken when the coroutine runs. If
     * loglistList is empty, first() throws inside the launched coroutine and nothing is saved.
     */
    fun SDKRequestData.SDKRequestBody.insertData(
        status: Int,
        isCrypto: Boolean = false
    ) {
        // Launched on sdkScope, so the caller returns before the row is written and the write may
        // finish after report() has returned.
        sdkScope.launch {
            val dataList = ArrayList<OMTDataTransHubData>()
            dataList.add(
                OMTDataTransHubData(
                    this@insertData.params.loglistList.first().what,
                    "sdk",
                    System.currentTimeMillis(),
                    status,
                    this@insertData.params.loglistList.first().traceId,
                    isCrypto,
                    Base64.encodeToString(
                        this@insertData.params.loglistList.first().toByteArray(),
                        Base64.NO_WRAP
                    )
                )
            )
            // The list always holds exactly one row here.
            db.insertData(dataList)
        }
    }

    /**
     * Map-based report with no where or bizType and both factory flags false; it always uses
     * reportRequest and saves rows with the default isCrypto of false.
     */
    fun report(config: DataTransHubConfig, name: String, paramsMap: Map<String, Any?>) {
        val request =
            SDKRequestFactory.generateRequestMap(name, paramsMap, null, null, false, false)
        if (config.isRealTime()) {
            // execute() is Retrofit's blocking call, so the lambda is run inside the launched
            // coroutine rather than on the caller's thread.
            val call: suspend () -> Response<HttpResultModel?> = {
                HttpHandler.reportRequest.report(
                    SDKProtobufRequestBody(request.toByteArray())
                ).execute()
            }
            // The try below catches every Exception, so this handler only sees throwables that are
            // not Exceptions, such as Errors; it then saves and reports the request with empty
            // code and message.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                sdkScope.launch {
                    request.insertData(2)
                    EsReport.reportSDKError(
                        request,
                        "",
                        "",
                        throwable.stackTraceToString()
                    )
                }
            }
            sdkScope.launch(exceptionHandler) {
                try {
                    when (val response = HttpResultHandler(call).execute()) {
                        is HttpStatus.Success -> {
                            // On success nothing is saved, so a delivered request leaves no row
                            // behind.
                            val data = response.data
                        }

                        is HttpStatus.Error -> {
                            val errorCode = response.errorCode.toString()
                            val errorMsg = response.errorMsg
                            val throwable =
                                response.exception

                            // Status 2 marks a request whose real-time send failed; the server's
                            // error code, message and any exception trace go to EsReport with it.
                            request.insertData(2)
                            EsReport.reportSDKError(
                                request,
                                errorCode,
                                errorMsg,
                                throwable?.stackTraceToString()
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Covers exceptions from building or running the call that HttpResultHandler
                    // lets through, including coroutine cancellation, with a fixed message.
                    request.insertData(2)
                    EsReport.reportSDKError(
                        request,
                        "",
                        "Request execution failed",
                        e.stackTraceToString()
                    )
                }
            }
        } else {
            // Status 0 queues the request for a later batch upload instead of sending it now.
            request.insertData(0)
        }
    }

    /**
     * Payment report built by generatePayRequestMap from zone and role ids; it always goes to
     * cryptoRequest and every saved row is flagged isCrypto true.
     */
    fun reportPay(
        config: DataTransHubConfig,
        name: String,
        cxt: Map<String, Any?>,
        zoneID: String,
        roleId: String
    ) {
        val request = SDKRequestFactory.generatePayRequestMap(name, cxt, zoneID, roleId)
        // Same success, error and exception handling as the map-based report, differing only in
        // endpoint and crypto flag.
        if (config.isRealTime()) {
            val call: suspend () -> Response<HttpResultModel?> = {
                HttpHandler.cryptoRequest.report(
                    SDKProtobufRequestBody(request.toByteArray())
                ).execute()
            }

            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                sdkScope.launch {
                    request.insertData(2, true)
                    EsReport.reportSDKError(
                        request,
                        "",
                        "",
                        throwable.stackTraceToString()
                    )
                }
            }
            sdkScope.launch(exceptionHandler) {
                try {
                    when (val response = HttpResultHandler(call).execute()) {
                        is HttpStatus.Success -> {
                            val data = response.data
                        }

                        is HttpStatus.Error -> {
                            val errorCode = response.errorCode.toString()
                            val errorMsg = response.errorMsg
                            val throwable =
                                response.exception

                            request.insertData(2, true)
                            EsReport.reportSDKError(
                                request,
                                errorCode,
                                errorMsg,
                                throwable?.stackTraceToString()
                            )
                        }
                    }
                } catch (e: Exception) {
                    request.insertData(2, true)
                    EsReport.reportSDKError(
                        request,
                        "",
                        "Request execution failed",
                        e.stackTraceToString()
                    )
                }
            }
        } else {
            request.insertData(0, true)
        }
    }

    /**
     * Event report whose eventArgs is JSON turned into a map by GsonUtil.parseToMap; isCrypto is
     * passed to the factory, selects cryptoRequest or reportRequest, and is stored on any saved
     * row.
     */
    fun report(
        config: DataTransHubConfig,
        eventName: String,
        eventArgs: String,
        where: String,
        bizType: String,
        isCrypto: Boolean
    ) {
        val paramsMap =
            GsonUtil.parseToMap(eventArgs)
        val request =
            SDKRequestFactory.generateRequestMap(
                eventName,
                paramsMap,
                where,
                bizType,
                false,
                isCrypto
            )
        if (config.isRealTime()) {
            val call: suspend () -> Response<HttpResultModel?> = {
                if (isCrypto) {
                    HttpHandler.cryptoRequest.report(
                        SDKProtobufRequestBody(request.toByteArray())
                    ).execute()
                } else {
                    HttpHandler.reportRequest.report(
                        SDKProtobufRequestBody(request.toByteArray())
                    ).execute()
                }
            }
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                sdkScope.launch {
                    request.insertData(2, isCrypto)
                    EsReport.reportSDKError(
                        request,
                        "",
                        "",
                        throwable.stackTraceToString()
                    )
                }
            }
            sdkScope.launch(exceptionHandler) {
                try {
                    when (val response = HttpResultHandler(call).execute()) {
                        is HttpStatus.Success -> {
                            val data = response.data
                        }

                        is HttpStatus.Error -> {
                            val errorCode = response.errorCode.toString()
                            val errorMsg = response.errorMsg
                            val throwable =
                                response.exception

                            request.insertData(2, isCrypto)
                            EsReport.reportSDKError(
                                request,
                                errorCode,
                                errorMsg,
                                throwable?.stackTraceToString()
                            )
                        }
                    }
                } catch (e: Exception) {
                    request.insertData(2, isCrypto)
                    EsReport.reportSDKError(
                        request,
                        "",
                        "Request execution failed",
                        e.stackTraceToString()
                    )
                }
            }
        } else {
            // Queued rows keep the isCrypto flag so a later batch upload can be matched to the
            // right endpoint.
            request.insertData(0, isCrypto)
        }
    }

    /**
     * Batch upload of saved rows. suspendCoroutine bridges the callback-style paths below, and
     * each path resumes the continuation once with (success, rows). Unlike the single reports,
     * failures here neither save nor report anything; the caller gets false with the full input
     * list.
     */
    override suspend fun report(
        name: String,
        config: DataTransHubConfig,
        list: MutableList<OMTDataTransHubData>,
        isCrypto: Boolean,
        limit: Int
    ): Pair<Boolean, List<OMTDataTransHubData>> = suspendCoroutine { continuation ->
        if (list.isEmpty()) {
            // An empty list counts as success with nothing sent, so the caller gets (true, empty
            // list).
            continuation.resume(
                Pair(
                    true,
                    list
                )
            )
        } else {
            // Negative limits are clamped, e.g. limit -5 becomes 0 and 3 stays 3; the pair holds
            // the built request and, as second, the rows it was built from under maxSize and
            // limit.
            val requestPair = SDKRequestFactory.generateRequestMap(
                list,
                config.maxSize,
                max(
                    0,
                    limit
                )
            )

            // Unlike the single reports, execute() is applied to whichever call the isCrypto
            // branch returns.
            val call: suspend () -> Response<HttpResultModel?> = {
                if (isCrypto) {
                    HttpHandler.cryptoRequest.report(
                        SDKProtobufRequestBody(requestPair.first.toByteArray())
                    )
                } else {
                    HttpHandler.reportRequest.report(
                        SDKProtobufRequestBody(requestPair.first.toByteArray())
                    )
                }.execute()
            }

            // Throwables that are not Exceptions land here; the resume runs in a new coroutine
            // because the handler itself is not suspending.
            val exceptionHandler = CoroutineExceptionHandler { _, _ ->
                sdkScope.launch {
                    continuation.resume(
                        Pair(
                            false,
                            list
                        )
                    )
                }
            }
            sdkScope.launch(exceptionHandler) {
                try {
                    when (val response = HttpResultHandler(call).execute()) {
                        is HttpStatus.Success -> {
                            val data = response.data
                            // Only success returns requestPair.second, which may be fewer rows
                            // than list when maxSize or limit cut the batch.
                            continuation.resume(
                                Pair(
                                    true,
                                    requestPair.second
                                )
                            )
                        }

                        is HttpStatus.Error -> {
                            val errorCode = response.errorCode
                            val errorMsg = response.errorMsg
                            val throwable =
                                response.exception

                            // On an error status the whole input list is returned with false, not
                            // just the rows that were sent.
                            continuation.resume(
                                Pair(
                                    false,
                                    list
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // A thrown exception is treated like an error status: (false, list).
                    continuation.resume(
                        Pair(
                            false,
                            list
                        )
                    )
                }
            }
        }
    }
}
