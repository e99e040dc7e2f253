/*
 * Builds signed protobuf request bodies for event uploads. Each builder fills one or more
 * SDKEventBody entries (event name, local time, offset time, context JSON, session, trace id,
 * report type and a user and device descriptor from generateWhom) inside an SDKRequestParams. It
 * derives a nonce from the serialized params, then fills the SDKRequestBody header and signs a
 * parallel map of header fields with BaseRequestFactory.calcSign. That map only ever holds app_id,
 * bundleid, deviceid, platform, sign_type, channel, nonce and ts when it is signed, so the event
 * payload reaches the signature only through the nonce. Context JSON is AES-encrypted with a key
 * and IV split out of one interleaved byte table.
 */
package com.ixriza.sdk.report.base.v2.sdk

import android.text.TextUtils
import android.util.Base64
import com.ixriza.ctk.report.vo.SDKRequestData
import com.ixriza.sdk.component.util.DateTimeUtil
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.component.util.tryCatchWithReturn
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.util.DecryptUtil
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import com.ixriza.sdk.report.base.ReportBaseInfoUtils
import com.ixriza.sdk.report.base.v2.base.core.ConfigManager
import com.ixriza.sdk.report.base.v2.base.core.SessionManager
import com.ixriza.sdk.report.base.v2.base.db.OMTDataTransHubData
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.UUID

/**
 * Stateless singleton; every call builds fresh builders, so calls from different threads share no
 * mutable state here beyond the providers it reads.
 */
object SDKRequestFactory {

    // Key bytes sit at even indices, IV bytes at odd indices (placeholder values)
    private val KEY_IV_BYTES = byteArrayOf(
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    )

    /**
     * Takes the 16 odd positions of the 32-byte table: i = 0 reads index 1, i = 15 reads index 31.
     * It pairs with getKeyBytes, and both must read the same table or decryption on the other side
     * will not match.
     */
    private fun getIvBytes(): ByteArray {
        val ivBytes = ByteArray(16)
        for (i in 0 until 16) {
            ivBytes[i] = KEY_IV_BYTES[1 + 2 * i]
        }
        return ivBytes
    }

    /**
     * Takes the 16 even positions of the table: i = 0 reads index 0, i = 15 reads index 30, so key
     * and IV never share a byte.
     */
    private fun getKeyBytes(): ByteArray {
        val keyBytes = ByteArray(16)
        for (i in 0 until 16) {
            keyBytes[i] = KEY_IV_BYTES[2 * i]
        }
        return keyBytes
    }

    /**
     * Generate sdk payment event request map
     */
    fun generatePayRequestMap(
        eventName: String,
        contextMap: Map<String, Any?>?,
        zoneId: String,
        roleId: String
    ): SDKRequestData.SDKRequestBody {
        // Header fields that feed the signature; null values from the providers become "" so
        // calcSign never sees a null here.
        val requestMap: MutableMap<String, Any?> = HashMap()
        requestMap["app_id"] = IxriZaCore.getGameAppId() ?: ""
        requestMap["bundleid"] = IxriZaCore.getApplication().packageName
        requestMap["deviceid"] = IxriZaIdentifierV2.getInstance().sdId ?: ""
        requestMap["platform"] = "android"
        requestMap["sign_type"] = "HMAC-SHA256"
        requestMap["channel"] = IxriZaCore.getGameChannel() ?: ""

        val sdkParamsBuilder = SDKRequestData.SDKRequestParams.newBuilder()

        val bodyMap: MutableMap<String, Any> = HashMap()
        val loglistMap = HashMap<String?, Any?>()
        val eventBodyBuilder = SDKRequestData.SDKEventBody.newBuilder()
        eventBodyBuilder.what = eventName
        loglistMap["what"] = eventName

        val now = System.currentTimeMillis()
        eventBodyBuilder.`when` = now
        loglistMap["when"] = now

        // tt is the local time shifted by the offset from ConfigManager.getDtime(); with now =
        // 1,000,000 and an offset of 5,000, tt is 1,005,000 while when stays 1,000,000.
        val tt = now + ConfigManager.getDtime()
        eventBodyBuilder.tt = tt
        loglistMap["tt"] = tt

        // Payment context is always encrypted, unlike the custom builder where isEncrypt decides.
        val cxtStr = GsonUtil.toJsonStr(contextMap)
        val base64CxtStr = DecryptUtil.aesEncrypt(cxtStr, getKeyBytes(), getIvBytes())
        eventBodyBuilder.cxt = base64CxtStr
        loglistMap["cxt"] = base64CxtStr

        val sessionId = SessionManager.fetchSessionId()
        eventBodyBuilder.sessionId = sessionId
        loglistMap["session_id"] = sessionId

        val where = eventBodyBuilder.where
        eventBodyBuilder.where = where
        loglistMap["where"] = where ?: ""

        val bizType = eventBodyBuilder.bizType
        eventBodyBuilder.bizType = bizType
        loglistMap["biz_type"] = bizType ?: ""

        // Passing roleId and zoneId makes them win over the values generateWhom would otherwise
        // read from the core and the player extension.
        val eventWhom = generateWhom(roleId, zoneId)
        eventBodyBuilder.whom = eventWhom

        // A fresh random trace id per call, so two identical payment events still differ in their
        // params and hence in their nonce.
        val traceId = UUID.randomUUID().toString()
        eventBodyBuilder.traceId = traceId
        loglistMap["trace_id"] = traceId

        // Payment events are always built with report type "0".
        val reportType = "0"
        eventBodyBuilder.reportType = reportType
        loglistMap["report_type"] = reportType

        // The event must be added before the params are serialized below, since the nonce is
        // computed from those bytes.
        sdkParamsBuilder.addLoglist(eventBodyBuilder)

        val loglistMaps: MutableList<HashMap<String?, Any?>> = LinkedList()
        loglistMaps.add(loglistMap)
        bodyMap["loglist"] = loglistMaps

        // The nonce is the MD5 of the Base64 text of the serialized params, so any change to the
        // event changes the nonce and, through it, the signature.
        val md5 =
            EncryptUtil.md5(Base64.encodeToString(sdkParamsBuilder.build().toByteArray(), Base64.NO_WRAP))
        // Locale.ROOT keeps the hex digits' upper-casing independent of the device language.
        val nonce = md5.uppercase(Locale.ROOT)
        requestMap["nonce"] = nonce

        val bodyBuilder = SDKRequestData.SDKRequestBody.newBuilder()
        bodyBuilder.setParams(sdkParamsBuilder)
        bodyBuilder.appId = IxriZaCore.getGameAppId()
        bodyBuilder.bundleid = IxriZaCore.getApplication().packageName
        bodyBuilder.deviceid = IxriZaIdentifierV2.getInstance().sdIdSync ?: ""
        bodyBuilder.platform = "android"

        // One timestamp value is written to both the body and the signed map, so the server can
        // rebuild the same signing input from the body.
        val timestamp = System.currentTimeMillis()
        bodyBuilder.ts = timestamp
        requestMap["ts"] = timestamp

        bodyBuilder.signType = "HMAC-SHA256"
        bodyBuilder.channel = IxriZaCore.getGameChannel() ?: ""
        bodyBuilder.setParams(sdkParamsBuilder)

        bodyBuilder.nonce = nonce

        // Runs only after nonce and ts are in the map because both are signed; sign is stored
        // afterwards, so it is not part of its own input.
        val sign: String = BaseRequestFactory.calcSign(requestMap)
        bodyBuilder.sign = sign
        requestMap["sign"] = sign

        return bodyBuilder.build()
    }

    /**
     * Re-packs stored rows into one batch request. Each row's Base64 data is decoded as an
     * SDKEventBody and copied into a new event. The pair's second element lists only the rows that
     * decoded, in input order, so the caller can tell which rows the batch holds.
     */
    fun generateRequestMap(
        dataTransHubDatas: MutableList<OMTDataTransHubData>,
        maxSize: Int,
        remain: Int
    ): Pair<SDKRequestData.SDKRequestBody, MutableList<OMTDataTransHubData>> {
        val requestMap = HashMap<String, Any?>()

        // Here provider values go into the signed map as returned, without the "" fallback the
        // other builders apply.
        requestMap["app_id"] = IxriZaCore.getGameAppId()
        requestMap["bundleid"] = IxriZaCore.getApplication().packageName
        requestMap["deviceid"] = IxriZaIdentifierV2.getInstance().sdId
        requestMap["platform"] = "android"
        requestMap["sign_type"] = "HMAC-SHA256"
        requestMap["channel"] = IxriZaCore.getGameChannel()

        val dataTransHubdatas = ArrayList<OMTDataTransHubData>()

        val sdkParamsBuilder = SDKRequestData.SDKRequestParams.newBuilder()
        // maxSize is passed through unchanged into the params and so into the nonce input.
        sdkParamsBuilder.maxSize = maxSize

        var errorCount = 0

        dataTransHubDatas.forEach {
            // tryCatch runs the second block when the first throws; a row whose data cannot be
            // Base64-decoded or parsed is skipped and only counted in errorCount.
            tryCatch({
                val bodyBuilder =
                    SDKRequestData.SDKEventBody.parseFrom(Base64.decode(it.data, Base64.NO_WRAP))

                val builder = SDKRequestData.SDKEventBody.newBuilder()

                // The event name comes from the stored row, not from the decoded bytes.
                builder.what = it.eventName
                builder.`when` = bodyBuilder.`when`
                builder.tt = bodyBuilder.tt
                builder.cxt = bodyBuilder.cxt
                builder.sessionId = bodyBuilder.sessionId
                builder.where = bodyBuilder.where
                builder.bizType = bodyBuilder.bizType

                // The user and device descriptor is copied field by field into a new SDKWhom
                // builder instead of reusing the decoded one.
                val whom = SDKRequestData.SDKWhom.newBuilder().apply {
                    sdkVersion = bodyBuilder.whom.sdkVersion
                    appVersion = bodyBuilder.whom.appVersion
                    gameVersion = bodyBuilder.whom.gameVersion
                    ltid = bodyBuilder.whom.ltid
                    regionId = bodyBuilder.whom.regionId
                    kid = bodyBuilder.whom.kid
                    uid = bodyBuilder.whom.uid
                    gameLang = bodyBuilder.whom.gameLang
                    model = bodyBuilder.whom.model
                    osversion = bodyBuilder.whom.osversion
                    timeZone = bodyBuilder.whom.timeZone
                    deviceLang = bodyBuilder.whom.deviceLang
                    roleid = bodyBuilder.whom.roleid
                }

                builder.setWhom(whom)
                builder.traceId = bodyBuilder.traceId
                // Status 0 gives report type "0"; any other status, for example 2, gives "1".
                builder.reportType =
                    if (it.status == 0) {
                        "0"
                    } else {
                        "1"
                    }

                sdkParamsBuilder.addLoglist(builder)
                // Added only after addLoglist, so a row that fails part-way through is absent from
                // both the params and the returned list.
                dataTransHubdatas.add(it)
            }) {
                errorCount++
            }

            // remain is set inside the loop, so an empty input list leaves it at its default and
            // yields a signed body with an empty log list.
            sdkParamsBuilder.remain = remain
        }

        // Same nonce scheme as the single-event builders, computed over all the events that
        // decoded.
        val md5 =
            EncryptUtil.md5(Base64.encodeToString(sdkParamsBuilder.build().toByteArray(), Base64.NO_WRAP))
        val nonce = md5.uppercase(Locale.ROOT)
        requestMap["nonce"] = nonce

        val bodyBuilder = SDKRequestData.SDKRequestBody.newBuilder()
        bodyBuilder.setParams(sdkParamsBuilder)
        bodyBuilder.appId = IxriZaCore.getGameAppId()
        bodyBuilder.bundleid = IxriZaCore.getApplication().packageName
        bodyBuilder.deviceid = IxriZaIdentifierV2.getInstance().sdIdSync ?: ""
        bodyBuilder.platform = "android"

        val timestamp = System.currentTimeMillis()
        bodyBuilder.ts = timestamp
        requestMap["ts"] = timestamp

        bodyBuilder.signType = "HMAC-SHA256"
        bodyBuilder.channel = IxriZaCore.getGameChannel() ?: ""
        bodyBuilder.setParams(sdkParamsBuilder)

        bodyBuilder.nonce = nonce

        val sign = BaseRequestFactory.calcSign(requestMap)
        bodyBuilder.sign = sign
        requestMap["sign"] = sign

        return Pair(bodyBuilder.build(), dataTransHubdatas)
    }

    /**
     * Builds the user and device descriptor. Each optional provider value falls back to "", and
     * regionId prefers the zoneId argument over the core's zone id.
     */
    fun generateWhom(roleId: String? = null, zoneId: String? = null): SDKRequestData.SDKWhom {
        val whomBuilder = SDKRequestData.SDKWhom.newBuilder()
        whomBuilder.sdkVersion = IxriZaCore.getSdkVersion() ?: ""
        whomBuilder.appVersion = IxriZaCore.getAppVersion() ?: ""
        whomBuilder.gameVersion = IxriZaCore.getGameVersion() ?: ""
        // ltid takes AccountProvider.getUserId() as returned, with no "" fallback.
        whomBuilder.ltid = AccountProvider.getUserId()
        whomBuilder.regionId = zoneId ?: IxriZaCore.getZoneId() ?: ""
        whomBuilder.kid = IxriZaCore.getGameServerId() ?: ""
        whomBuilder.uid = IxriZaCore.getGamePlayerId() ?: ""
        whomBuilder.gameLang = IxriZaCore.getGameLanguageStr() ?: ""
        whomBuilder.model = DeviceUtil.getDeviceModel() ?: ""
        whomBuilder.osversion = DeviceUtil.getOSVersion() ?: ""
        whomBuilder.timeZone = DateTimeUtil.getTimeZone() ?: ""
        // When roleId is null or empty, the roleId field is read from the player extension JSON;
        // for example, roleId "" with an extension holding roleId r7 gives "r7". Any exception in
        // that parse makes tryCatchWithReturn give null, which the outer elvis turns into "".
        whomBuilder.roleid = tryCatchWithReturn {
            if (TextUtils.isEmpty(roleId)) {
                GsonUtil.parseToJsonObject(GsonUtil.escape(IxriZaCore.getGamePlayerExtension())).get("roleId")?.asString
                    ?: ""
            } else {
                roleId
            }
        } ?: ""

        whomBuilder.deviceLang = ReportBaseInfoUtils.getDeviceLanguageForAdReport() ?: ""

        return whomBuilder.build()
    }

    /**
     * Generate custom request parameter map
     */
    fun generateRequestMap(
        eventName: String,
        contextMap: Map<String, Any?>?,
        where: String? = "",
        type: String? = "",
        isReport: Boolean,
        isEncrypt: Boolean
    ): SDKRequestData.SDKRequestBody {
        // Same header scheme as the payment builder: null provider values become "".
        val requestMap: MutableMap<String, Any?> = HashMap()
        requestMap["app_id"] = IxriZaCore.getGameAppId() ?: ""
        requestMap["bundleid"] = IxriZaCore.getApplication().packageName
        requestMap["deviceid"] = IxriZaIdentifierV2.getInstance().sdId ?: ""
        requestMap["platform"] = "android"
        requestMap["sign_type"] = "HMAC-SHA256"
        requestMap["channel"] = IxriZaCore.getGameChannel() ?: ""

        val sdkParamsBuilder = SDKRequestData.SDKRequestParams.newBuilder()

        val bodyMap: MutableMap<String, Any> = HashMap()
        val loglistMap = HashMap<String?, Any?>()
        val eventBodyBuilder = SDKRequestData.SDKEventBody.newBuilder()
        eventBodyBuilder.what = eventName
        loglistMap["what"] = eventName

        val currentTime = System.currentTimeMillis()
        eventBodyBuilder.`when` = currentTime
        loglistMap["when"] = currentTime

        val time = currentTime + ConfigManager.getDtime()
        eventBodyBuilder.tt = time
        loglistMap["tt"] = time

        // isEncrypt decides whether cxt carries the AES-encrypted JSON or the plain JSON; the same
        // text also goes to the log map.
        if (isEncrypt) {
            val cxtStr = GsonUtil.toJsonStr(contextMap)
            val base64CxtStr = DecryptUtil.aesEncrypt(cxtStr, getKeyBytes(), getIvBytes())
            eventBodyBuilder.cxt = base64CxtStr
            loglistMap["cxt"] = base64CxtStr
        } else {
            val cxtStr = GsonUtil.toJsonStr(contextMap)
            eventBodyBuilder.cxt = cxtStr
            loglistMap["cxt"] = cxtStr
        }
        val sessionId = SessionManager.fetchSessionId()
        eventBodyBuilder.sessionId = sessionId
        loglistMap["session_id"] = sessionId
        // Null where or type become "", so the event fields are never null.
        eventBodyBuilder.where = where ?: ""
        loglistMap["where"] = where ?: ""
        eventBodyBuilder.bizType = type ?: ""
        loglistMap["biz_type"] = type ?: ""

        // Called without arguments, so regionId comes from the core's zone id and roleid from the
        // player extension.
        val eventWhom = generateWhom()
        eventBodyBuilder.whom = eventWhom

        val traceId = UUID.randomUUID().toString()
        eventBodyBuilder.traceId = traceId
        loglistMap["trace_id"] = traceId

        // isReport true gives "1" and false gives "0".
        eventBodyBuilder.reportType = if (isReport) "1" else "0"
        loglistMap["report_type"] = if (isReport) "1" else "0"

        sdkParamsBuilder.addLoglist(eventBodyBuilder)

        val loglistMaps: MutableList<HashMap<String?, Any?>> = LinkedList()
        loglistMaps.add(loglistMap)
        bodyMap["loglist"] = loglistMaps

        // Same nonce as above: uppercase MD5 of the Base64 of the serialized params, computed
        // after the single event is added.
        val nonce =
            EncryptUtil.md5(Base64.encodeToString(sdkParamsBuilder.build().toByteArray(), Base64.NO_WRAP))
                .uppercase(Locale.ROOT)
        requestMap["nonce"] = nonce

        val bodyBuilder = SDKRequestData.SDKRequestBody.newBuilder()
        bodyBuilder.setParams(sdkParamsBuilder)
        bodyBuilder.appId = IxriZaCore.getGameAppId()
        bodyBuilder.bundleid = IxriZaCore.getApplication().packageName
        bodyBuilder.deviceid = IxriZaIdentifierV2.getInstance().sdIdSync ?: ""
        bodyBuilder.platform = "android"

        val timestamp = System.currentTimeMillis()
        bodyBuilder.ts = timestamp
        requestMap["ts"] = timestamp

        bodyBuilder.signType = "HMAC-SHA256"
        bodyBuilder.channel = IxriZaCore.getGameChannel() ?: ""
        bodyBuilder.setParams(sdkParamsBuilder)

        bodyBuilder.nonce = nonce

        // Signed last, after nonce and ts are in the map, matching the order in the other
        // builders.
        val sign = BaseRequestFactory.calcSign(requestMap)
        bodyBuilder.sign = sign
        requestMap["sign"] = sign

        return bodyBuilder.build()
    }
}
