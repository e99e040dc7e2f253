package com.ixriza.sdk.report.ctk

import android.text.TextUtils
import android.util.Base64
import com.ixriza.ctk.report.vo.CTKRequestDataV2
import com.ixriza.sdk.component.util.DateTimeUtil
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.component.util.NetworkUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.core.util.tryCatchWithReturn
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import com.ixriza.sdk.report.base.ReportBaseInfoUtils
import com.ixriza.sdk.report.base.v2.base.core.ConfigManager
import com.ixriza.sdk.report.base.v2.base.core.SessionManager
import com.ixriza.sdk.report.base.v2.base.db.OMTDataTransHubData
import com.ixriza.sdk.report.base.v2.base.db.TriggerWay
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory
import java.util.Locale
import java.util.UUID

/**
 * Builds the signed CTK upload bodies: one event sent now or stored, or a batch of stored events.
 * The header is signed the way CtkSignedRequestBody re-signs it, over app_id, bundleid, deviceid,
 * platform, sign_type, channel, nonce and ts; the nonce is the upper-case MD5 of the Base64 params.
 */
object CTKRequestBuilder {

    /**
     * The user and device the events belong to.
     */
    fun createDefaultProperty(): CTKRequestDataV2.CTKEventProperty {
        val context = IxriZaCore.getApplicationContext()
        return CTKRequestDataV2.CTKEventProperty.newBuilder().apply {
            sdkVersion = IxriZaCore.getSdkVersion() ?: ""
            appVersion = IxriZaCore.getAppVersion() ?: ""
            gameVersion = IxriZaCore.getGameVersion() ?: ""
            ltid = AccountProvider.getUserId() ?: ""
            regionId = IxriZaCore.getZoneId() ?: ""
            kid = IxriZaCore.getGameServerId() ?: ""
            uid = IxriZaCore.getGamePlayerId() ?: ""
            deviceLang = ReportBaseInfoUtils.getDeviceLanguageForAdReport() ?: ""
            gameLang = IxriZaCore.getGameLanguageStr() ?: ""
            model = DeviceUtil.getDeviceModel() ?: ""
            osversion = DeviceUtil.getOSVersion() ?: ""
            timeZone = DateTimeUtil.getTimeZone() ?: ""
            roleid = tryCatchWithReturn({
                GsonUtil.parseToJsonObject(GsonUtil.escape(IxriZaCore.getGamePlayerExtension()))
                    .get("roleId")?.asString
            }) ?: ""
            network = NetworkUtil.getNetworkType(context) ?: ""
            carrier = NetworkUtil.getCarrierName(context) ?: ""
        }.build()
    }

    /**
     * The default property with the Adjust device id of a channel event.
     */
    fun createChannelProperty(adjustId: String): CTKRequestDataV2.CTKEventProperty {
        return createDefaultProperty().toBuilder().setAdjustId(adjustId).build()
    }

    /**
     * The default property with the performance figures as text under ext; null values are left
     * out.
     */
    fun createPerformanceProperty(values: Map<String, Any?>?): CTKRequestDataV2.CTKEventProperty {
        val builder = createDefaultProperty().toBuilder()
        values?.forEach { (key, value) ->
            if (value != null) {
                builder.putExt(key, value.toString())
            }
        }
        return builder.build()
    }

    /**
     * One event: values become its JSON content. byConfig marks an event stored for the upload
     * schedules rather than sent at once.
     */
    fun buildRequestBody(
        eventName: String,
        values: Map<String, Any>?,
        property: CTKRequestDataV2.CTKEventProperty,
        where: String? = "",
        bizType: String? = "",
        byConfig: Boolean = false
    ): CTKRequestDataV2.CTKRequestBody {
        val currentTime = System.currentTimeMillis()
        val eventBody = CTKRequestDataV2.CTKEventBody.newBuilder().apply {
            what = eventName
            `when` = currentTime
            tt = currentTime + ConfigManager.getDtime()
            cxt = GsonUtil.toJsonStr(values ?: emptyMap<String, Any>()) ?: ""
            sessionId = SessionManager.fetchSessionId()
            this.where = where ?: ""
            this.bizType = bizType ?: ""
            this.property = property
            traceId = UUID.randomUUID().toString()
            reportType = "0"
            triggerWay = if (byConfig) TriggerWay.INTERVAL.type else TriggerWay.REALTIME.type
        }
        val params = CTKRequestDataV2.CTKRequestParams.newBuilder()
            .addLoglist(eventBody)
            .build()
        return signedBody(params)
    }

    /**
     * Stored rows, at most maxSize of them, as one upload; a row seen before (status other than 0)
     * goes as report_type "1". Rows whose data cannot be read are left out. Returns the body and
     * the rows it holds.
     */
    fun buildBatchRequest(
        list: MutableList<OMTDataTransHubData>,
        maxSize: Int,
        remain: Int
    ): Pair<CTKRequestDataV2.CTKRequestBody, List<OMTDataTransHubData>> {
        val included = ArrayList<OMTDataTransHubData>()
        val paramsBuilder = CTKRequestDataV2.CTKRequestParams.newBuilder()
        paramsBuilder.maxSize = maxSize
        paramsBuilder.remain = remain
        list.take(maxSize).forEach {
            tryCatch({
                val stored = CTKRequestDataV2.CTKEventBody.parseFrom(Base64.decode(it.data, Base64.NO_WRAP))
                val event = stored.toBuilder()
                    .setWhat(it.eventName)
                    .setReportType(if (it.status == 0) "0" else "1")
                paramsBuilder.addLoglist(event)
                included.add(it)
            })
        }
        return Pair(signedBody(paramsBuilder.build()), included)
    }

    private fun signedBody(params: CTKRequestDataV2.CTKRequestParams): CTKRequestDataV2.CTKRequestBody {
        val nonce = EncryptUtil.md5(Base64.encodeToString(params.toByteArray(), Base64.NO_WRAP))
            .uppercase(Locale.ROOT)
        val ts = System.currentTimeMillis()
        val signMap = HashMap<String, Any?>()
        signMap["app_id"] = IxriZaCore.getGameAppId()
        signMap["bundleid"] = IxriZaCore.getApplication().packageName
        signMap["deviceid"] = IxriZaIdentifierV2.getInstance().sdId
        signMap["platform"] = "android"
        signMap["sign_type"] = "HMAC-SHA256"
        signMap["channel"] = IxriZaCore.getGameChannel()
        signMap["nonce"] = nonce
        signMap["ts"] = ts
        val sign = BaseRequestFactory.calcSign(signMap)
        return CTKRequestDataV2.CTKRequestBody.newBuilder()
            .setParams(params)
            .setAppId(IxriZaCore.getGameAppId() ?: "")
            .setBundleid(IxriZaCore.getApplication().packageName)
            .setDeviceid(IxriZaIdentifierV2.getInstance().sdIdSync ?: "")
            .setPlatform("android")
            .setTs(ts)
            .setSignType("HMAC-SHA256")
            .setChannel(IxriZaCore.getGameChannel() ?: "")
            .setNonce(nonce)
            .setSign(sign)
            .build()
    }
}
