/*
 * Fetches the long-link server address list over HTTP and hands it to a callback. A lazily built
 * API service posts an empty request body, and each element of the returned JSON array is parsed
 * into an IpItem. Request failures, unparsable replies and empty arrays all fall back to one
 * IpItem built from the configured "notification" address.
 */
package com.ixriza.sdk.longlink

import android.util.Log
import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.core.http.SdkRequestBodyFactory
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver
import com.ixriza.sdk.core.util.GsonUtil
import org.json.JSONArray

object IpFetcher {
    /**
     * Built on first use, so the "notificationWeb" base URL is read only when a fetch first runs.
     */
    private val longlinkApiService by lazy {
        IxriZaHttp.getApiService(
            SdkHttpUrlManager.getBaseUrl("notificationWeb"),
            LongLinkApiService::class.java
        )
    }

    fun fetchIpList(callback: (List<IpItem>) -> Unit) {
        IxriZaHttp.execute(
            {
                val body = SdkRequestBodyFactory.createRequestBody(
                    mapOf()
                )
                longlinkApiService.fetchIpList(body)
            },
            object : SdkHttpResultObserver(false) {
                override fun onFailed(e: Throwable) {
                    super.onFailed(e)
                    // Routes failure through the normal parsing path with an empty array, so the
                    // caller still receives the fallback address.
                    onSuccess("[]")
                }

                override fun onSuccess(s: String?) {
                    val ipList = try {
                        val array = JSONArray(s ?: "[]")
                        // The list has one entry per array index; an index with no value is parsed
                        // from "{}".
                        List(array.length()) {
                            GsonUtil.fromJsonStr(
                                array.optString(
                                    it,
                                    "{}"
                                ), IpItem::class.java
                            )
                        }
                    } catch (e: Exception) {
                        // A parse error is logged and treated as an empty list, which triggers the
                        // fallback below.
                        LogUtil.e(Log.getStackTraceString(e))
                        emptyList()
                    }
                    if (ipList.isEmpty()) {
                        // Fall back to the configured "host:port" address
                        val baseUrl =
                            SdkHttpUrlManager.getBaseUrl("notification")
                        // For "host:9000" the IP is "host" and the port 9000; a non-numeric port
                        // becomes 0.
                        val ipAndPort = baseUrl.split(":")
                        callback(
                            listOf(
                                IpItem().apply {
                                    setIp(ipAndPort[0])
                                    setPort(ipAndPort[1].toIntOrNull() ?: 0)
                                    setStatus(1)
                                }
                            )
                        )
                    } else {
                        callback(ipList)
                    }
                }
            }
        )
    }
}
