/*
 * Sends one PLTV strategy request and turns the response into a PltvStrategy.Result. fetch takes
 * the parameters from PltvStrategy.requestParams, adds the caller's identifiers and a fixed
 * platform, and passes them to the injectable request function. By default that function runs the
 * HTTP call on the IO dispatcher. Only a Success status with a non-null body is parsed; any other
 * status gives null.
 */
package com.ixriza.sdk.report.base.v2.base.core

import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import com.ixriza.sdk.report.base.v2.base.http.HttpHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpResultHandler
import com.ixriza.sdk.report.base.v2.base.http.HttpStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * PLTV 策略服务网络客户端：构建请求参数并执行，返回解析后的 [PltvStrategy.Result]；
 * 请求失败或无数据时返回 null。
 */
class PltvStrategyClient(
    private val request: suspend (HashMap<String, Any>) -> HttpStatus<String> = {
        withContext(Dispatchers.IO) {
            HttpResultHandler {
                val requestBody = BaseRequestFactory.createRequestBody(it)
                HttpHandler.baseRequest.fetchAdStrategy(requestBody).execute()
            }.execute()
        }
    }
) {
    suspend fun fetch(
        types: Set<String>,
        ltid: String,
        uid: String?,
        serverid: String?
    ): PltvStrategy.Result? {
        val params = PltvStrategy.requestParams(types)
        params["ltid"] = ltid
        // A null uid or serverid leaves the key out of the request entirely.
        if (uid != null) params["uid"] = uid
        if (serverid != null) params["serverid"] = serverid
        params["platform"] = "android"
        return when (val status = request(params)) {
            is HttpStatus.Success<String> -> {
                status.data?.let { payload ->
                    val json = JSONObject(payload)
                    PltvStrategy.parseResult(
                        ok = true,
                        flag = json.optInt("flag") == 1,
                        json = json,
                        requestedTypes = types
                    )
                }
            }

            else -> null
        }
    }
}
