/*
 * Rebuilds a serialized SDK protobuf request with a fresh timestamp and a new signature, keeping
 * its params and nonce. The signature is computed from a parameter map, and the header fields in
 * the builder are set from the same values.
 */
package com.ixriza.sdk.report.base.v2.sdk

import com.ixriza.ctk.report.vo.SDKRequestData
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.tryCatchWithReturn
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import com.ixriza.sdk.report.base.v2.base.http.ProtobufRequestBody

import java.util.HashMap

internal class SDKProtobufRequestBody(data: ByteArray) : ProtobufRequestBody(data) {

    /**
     * If the block yields null, the current body is returned unchanged, so a failed rebuild keeps
     * the old bytes.
     */
    override fun reGenerateData(): SDKProtobufRequestBody = tryCatchWithReturn {
        // 解析
        val reportData = SDKRequestData.SDKRequestBody.parseFrom(data)
        // A single timestamp is used for both the signed map and the header ts, so the two stay
        // equal.
        val timestamp = System.currentTimeMillis()
        val paramsMap = HashMap<String, Any>().apply {
            // 业务请求参数
            put("app_id", IxriZaCore.getGameAppId())
            put("bundleid", IxriZaCore.getApplication().packageName)
            put("deviceid", IxriZaIdentifierV2.getInstance().sdId)
            put("platform", "android")
            put("sign_type", "HMAC-SHA256")
            put("channel", IxriZaCore.getGameChannel())
            put("ts", timestamp)
            put("nonce", reportData.nonce)
        }
        // 头签名
        val sign = BaseRequestFactory.calcSign(paramsMap)
        val request = SDKRequestData.SDKRequestBody.newBuilder().apply {
            // 正文
            params = reportData.params
            // 头
            appId = IxriZaCore.getGameAppId()
            bundleid = IxriZaCore.getApplication().packageName
            // In the header, a null device id or channel becomes an empty string.
            deviceid = IxriZaIdentifierV2.getInstance().sdIdSync ?: ""
            platform = "android"
            ts = timestamp
            signType = "HMAC-SHA256"
            channel = IxriZaCore.getGameChannel() ?: ""
            nonce = reportData.nonce
            setSign(sign)
        }
        // Returns a new body. The receiver's data is not changed.
        SDKProtobufRequestBody(request.build().toByteArray())
    } ?: this
}
