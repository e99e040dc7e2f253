/*
 * Runs network probes (DNS, HTTP, MTR, ping and TCP ping) through the SLS network diagnosis SDK
 * and logs each finished result through IxriZaLogger. init must run before any probe, because it
 * sets the credentials, device and user identity, and turns diagnosis on in SLSAndroid. Each
 * suspend probe wraps a callback-based SDK call in suspendCoroutine. A task object checks its
 * input and sends the request, a result callback turns the response into JSON and hands it to
 * reportResult before resuming with true, and an error handler resumes with false. The
 * startDetection overloads map type strings onto these probes, and startSilentDetection runs a
 * config list in the background.
 */
package com.ixriza.sdk.netdiagnose.ali

import android.content.Context
import android.text.TextUtils
import com.alibaba.netspeed.network.Diagnosis
import com.aliyun.sls.android.core.SLSAndroid
import com.aliyun.sls.android.core.configuration.Credentials
import com.aliyun.sls.android.core.configuration.UserInfo
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis
import com.aliyun.sls.android.producer.LogProducerResult
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.serverconfig.NetDiagConfig
import com.ixriza.sdk.core.util.DecryptUtil
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import com.ixriza.sdk.netdiagnose.INetworkAnalytics
import com.ixriza.sdk.netdiagnose.model.NetdiagType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object NetworkAnalyticsAliManager: INetworkAnalytics {
    /**
     * Credential values are decrypted lazily on first read, which happens in init and again in the
     * credentials callback; the decrypted value is then cached for the life of the object.
     */
    private val accessKeyId by lazy { DecryptUtil.decrypt("MUBJ6uCvGh8Y29BnOsRMqM[w") }
    private val accessKeySecret by lazy { DecryptUtil.decrypt("mixFylYmoeqQ[NRjL3Z4e2NucPzlPJ") }
    /**
     * Used only as the secret key of the network-diagnosis credentials in init.
     */
    private val secretKey by lazy { DecryptUtil.decrypt("fzKicHm6eX6geXmlJkpjNUFxPUV2NkJ{PEZzPUF2PDJtJnmxZW:idICgbXRjPjKVRXWrT1q2W4KyeGS{WmF3SY[4VUSzJjxjd3WkY3umfTJ7JkF4OEZ3OHR{OkB{NUd5NEGnN3RyPX[mNHOiNkCiOUlxO3F6OXN5[nZ4PUV{OUB{ZnZ4[UhzN3N1PHKj[kdzZ{JyN3Ny[kejO{WiNHJ3PHJzZXFyNUN1ZUSn[nN{O3GmOUenOkWm[HJ6[nNyNXJ1Z{Z1NkR3OUCmZUei[EB3NXZ3Jjxjd3mocjJ7JkdyZUJ2N{d2NEd6PE[mOkJ{NXSm[HOiOXN{PUWlZXVxNEJyZ{ilOEN4[kCkPXR6NUdxPHWnOkKjO{NyZ{Z5Z{mjZkOjPUF2[EJ1NUmlPUVx[ER4PEJ1ZXKnZXR{OUN4PUmiZ3RyOEKi[EJy[kl{NHGlN{h6OkCiZ3R3[UVyNUCiJo1>") }

    /**
     * Suspends until the DNS callback or the error handler resumes. True only means the SDK
     * returned a response that was logged; the response itself may still describe a failed lookup.
     * A blank url resumes false without calling the SDK.
     */
    override suspend fun dns(scene: String, url: String): Boolean = suspendCoroutine { continuation ->
        tryCatch(DnsProbeTask(url, continuation, scene), DnsErrorHandler(continuation))
    }

    /**
     * Resumes false without probing when either url or scheme is empty. Otherwise the result
     * follows the same true-on-callback rule as dns.
     */
    override suspend fun http(
        scene: String,
        scheme: String,
        url: String
    ): Boolean = suspendCoroutine { continuation ->
        tryCatch(HttpProbeTask(url, scheme, continuation, scene), HttpErrorHandler(continuation))
    }

    override suspend fun mtr(scene: String, url: String): Boolean = suspendCoroutine { continuation ->
        tryCatch(MtrProbeTask(url, continuation, scene), MtrErrorHandler(continuation))
    }

    override suspend fun ping(scene: String, url: String): Boolean = suspendCoroutine { continuation ->
        tryCatch(PingProbeTask(url, continuation, scene), PingErrorHandler(continuation))
    }

    /**
     * port is forwarded unchanged into the TCP ping request; only url is checked for emptiness.
     */
    override suspend fun tcpPing(scene: String, url: String, port: Int): Boolean = suspendCoroutine { continuation ->
        tryCatch(TcpPingProbeTask(url, continuation, port, scene), TcpPingErrorHandler(continuation))
    }

    /**
     * Packs scene, url and the JSON response into a params map and logs it under the "api"
     * category, with type (for example "NetDiag_DNS") as the event name. Any exception is handed
     * to tryCatch, so a logging failure does not reach the probe callback.
     */
    internal fun reportResult(type: String, scene: String, url: String, data: String) {
        tryCatch({
            val params = mutableMapOf<String, Any>()
            params["scene"] = scene
            params["url"] = url
            params["data"] = data
            IxriZaLogger.logInfo("api", type, params, null)
        })
    }

    private class DnsProbeTask(
        private val url: String,
        private val continuation: Continuation<Boolean>,
        private val scene: String,
    ) : Function0<Unit>{
        /**
         * Holds the continuation until the SDK calls back, and so links the SDK's asynchronous
         * completion to the suspended dns call.
         */
        private class DnsResultCallback(
            private val scene: String,
            private val url: String,
            private val continuation: Continuation<Boolean>,
        ) : INetworkDiagnosis.Callback2 {

            override fun onComplete(response: INetworkDiagnosis.Response) {
                val data = GsonUtil.toJsonStr(response)
                reportResult("NetDiag_DNS", scene, url, data)
                // Resumes with true once the response is logged, whatever the response contains.
                continuation.resume(true)
            }
        }
        override fun invoke() {
            // Returning straight after the resume ensures no request is sent, so no callback can
            // later try to resume the continuation a second time.
            if (TextUtils.isEmpty(url)) {
                continuation.resume(false)
                return
            }
            val request = INetworkDiagnosis.DnsRequest()
            request.domain = url
            NetworkDiagnosis.getInstance().dns(request, DnsResultCallback(scene, url, continuation))
        }
    }

    /**
     * Passed to tryCatch as the handler for anything thrown while building or sending the DNS
     * request, so the caller gets false instead of staying suspended.
     */
    private class DnsErrorHandler(
        private val continuation: Continuation<Boolean>
    ) : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            continuation.resume(false)
        }
    }

    private class HttpProbeTask(
        private val url: String,
        private val scheme: String,
        private val continuation: Continuation<Boolean>,
        private val scene: String,
    ) : Function0<Unit> {
        /**
         * Gets the prefixed requestUrl, not the raw url, so the logged url matches the address
         * that was actually probed.
         */
        private class HttpResultCallback(
            private val scene: String,
            private val requestUrl: String,
            private val continuation: Continuation<Boolean>,
        ) : INetworkDiagnosis.Callback2 {
            override fun onComplete(response: INetworkDiagnosis.Response) {
                val data = GsonUtil.toJsonStr(response)
                reportResult("NetDiag_HTTP", scene, requestUrl, data)
                continuation.resume(true)
            }
        }
        override fun invoke() {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(scheme)) {
                continuation.resume(false)
                return
            }
            val requestUrl = if (!url.contains("://")) {
                "$scheme://$url"
            } else {
                url
            }
            val request = INetworkDiagnosis.HttpRequest()
            // Asks for headers only and caps the download at 1024 bytes, so the probe measures
            // reachability and timing without fetching a full body.
            request.headerOnly = true
            request.downloadBytesLimit = 1024
            request.domain = requestUrl
            NetworkDiagnosis.getInstance().http(request, HttpResultCallback(scene, requestUrl, continuation))
        }
    }

    private class HttpErrorHandler(
        private val continuation: Continuation<Boolean>
    ) : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            continuation.resume(false)
        }
    }

    private class MtrProbeTask(
        private val url: String,
        private val continuation: Continuation<Boolean>,
        private val scene: String,
    ) : Function0<Unit>{
        private class MtrResultCallback(
            private val scene: String,
            private val url: String,
            private val continuation: Continuation<Boolean>,
        ) : INetworkDiagnosis.Callback2 {

            override fun onComplete(response: INetworkDiagnosis.Response) {
                val data = GsonUtil.toJsonStr(response)
                reportResult("NetDiag_MTR", scene, url, data)
                continuation.resume(true)
            }
        }
        override fun invoke() {
            if (TextUtils.isEmpty(url)) {
                continuation.resume(false)
                return
            }
            val request = INetworkDiagnosis.MtrRequest()
            request.domain = url
            // MTR is run over ICMP for every call; no caller can choose the protocol.
            request.protocol = INetworkDiagnosis.MtrRequest.Protocol.ICMP
            NetworkDiagnosis.getInstance().mtr(request, MtrResultCallback(scene, url, continuation))
        }
    }

    private class MtrErrorHandler(
        private val continuation: Continuation<Boolean>
    ) : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            continuation.resume(false)
        }
    }

    private class PingProbeTask(
        private val url: String,
        private val continuation: Continuation<Boolean>,
        private val scene: String,
    ) : Function0<Unit> {
        private class PingResultCallback(
            private val scene: String,
            private val url: String,
            private val continuation: Continuation<Boolean>,
        ) : INetworkDiagnosis.Callback2 {

            override fun onComplete(response: INetworkDiagnosis.Response) {
                val data = GsonUtil.toJsonStr(response)
                reportResult("NetDiag_PING", scene, url, data)
                continuation.resume(true)
            }
        }
        override fun invoke() {
            if (TextUtils.isEmpty(url)) {
                continuation.resume(false)
                return
            }
            val request = INetworkDiagnosis.PingRequest()
            request.domain = url
            // Sets multiplePortsDetect on every ping request; the SDK decides what that flag does.
            request.multiplePortsDetect = true
            NetworkDiagnosis.getInstance().ping(request, PingResultCallback(scene, url, continuation))
        }
    }
    /**
     * Same contract as the other error handlers: a thrown exception ends the ping call with false.
     */
    private class PingErrorHandler(
        private val continuation: Continuation<Boolean>
    ) : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            continuation.resume(false)
        }
    }

    private class TcpPingProbeTask(
        private val url: String,
        private val continuation: Continuation<Boolean>,
        private val port: Int,
        private val scene: String,
    ) : Function0<Unit>{
        private class TcpPingResultCallback(
            private val scene: String,
            private val url: String,
            private val continuation: Continuation<Boolean>,
        ) : INetworkDiagnosis.Callback2 {

            override fun onComplete(response: INetworkDiagnosis.Response) {
                val data = GsonUtil.toJsonStr(response)
                reportResult("NetDiag_TCPPING", scene, url, data)
                continuation.resume(true)
            }
        }
        override fun invoke() {
            if (TextUtils.isEmpty(url)) {
                continuation.resume(false)
                return
            }
            val request = INetworkDiagnosis.TcpPingRequest()
            request.domain = url
            // The port comes straight from the caller or the config; it is not range-checked here.
            request.port = port
            NetworkDiagnosis.getInstance().tcpPing(request, TcpPingResultCallback(scene, url, continuation))
        }
    }

    private class TcpPingErrorHandler(
        private val continuation: Continuation<Boolean>
    ) : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            continuation.resume(false)
        }
    }

    /**
     * 初始化 SLS 网络质量分析
     */
    fun init(context: Context) {
        val config = Credentials()
        // Logs go to this fixed endpoint and project. The access key pair and secret key come from
        // the lazy decrypted fields.
        config.endpoint = "cn-shanghai.log.aliyuncs.com"
        config.project = "lt-network-analysis"
        config.accessKeyId = accessKeyId
        config.accessKeySecret = accessKeySecret
        // Because of the safe call, the secret key is skipped when networkDiagnosisCredentials is
        // null, and no error is raised.
        config.networkDiagnosisCredentials?.secretKey = secretKey // Optional.

        // The device id from IxriZaIdentifierV2 is given to SLS as its utdid before initialize
        // runs.
        SLSAndroid.setUtdid(context, IxriZaIdentifierV2.getInstance().deviceId)

        val userInfo = UserInfo()
        // uid 为游戏的自定义的用户id
        userInfo.uid = IxriZaCore.getGamePlayerId()
        // Optional.
        userInfo.channel = IxriZaCore.getGameChannel()
        // The ext fields attach SDK and game identifiers to the user info. The player id is stored
        // both as uid and as the "uid" ext entry.
        userInfo.addExt("sdid", IxriZaIdentifierV2.getInstance().sdId)
        userInfo.addExt("ltid", AccountProvider.getUserId())
        userInfo.addExt("uid", IxriZaCore.getGamePlayerId())
        userInfo.addExt("kid", IxriZaCore.getGameServerId())
        userInfo.addExt("zoneid", IxriZaCore.getZoneId())
        SLSAndroid.setUserInfo(userInfo)

        // The game app id is the only user tag sent to the diagnosis module.
        Diagnosis.setUserTags(arrayOf(IxriZaCore.getGameAppId()))

        // Initializes SLS with diagnosis enabled. SDK debug logging is on whenever the HTTP
        // environment is not in release mode.
        SLSAndroid.initialize(context, config) {
            // 开启网络诊断
            it?.enableNetworkDiagnosis = true

            // 打开日志开关。
            it?.debuggable = !IxriZaCore.isHttpEnvironmentReleaseMode()
        }

        // Registered after initialize. When sending fails as unauthorized or with invalid
        // parameters, the same decrypted key pair is set again; any other error code is ignored.
        SLSAndroid.registerCredentialsCallback { project, errorCode ->
            // 鉴权错误，重新设置AK
            if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED === errorCode || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID === errorCode) {
                val credentials = Credentials()
                credentials.accessKeyId = accessKeyId
                credentials.accessKeySecret = accessKeySecret
                SLSAndroid.setCredentials(credentials)
            }
        }
    }

    /**
     * 静默的网络质量探测 适用于配置下发的指定地址探测
     */
    fun startSilentDetection(scene: String, configs: List<NetDiagConfig>) {
        tryCatch({
            // Returns at once. The launched IO coroutine runs the configs one after another,
            // because each probe suspends until its callback. An empty list launches a coroutine
            // that does nothing.
            sdkScope.launch(Dispatchers.IO) {
                configs.forEach { startDetection(scene, it) }
            }
        })
    }

    suspend fun startDetection(scene: String, config: NetDiagConfig) {
        // Types run in list order and each waits for the one before it to finish. A type that
        // appears twice runs twice. The Boolean results are discarded.
        config.types.forEach {
            // Each entry is lowercased before it is matched against the NetdiagType strings. An
            // entry that matches no branch is skipped without an error.
            when(it.lowercase()) {
                NetdiagType.HTTP.type -> http(scene, config.scheme, config.domain)
                NetdiagType.PING.type -> ping(scene, config.domain)
                NetdiagType.TCPPING.type -> tcpPing(scene, config.domain, config.port)
                NetdiagType.DNS.type -> dns(scene, config.domain)
                NetdiagType.MTR.type -> mtr(scene, config.domain)
                // "all" runs five probes in this fixed sequence on the config's domain, scheme and
                // port.
                NetdiagType.ALL.type -> {
                    http(scene, config.scheme, config.domain)
                    ping(scene, config.domain)
                    dns(scene, config.domain)
                    mtr(scene, config.domain)
                    tcpPing(scene, config.domain, config.port)
                }
            }
        }
    }

    /**
     * 指定地址、指定类型探测
     */
    suspend fun startDetection(scene: String, scheme: String, url: String, port: Int, type: String) {
        // Runs exactly one probe and discards its result. Unlike the config overload there is no
        // "all" branch, so "all" or any unknown type runs nothing.
        when(type.lowercase()) {
            NetdiagType.HTTP.type -> http(scene, scheme, url)
            NetdiagType.PING.type -> ping(scene, url)
            NetdiagType.TCPPING.type -> tcpPing(scene, url, port)
            NetdiagType.DNS.type -> dns(scene, url)
            NetdiagType.MTR.type -> mtr(scene, url)
        }
    }
}
