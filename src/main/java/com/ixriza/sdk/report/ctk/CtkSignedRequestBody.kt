/*
 * Re-signs a serialized protobuf request body before it is sent. The stored bytes are parsed, and
 * a sign map is built from the app id, bundle id, device id, platform, sign type, channel, the
 * source nonce and a fresh timestamp. That map is passed to BaseRequestFactory.calcSign, and a new
 * body is built with the source params, header fields and the resulting sign. If re-signing fails,
 * reGenerateData keeps the unmodified body.
 */
package com.ixriza.sdk.report.ctk

import com.ixriza.ctk.CTKLibrary
import com.ixriza.ctk.report.vo.CTKRequestDataV2.CTKRequestBody
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.tryCatchWithReturn
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import com.ixriza.sdk.report.base.v2.base.http.ProtobufRequestBody

/**
 * 重新计算源请求的签名，并用签名字段重新构建请求体.
 */
class CtkSignedRequestBody(data: ByteArray) : ProtobufRequestBody(data) {
    override fun reGenerateData(): ProtobufRequestBody {
        // If the block yields null, the original unsigned body is returned unchanged.
        return tryCatchWithReturn {
            buildSignedBody(this)
        } ?: this
    }

    companion object {
        @JvmStatic
        fun buildSignedBody(source: CtkSignedRequestBody): CtkSignedRequestBody {
            val requestBody: CTKRequestBody = CTKRequestBody.parseFrom(source.data)
            // One timestamp is used both in the sign map and in setTs, so the signed value and the
            // sent value agree.
            val ts = System.currentTimeMillis()
            val signMap: HashMap<String, Any> = HashMap()
            signMap["app_id"] = IxriZaCore.getGameAppId()
            signMap["bundleid"] = CTKLibrary.getInstance().packageName
            signMap["deviceid"] = IxriZaIdentifierV2.getInstance().sdId
            signMap["platform"] = "android"
            signMap["sign_type"] = "HMAC-SHA256"
            signMap["channel"] = IxriZaCore.getGameChannel()
            signMap["nonce"] = requestBody.nonce
            signMap["ts"] = ts
            val sign = BaseRequestFactory.calcSign(signMap)
            // The builder starts empty, so only params and the header fields set here carry over;
            // any other fields in the source body are dropped.
            val bodyBuilder = CTKRequestBody.newBuilder()
                    .setParams(requestBody.params)
                    .setAppId(IxriZaCore.getGameAppId())
                    .setBundleid(IxriZaCore.getApplication().packageName)
                    .setDeviceid(IxriZaIdentifierV2.getInstance().sdIdSync ?: "")
                    .setPlatform("android")
                    .setTs(ts)
                    .setSignType("HMAC-SHA256")
                    .setChannel(IxriZaCore.getGameChannel())
                    .setNonce(requestBody.nonce)
                    .setSign(sign)
            return CtkSignedRequestBody(bodyBuilder.build().toByteArray())
        }
    }
}
