/*
 * Turns billing events into key/value maps and sends them to three sinks: IxriZaLogger for fatal,
 * error and info logs, ReportManager for purchase, pay, checkout, cancel and environment events,
 * and ApiManager for stage reports. Every map key comes from StringDecryptor.decryptString, so the
 * code fixes which argument fills which slot but not the key text. Calls into ReportManager and
 * the daemon sit in try blocks that catch Throwable, so errors thrown while those calls run do not
 * reach the caller; the logger and ApiManager wrappers have no such guard. The object holds no
 * mutable state, so no call order is needed.
 */
package com.ixriza.sdk.billing

import android.text.TextUtils
import android.util.Log
import com.ixriza.sdk.billing.internal.BasePurchaseWrapper
import com.ixriza.sdk.billing.internal.api.ApiManager
import com.ixriza.sdk.billing.model.PayInfo
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.report.base.ReportManager

object BillingReporter {

    /**
     * Module tag for the IxriZaLogger calls in this object, except the error log in reportEnv,
     * which passes its own decrypted tag.
     */
    @JvmField
    val LOG_MODULE: String = StringDecryptor.decryptString("", "")

    @Deprecated("")
    @JvmStatic
    fun reportFatal(code: Int, stage: String, action: String, errorCode: Int, errorMessage: String, throwable: Throwable?, message: String?) {
        // code and errorCode are always stored; stage, action and errorMessage only when
        // non-empty, and the stack trace only when throwable is non-null. The capacity-1 map just
        // resizes as entries are added.
        val ext = HashMap<String, Any>(1, 1.0f)
        ext[StringDecryptor.decryptString("", "")] = code
        if (!TextUtils.isEmpty(stage)) {
            ext[StringDecryptor.decryptString("", "")] = stage
        }
        if (!TextUtils.isEmpty(action)) {
            ext[StringDecryptor.decryptString("", "")] = action
        }
        ext[StringDecryptor.decryptString("", "")] = errorCode
        if (!TextUtils.isEmpty(errorMessage)) {
            ext[StringDecryptor.decryptString("", "")] = errorMessage
        }
        if (throwable != null) {
            ext[StringDecryptor.decryptString("", "")] = Log.getStackTraceString(throwable)
        }
        IxriZaLogger.logFatal(LOG_MODULE, null, ext, null, StringDecryptor.decryptString("", ""), message)
    }

    /**
     * Forwards the caller's map unchanged, null included, in the fourth logFatal slot, whereas the
     * deprecated overload fills the third.
     */
    @JvmStatic
    fun reportFatal(errorMessage: String?, extra: Map<String, Any?>?) {
        IxriZaLogger.logFatal(LOG_MODULE, null, null, extra, StringDecryptor.decryptString("", ""), errorMessage)
    }

    @JvmStatic
    fun reportError(throwable: Throwable?) {
        IxriZaLogger.logError(LOG_MODULE, throwable)
    }

    @JvmStatic
    fun reportInfo(throwable: Throwable?) {
        // Log.getStackTraceString returns an empty string for a null throwable, so the one-entry
        // map is built even then.
        val message = HashMap<String, Any>(1, 1.0f)
        message[StringDecryptor.decryptString("", "")] = Log.getStackTraceString(throwable)
        IxriZaLogger.logInfo(LOG_MODULE, StringDecryptor.decryptString("", ""), null, message)
    }

    /**
     * params goes in the third logInfo slot with the fourth null, the reverse of the throwable
     * overloads.
     */
    @JvmStatic
    fun reportInfo(eventName: String?, params: Map<String, Any?>) {
        IxriZaLogger.logInfo(LOG_MODULE, eventName, params, null)
    }

    @JvmStatic
    fun reportInfo(eventName: String?, throwable: Throwable?) {
        val message = HashMap<String, Any>(1, 1.0f)
        message[StringDecryptor.decryptString("", "")] = Log.getStackTraceString(throwable)
        IxriZaLogger.logInfo(LOG_MODULE, eventName, null, message)
    }

    @JvmStatic
    fun reportPay(
            info: PayInfo,
            orderId: String?,
            orderStatus: String = "",
            eventName: String? = ""
    ) {
        try {
            val ext = HashMap<String, Any?>()
            val goodsAmount = info.goodsAmount
            var purchaseAmount = 0.0f
            // A null amount (via !!) or unparsable text such as "abc" is swallowed here and leaves
            // purchaseAmount at 0.
            try {
                purchaseAmount = goodsAmount!!.toFloat()
            } catch (ignore: Exception) {
            }

            // Only positive amounts are reported: "6.99" continues, while "0", "-1", null or "abc"
            // return with nothing sent.
            if (purchaseAmount <= 0) {
                return
            }

            // 价格
            val currency = if (TextUtils.isEmpty(info.goodsCurrency)) {
                StringDecryptor.decryptString(if (IxriZaCore.isChinaV2()) "" else "", "")
            } else {
                info.goodsCurrency
            }
            ext.put(StringDecryptor.decryptString("", ""), info.productId ?: "")
            ext.put(StringDecryptor.decryptString("", ""), info.goodsAmount)
            ext.put(StringDecryptor.decryptString("", ""), info.gameOrderSn ?: "")
            ext.put(StringDecryptor.decryptString("", ""), info.goodsId)
            ext.put(StringDecryptor.decryptString("", ""), orderId ?: "")
            ext.put(StringDecryptor.decryptString("", ""), eventName ?: "")
            ext.put(StringDecryptor.decryptString("", ""), orderStatus)
            ext.put(StringDecryptor.decryptString("", ""), StringDecryptor.decryptString("", ""))
            // Receives the original goodsAmount string, not the parsed float, so "6.990" is sent
            // as written.
            ReportManager.getInstance().reportPurchase(goodsAmount, currency, ext)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun reportPay(jsonStr: String?) {
        try {
            // The JSON string is passed through untouched; any Throwable is dropped without
            // logging.
            ReportManager.getInstance().reportPay(jsonStr)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun reportEnv() {
        try {
            // The daemon's first callback argument is ignored; only isNoProxy is reported, as
            // "true" or "false".
            IxriZaDaemonUtil.execDaemonOneTime { _, isNoProxy ->
                val extra = HashMap<String, String>(2, 1.0f)
                extra.put(StringDecryptor.decryptString("", ""), isNoProxy.toString())
                ReportManager.getInstance().reportEvent(StringDecryptor.decryptString("", ""), extra)
            }
        } catch (e: Throwable) {
            IxriZaLogger.logError(StringDecryptor.decryptString("", ""), e)
        }
    }

    @JvmStatic
    fun reportStartCheckOut() {
        try {
            // Failures are swallowed so that reporting cannot interrupt checkout.
            ReportManager.getInstance().reportStartCheckOut()
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun reportCancelPay() {
        try {
            // Failures are swallowed just as in reportStartCheckOut.
            ReportManager.getInstance().reportCancelPay()
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun reportPrice(extraParams: Map<String, String>?, info: PayInfo?) {
        // A null info gives null values for the PayInfo fields, while extraParams is always
        // serialized to JSON by GsonUtil; the map and info then go through reportKafka under one
        // fixed stage.
        val ext: HashMap<String, Any?> = HashMap(10)
        ext[StringDecryptor.decryptString("", "")] = info?.payChannel
        ext[StringDecryptor.decryptString("", "")] = info?.gameOrderSn
        ext[StringDecryptor.decryptString("", "")] = info?.goodsId
        ext[StringDecryptor.decryptString("", "")] = info?.goodsAmount
        ext[StringDecryptor.decryptString("", "")] = info?.productId
        ext[StringDecryptor.decryptString("", "")] = info?.paidAmount
        ext[StringDecryptor.decryptString("", "")] = GsonUtil.toJsonStr(extraParams)
        reportKafka(StringDecryptor.decryptString("", ""), ext, info)
    }

    @JvmStatic
    fun reportKafka(stage: String, extra: Map<String, Any?>?, payInfoWrapper: PayInfo?) {
        // Same as the four-argument overload with a null callback.
        ApiManager.getInstance().report(stage, extra, payInfoWrapper, null)
    }

    @JvmStatic
    fun reportKafka(stage: String, extra: Map<String, Any?>?, payInfoWrapper: PayInfo?, callback: Callback?) {
        ApiManager.getInstance().report(stage, extra, payInfoWrapper, callback)
    }

    @JvmStatic
    fun assembleBasicParams(wrapper: BasePurchaseWrapper<*>?, productType: String, action: String, isResult: Boolean): Map<String, Any?> {
        val ext: HashMap<String, Any?> = HashMap(16)
        // A null wrapper stores "" for channel, product type and product id; the productType
        // argument is stored separately from the wrapper's own product type, and isResult picks
        // one of two values for its slot.
        ext[StringDecryptor.decryptString("", "")] = if (wrapper == null) "" else wrapper.getPayChannel().toString()
        ext[StringDecryptor.decryptString("", "")] = if (wrapper == null) "" else wrapper.getProductType().toString()
        ext[StringDecryptor.decryptString("", "")] = StringDecryptor.decryptString("", "")
        ext[StringDecryptor.decryptString("", "")] = productType
        ext[StringDecryptor.decryptString("", "")] = action
        ext[StringDecryptor.decryptString("", "")] = StringDecryptor.decryptString(if (isResult) "" else "", "")
        ext[StringDecryptor.decryptString("", "")] = if (wrapper == null) "" else wrapper.getProductId()
        return ext
    }

    @JvmStatic
    fun assembleBasicParams(info: PayInfo?, productType: String, action: String, isResult: Boolean): Map<String, Any?> {
        // Mirrors the wrapper overload field for field from a PayInfo, so the two maps share a
        // layout and should change together.
        val ext: HashMap<String, Any?> = HashMap(16)
        ext[StringDecryptor.decryptString("", "")] = if (info == null) "" else info.payChannel.toString()
        ext[StringDecryptor.decryptString("", "")] = if (info == null) "" else info.productType.toString()
        ext[StringDecryptor.decryptString("", "")] = StringDecryptor.decryptString("", "")
        ext[StringDecryptor.decryptString("", "")] = productType
        ext[StringDecryptor.decryptString("", "")] = action
        ext[StringDecryptor.decryptString("", "")] = StringDecryptor.decryptString(if (isResult) "" else "", "")
        ext[StringDecryptor.decryptString("", "")] = if (info == null) "" else info.productId
        return ext
    }

    @JvmStatic
    fun logBillingFlow(orderNo: String?, payChannel: String?, payStatus: String?, payResult: String?, payMessage: String?, payStage: String?) {
        val ext: HashMap<String, Any?> = HashMap(16)
        // payStatus is both the event name and a map value and is the only string kept even when
        // null; the others become "", and payStage is added only when non-empty.
        ext[StringDecryptor.decryptString("", "")] = payStatus
        ext[StringDecryptor.decryptString("", "")] = orderNo ?: ""
        ext[StringDecryptor.decryptString("", "")] = payChannel ?: ""
        ext[StringDecryptor.decryptString("", "")] = payResult ?: ""
        ext[StringDecryptor.decryptString("", "")] = payMessage ?: ""
        if (!TextUtils.isEmpty(payStage)) {
            ext[StringDecryptor.decryptString("", "")] = payStage ?: ""
        }

        IxriZaLogger.logInfo(LOG_MODULE, payStatus, ext, null)
    }

    @JvmStatic
    fun logBillingFlow(result: Int, payChannel: String?, payStatus: String?, payResult: String?, payMessage: String?, payStage: String?) {
        val ext: HashMap<String, Any?> = HashMap(16)
        ext[StringDecryptor.decryptString("", "")] = payStatus
        // Same layout as the orderNo overload, with the result code stored as text, e.g. 0 becomes
        // "0", where that overload stores orderNo.
        ext[StringDecryptor.decryptString("", "")] = result.toString()
        ext[StringDecryptor.decryptString("", "")] = payChannel ?: ""
        ext[StringDecryptor.decryptString("", "")] = payResult ?: ""
        ext[StringDecryptor.decryptString("", "")] = payMessage ?: ""
        if (!TextUtils.isEmpty(payStage)) {
            ext[StringDecryptor.decryptString("", "")] = payStage ?: ""
        }

        IxriZaLogger.logInfo(LOG_MODULE, payStatus, ext, null)
    }

    /**
     * Handed through reportKafka to ApiManager.report; when onSuccess fires is decided there.
     */
    interface Callback {
        fun onSuccess()
    }
}
