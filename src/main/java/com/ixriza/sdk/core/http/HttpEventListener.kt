/*
 * Collects per-call network timings for OkHttp and decides when each finished call is reported.
 * callStart loads the sampling settings from ServerConfigManager and creates an HttpMetric in a
 * shared map keyed by Call. Each later event is forwarded to that metric if it exists. callEnd or
 * callFailed closes the metric, checks the request's module and URL against the server lists and
 * the sampling counter, reports if both pass, and then always removes the entry. The companion's
 * static methods let other code add response data, but only while the call's entry is still in the
 * map.
 */
package com.ixriza.sdk.core.http

import android.text.TextUtils
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.StringDecryptor
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.JvmStatic

class HttpEventListener(private val moduleName: String) : EventListener() {
    /**
     * Counts the finished calls that passed needReport. Because of the short-circuit at the call
     * sites, calls that are not eligible never advance it. AtomicLong keeps the increment
     * consistent when calls end on different threads.
     */
    private val count: AtomicLong = AtomicLong(0)

    /**
     * 上报频率参数（抽样周期）从服务端控制。
     * 0是不上报，1是每次都上报，2是每2次上报一次，以此类推
     */
    private var apiLogRate = -1
    /**
     * Sampling divisor copied from apiLogRate. While it is 0 (the initial value, or a server rate
     * of 0), reportConditionSatisfied never returns true.
     */
    private var mod = 0

    /**
     * 需要上报的接口相关信息。从服务端控制。
     * key为module
     */
    private var apiLogList: Map<String, List<String>>? = null
    /**
     * Per-module exclusion lists handed to isTraceReportApiLog; the value for a module may be
     * null.
     */
    private var excludeApiList: Map<String, List<String>>? = null

    /**
     * Passes every mod-th eligible call, counting from the first. For example, with mod 3, counts
     * 0, 3 and 6 pass and counts 1, 2, 4 and 5 fail. The counter advances on every check,
     * including failed ones.
     */
    private fun reportConditionSatisfied(): Boolean {
        val currentCount = count.getAndIncrement()
        if (mod != 0 && currentCount % mod == 0L) {
            return true
        }
        LogUtil.d(StringDecryptor.decrypt("", ""), "未达到上报要求，当前值：$currentCount")
        return false
    }

    /**
     * Reloads only while the rate is still -1 or the API list is null or empty. Once both are set,
     * later server config changes are not read by this listener. If no server config exists yet,
     * the fields keep their old values. With no list, needReport then stays false.
     */
    private fun setUp() {
        if (apiLogRate == -1 || apiLogList == null || apiLogList!!.isEmpty()) {
            val serverConfig = ServerConfigManager.getInstance().serverConfig
            if (serverConfig != null) {
                apiLogRate = serverConfig.apiLogRate
                mod = apiLogRate
                apiLogList = serverConfig.apiLogList
                excludeApiList = serverConfig.excludeApiList
            }
        }
    }

    init {
        LogUtil.d(StringDecryptor.decrypt("", ""), "init: $count")
    }

    override fun callStart(call: Call) {
        setUp()
        // Any existing metric for the same Call is replaced. Every other event uses ?., so events
        // for a call without an entry are silently skipped.
        httpMetricMap[call] = HttpMetric()
        LogUtil.d(StringDecryptor.decrypt("", ""), "callStart, call: $call")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "callFailed, call: $call, exception: ${ioe.message}")
        // The failure is recorded before reporting, so the report includes it.
        httpMetricMap[call]?.callFailed(call, ioe)
        if (needReport(call.request()) && reportConditionSatisfied()) {
            httpMetricMap[call]?.report()
        }
        // Removed whether or not a report was sent, which keeps the shared map from growing. After
        // this point the companion hooks find nothing for this call.
        httpMetricMap.remove(call)
    }

    override fun callEnd(call: Call) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "callEnd, call: $call")
        // Recorded before the eligibility and sampling checks, so a sent report includes the end
        // of the call.
        httpMetricMap[call]?.callEnd(call)
        if (needReport(call.request()) && reportConditionSatisfied()) {
            httpMetricMap[call]?.report()
        }
        httpMetricMap.remove(call)
    }

    override fun dnsStart(call: Call, domainName: String) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "dnsStart, call: $call, domainName: $domainName")
        httpMetricMap[call]?.dnsStart(domainName)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        LogUtil.d(
            StringDecryptor.decrypt("", ""),
            "dnsEnd, call: $call, domainName: $domainName, inetAddressList size: " + inetAddressList.size
        )
        httpMetricMap[call]?.dnsEnd(domainName, inetAddressList)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        LogUtil.d(
            StringDecryptor.decrypt("", ""),
            "connectStart, call: $call, inetSocketAddress: $inetSocketAddress, proxy: $proxy"
        )
        httpMetricMap[call]?.connectStart(inetSocketAddress, proxy)
    }

    override fun secureConnectStart(call: Call) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "secureConnectStart, call: $call")
        httpMetricMap[call]?.secureConnectStart()
    }

    /**
     * handshake is nullable here, and the null is passed to the metric unchanged.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "secureConnectEnd, call: $call, handshake: $handshake")
        httpMetricMap[call]?.secureConnectEnd(handshake)
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        LogUtil.d(
            StringDecryptor.decrypt("", ""),
            "connectEnd, call: $call, inetSocketAddress: $inetSocketAddress, proxy: $proxy, protocol: $protocol"
        )
        httpMetricMap[call]?.connectEnd(inetSocketAddress, proxy, protocol)
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        LogUtil.d(
            StringDecryptor.decrypt("", ""),
            "connectFailed, call: " + call + ", inetSocketAddress: " + inetSocketAddress + ", proxy: " + proxy + ", protocol: "
                    + protocol + ", exception: " + ioe.message
        )
        httpMetricMap[call]?.connectFailed(inetSocketAddress, proxy, protocol, ioe)
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        LogUtil.d(
            StringDecryptor.decrypt("", ""),
            "connectionAcquired, call: $call, connection: $connection" + " hash:" + connection.hashCode()
        )
        httpMetricMap[call]?.connectionAcquired(connection)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "connectionReleased, call: $call, connection: $connection")
        httpMetricMap[call]?.connectionReleased(connection)
    }

    /**
     * Finds the module from the Retrofit Invocation tag. If the called method carries a
     * UrlHostTagName annotation, its hostTagName is mapped through
     * SdkHttpUrlManager.getMonitorModule. Requests without an Invocation tag or without the
     * annotation pass null to that lookup. If the module is empty or missing from apiLogList, the
     * result is false without consulting NetworkAnalysisManager.
     */
    fun needReport(request: Request): Boolean {
        var needReport = false
        var typeHint: SdkUrlInterceptor.UrlHostTagName? = null
        val invocation = request.tag(
            Invocation::class.java
        )
        if (invocation != null) {
            val method = invocation.method()
            typeHint = method?.getAnnotation(SdkUrlInterceptor.UrlHostTagName::class.java)
        }
        val module = SdkHttpUrlManager.getMonitorModule(typeHint?.hostTagName)
        if (!TextUtils.isEmpty(module) && apiLogList != null && apiLogList!!.containsKey(module)) {
            val hostName = request.url
            // The full request URL string is checked against the module's include list and its
            // exclude list, which is null when no exclusions are configured.
            needReport = NetworkAnalysisManager.getInstance()
                .isTraceReportApiLog(
                    module,
                    hostName.toString(),
                    apiLogList!![module],
                    if (excludeApiList != null) excludeApiList!![module] else null
                )
        }
        LogUtil.d(StringDecryptor.decrypt("", ""), "needReport: $needReport")
        return needReport
    }

    override fun requestHeadersStart(call: Call) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "requestHeadersStart, call: $call")
        httpMetricMap[call]?.requestHeadersStart()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "requestHeadersEnd, call: $call, request: $request")
        httpMetricMap[call]?.requestHeadersEnd(request)
    }

    override fun requestBodyStart(call: Call) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "requestBodyStart, call: $call")
        httpMetricMap[call]?.requestBodyStart()
    }

    /**
     * byteCount is the size OkHttp reports for the sent request body.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "requestBodyEnd, call: $call, byteCount: $byteCount")
        httpMetricMap[call]?.requestBodyEnd(byteCount)
    }

    override fun responseHeadersStart(call: Call) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "responseHeadersStart, call: $call")
        httpMetricMap[call]?.responseHeadersStart()
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "responseHeadersEnd, call: $call, response: $response")
        httpMetricMap[call]?.responseHeadersEnd(response)
    }

    override fun responseBodyStart(call: Call) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "responseBodyStart, call: $call")
        httpMetricMap[call]?.responseBodyStart()
    }

    /**
     * This event's byte count is one source of response size. The companion responseBodyEnd takes
     * the whole Response instead.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        LogUtil.d(StringDecryptor.decrypt("", ""), "responseBodyEnd, call: $call, byteCount: $byteCount")
        httpMetricMap[call]?.responseBodyEnd(byteCount)
    }

    companion object {
        /**
         * Shared by every listener instance, so metrics from all modules live in one map keyed by
         * Call. It is a concurrent map because events of different calls can arrive on different
         * threads.
         */
        internal val httpMetricMap = ConcurrentHashMap<Call, HttpMetric>()

        @JvmStatic
        fun responseBodyEnd(call: Call, response: Response) {
            val metric = httpMetricMap[call]
            metric?.responseBodyEnd(response)
        }

        @JvmStatic
        fun responseCTKBodyEnd(call: Call, response: Response) {
            val metric = httpMetricMap[call]
            metric?.responseCTKBodyEnd(response)
        }

        @JvmStatic
        fun responseNetCheckBodyEnd(call: Call, response: Response) {
            val metric = httpMetricMap[call]
            metric?.responseNetCheck(response)
        }
    }
}
