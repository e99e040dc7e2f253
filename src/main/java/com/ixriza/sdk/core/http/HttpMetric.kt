/*
 * Records the timing and outcome of one HTTP call and reports them as a flat map. The public
 * methods follow the stages of an OkHttp call. Each *Start method stores an elapsedRealtime stamp,
 * and the matching *End method subtracts it via getCost, so a start must come first or the
 * duration is measured from zero. The request callbacks fill url, method and module. One of the
 * three response readers classifies the outcome into rs and message, and callEnd or callFailed
 * sets the total cost. report turns every field into a map through toMap and hands it to the
 * loggers.
 */
package com.ixriza.sdk.core.http

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.StringDecryptor
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.core.util.GsonUtil

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.nio.charset.Charset
import java.util.UUID

import okhttp3.Call
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

import retrofit2.Invocation

class HttpMetric {

    /**
     * Charset used to decode the buffered copies of response bodies in the three response readers.
     */
    private val UTF8: Charset = Charset.forName(StringDecryptor.decrypt("", ""))

    /**
     * Stage durations in milliseconds, each filled by an End method from its stamp below; a stage
     * that never runs leaves its duration at 0.
     */
    private var dnsTime = 0L
    private var connectTime = 0L
    private var tlsTime = 0L
    private var requestTime = 0L
    private var responseTime = 0L
    private var networkTime = 0L

    var status = 0
    private var reqLen = 0L
    private var resLen = 0L
    private var cost = 0L
    var url = ""
    private var rs = ""
    private var protocolName = ""
    var method = ""
    private var apiModule = ""
    var message = ""

    /**
     * Start stamps from elapsedRealtime, which is monotonic and does not jump when the wall clock
     * changes.
     */
    private var dnsStartTime: Long = 0L
    private var connectStartTime: Long = 0L
    private var reqStartTime: Long = 0L
    private var resStartTime: Long = 0L
    private var netStartTime: Long = 0L
    private var tlsStartTime: Long = 0L
    /**
     * Starts true and is cleared only by connectStart, so a call that never opens a socket is
     * reported as reusing a connection.
     */
    private var reusedConn = true

    /**
     * Taken when the object is built, so cost spans from construction to callEnd or callFailed.
     */
    private val callStartTime = SystemClock.elapsedRealtime()

    private fun getCost(start: Long): Long {
        return SystemClock.elapsedRealtime() - start
    }

    /**
     * Fills url and apiModule from the request; method is set only in requestHeadersEnd, not here.
     */
    private fun processRequest(request: Request) {
        // The Invocation tag is present on requests built by Retrofit and gives the service
        // method, whose annotation carries the host tag; without either the module falls back to
        // an empty string.
        val methodAnnotation =
            request.tag(Invocation::class.java)?.method()?.getAnnotation(SdkUrlInterceptor.UrlHostTagName::class.java)
        val hostTagName = methodAnnotation?.hostTagName
        url = request.url.toString()
        // Prefer the configured monitor module, fall back to the raw host tag
        apiModule =
            SdkHttpUrlManager.getMonitorModule(hostTagName) ?: hostTagName
                ?: ""
        val requestParamByJson = SdkHttpUtil.getRequestParamByJson(request, StringDecryptor.decrypt("", ""))
        if (traceId.isEmpty()) {
            traceId = requestParamByJson
        }
    }


    fun callEnd(call: Call) {
        // Example: built at 10000 ms and ended at 10420 ms gives a cost of 420.
        cost = getCost(callStartTime)
        if (rs.isEmpty()) {
            rs = StringDecryptor.decrypt("", "")
        }
        // Reads request details here when the header callback did not fill them, for example a
        // call that failed before sending.
        if (url.isEmpty() || method.isEmpty() || apiModule.isEmpty()) {
            processRequest(call.request())
        }
    }

    fun callFailed(call: Call, ioe: IOException) {
        cost = getCost(callStartTime)
        if (rs.isEmpty()) {
            rs = StringDecryptor.decrypt("", "")
        }
        if (url.isEmpty() || method.isEmpty() || apiModule.isEmpty()) {
            processRequest(call.request())
        }
        // Log.getStackTraceString returns an empty string for UnknownHostException chains, hence
        // the fallback to the plain message.
        message = Log.getStackTraceString(ioe)
        if (message.isEmpty()) {
            message = ioe.message ?: ""
        }
    }

    fun connectEnd(inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        protocolName = protocol?.name ?: ""
        // Example: connectStart at 1000 ms and connectEnd at 1150 ms give a connectTime of 150.
        connectTime = getCost(connectStartTime)
    }

    fun connectFailed(inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        protocolName = protocol?.name ?: ""
        connectTime = getCost(connectStartTime)
    }

    fun connectionAcquired(connection: Connection) {
    }

    fun connectionReleased(connection: Connection) {
    }

    fun connectStart(inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        // A new connection is being opened, so it is not a reused one
        reusedConn = false
        connectStartTime = SystemClock.elapsedRealtime()
    }

    fun dnsEnd(domainName: String, inetAddressList: List<InetAddress>) {
        dnsTime = getCost(dnsStartTime)
    }

    fun dnsStart(domainName: String) {
        dnsStartTime = SystemClock.elapsedRealtime()
    }

    fun report() {
        val map = toMap()
        LogUtil.e(StringDecryptor.decrypt("", ""), "params: $map")
        IxriZaLogger.logInfo(
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            map,
            null,
        )
    }

    private fun toMap(): Map<String, Any> {
        return mutableMapOf<String, Any>(
            StringDecryptor.decrypt("", "") to protocolName,
            StringDecryptor.decrypt("", "") to url,
            StringDecryptor.decrypt("", "") to method,
            StringDecryptor.decrypt("", "") to cost,
            StringDecryptor.decrypt("", "") to reqLen,
            StringDecryptor.decrypt("", "") to resLen,
            StringDecryptor.decrypt("", "") to apiModule,
            StringDecryptor.decrypt("", "") to rs,
            StringDecryptor.decrypt("", "") to message,
            StringDecryptor.decrypt("", "") to status,
            StringDecryptor.decrypt("", "") to dnsTime,
            StringDecryptor.decrypt("", "") to connectTime,
            StringDecryptor.decrypt("", "") to tlsTime,
            StringDecryptor.decrypt("", "") to requestTime,
            StringDecryptor.decrypt("", "") to responseTime,
            StringDecryptor.decrypt("", "") to networkTime,
            StringDecryptor.decrypt("", "") to reusedConn,
            StringDecryptor.decrypt("", "") to traceId,
        )
    }

    /**
     * Closes the sending phase and opens the wait for the server; responseHeadersStart ends that
     * wait as networkTime.
     */
    fun requestBodyEnd(reqLen: Long) {
        this.reqLen = reqLen
        requestTime = getCost(reqStartTime)
        netStartTime = SystemClock.elapsedRealtime()
    }

    fun requestBodyStart() {

    }

    fun requestHeadersEnd(request: Request) {
        method = request.method
        processRequest(request)
    }

    fun requestHeadersStart() {
        reqStartTime = SystemClock.elapsedRealtime()
    }

    fun responseBodyEnd(resLen: Long) {
        this.resLen = resLen
    }

    fun responseBodyStart() {

    }

    fun responseHeadersEnd(response: Response) {
        status = response.code
    }

    fun responseHeadersStart() {
        resStartTime = SystemClock.elapsedRealtime()
        networkTime = getCost(netStartTime)
    }

    fun responseNetCheck(response: Response) {
        // Fills the protocol when no connect callback supplied it, as on a reused connection.
        if (protocolName.isNullOrEmpty()) {
            protocolName = response.protocol.name
        }
        if (response.isSuccessful) {
            try {
                val source = response.body?.source()
                // Buffers the whole body; reading a clone of the buffer leaves the original bytes
                // unread for the caller.
                source?.request(Long.MAX_VALUE)
                val buffer = source?.buffer()
                // Read a copy so the body stays available to the caller
                val str = buffer?.clone()?.readString(UTF8)
                // The entire body text is compared with one constant to choose between two rs
                // values, and the text itself becomes message.
                rs = if (str != null && str == StringDecryptor.decrypt("", "")) {
                    StringDecryptor.decrypt("", "")
                } else {
                    StringDecryptor.decrypt("", "")
                }
                message = str ?: ""
            } catch (e: Exception) {
                rs = StringDecryptor.decrypt("", "")
                message = Log.getStackTraceString(e)
            }
        } else {
            // Any non-2xx code skips body inspection and records fixed constants.
            rs = StringDecryptor.decrypt("", "")
            message = StringDecryptor.decrypt("", "")
        }
        // responseTime runs from responseHeadersStart to the end of this check, so it includes the
        // time spent buffering the body.
        responseTime = getCost(resStartTime)
    }

    fun responseCTKBodyEnd(response: Response) {
        if (protocolName.isNullOrEmpty()) {
            protocolName = response.protocol.name
        }
        if (response.isSuccessful) {
            try {
                val source = response.body?.source()
                source?.request(Long.MAX_VALUE)
                val buffer = source?.buffer()
                var str = buffer?.clone()?.readString(UTF8)
                // For encrypted responses the body is a JSON string literal, which is unwrapped
                // with fromJsonStr and decrypted before parsing.
                if (SdkHttpUtil.isResponseDecryptPacket(response) && !TextUtils.isEmpty(str)) {
                    str = IxriZaDaemonUtil.decryptPacketForUC(GsonUtil.fromJsonStr(str, String::class.java))
                }
                val result = GsonUtil.parseToJsonObject(str)
                val isReqSuccess =
                    result.get(StringDecryptor.decrypt("", ""))?.asInt == 0
                rs = if (isReqSuccess) {
                    StringDecryptor.decrypt("", "")
                } else {
                    StringDecryptor.decrypt("", "")
                }
                message = if (isReqSuccess) {
                    // toString turns a missing value into the text null rather than a fallback
                    // constant.
                    result.get(StringDecryptor.decrypt("", ""))?.asString.toString()
                } else {
                    result.get(StringDecryptor.decrypt("", ""))?.asString
                        ?: StringDecryptor.decrypt("", "")
                }
            } catch (e: Exception) {
                // Parse or decryption errors, including a body that is not a JSON object, end here
                // with the stack trace as message.
                rs = StringDecryptor.decrypt("", "")
                message = Log.getStackTraceString(e)
            }
        } else {
            rs = StringDecryptor.decrypt("", "")
            message = StringDecryptor.decrypt("", "")
        }
        responseTime = getCost(resStartTime)
    }

    fun responseBodyEnd(response: Response) {
        if (protocolName.isNullOrEmpty()) {
            protocolName = response.protocol.name
        }
        if (response.isSuccessful) {
            try {
                val source = response.body?.source()
                source?.request(Long.MAX_VALUE)
                val buffer = source?.buffer()
                var str = buffer?.clone()?.readString(UTF8)
                if (SdkHttpUtil.isResponseDecryptPacket(response) && !TextUtils.isEmpty(str)) {
                    str = IxriZaDaemonUtil.decryptPacketForUC(GsonUtil.fromJsonStr(str, String::class.java))
                }
                // Unlike responseCTKBodyEnd, success comes from the typed SdkHttpResult rather
                // than a raw JSON field.
                val result = Gson().fromJson(str, SdkHttpResult::class.java)
                rs = if (result?.isSuccess == true) {
                    StringDecryptor.decrypt("", "")
                } else {
                    StringDecryptor.decrypt("", "")
                }
                message = if (result?.isSuccess == true) {
                    when {
                        TextUtils.isEmpty(result.rtnCode) -> StringDecryptor.decrypt("", "")

                        else -> result.rtnCode
                    }
                } else {
                    when {
                        // When result is null, TextUtils.isEmpty(null) is true, so this branch is
                        // taken before the !! below is reached.
                        TextUtils.isEmpty(result?.rtnMsg) -> StringDecryptor.decrypt("", "")

                        else -> result!!.rtnMsg
                    }
                }
            } catch (e: Exception) {
                rs = StringDecryptor.decrypt("", "")
                message = Log.getStackTraceString(e)
            }
        } else {
            rs = StringDecryptor.decrypt("", "")
            message = StringDecryptor.decrypt("", "")
        }
        responseTime = getCost(resStartTime)
    }

    fun secureConnectEnd(handshake: Handshake?) {
        tlsTime = getCost(tlsStartTime)
    }

    fun secureConnectStart() {
        tlsStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Initialized at construction with a fresh UUID, so each metric carries its own id unless
     * processRequest replaces an empty one.
     */
    private var traceId: String = UUID.randomUUID().toString()
}
