/*
 * Contract for a server-side billing flow: implementers supply the channel, version, API-support
 * flag, purchase start and dialog-dismiss handling. The two default methods build event maps from
 * payChannel and a PayInfo and pass them to BillingReporter, as a fatal event for platform errors
 * and as an info event for purchase results. waitingDialog by default always reads null and
 * discards writes, so a flow that keeps a dialog must override both accessors.
 */
package com.ixriza.sdk.billing

import com.ixriza.sdk.billing.model.PayInfo
import com.ixriza.sdk.billing.model.PayInfoWrapper

interface IServerBillingFlow {

    val payChannel: Int

    val payVersion: String

    var waitingDialog: Any?
        get() = null
        set(value) {}

    val isApiSupport: Boolean

    /**
     * 发起支付
     */
    fun purchase(info: PayInfoWrapper, callback: IxriZaPayment.DomesticPurchaseCallback? = null)

    /**
     * 支付弹窗消失
     */
    fun onDialogDismissed()

    /**
     * Reports a platform payment error as a fatal event.
     */
    fun reportPlatformError(errorCode: String, errorMessage: String, payInfo: PayInfo?) {
        // payChannel is stored as an Int; a null payInfo yields "" for product type and product
        // id.
        val ext = HashMap<String, Any?>(16)
        ext.put(StringDecryptor.decryptString("", ""), payChannel)
        ext.put(StringDecryptor.decryptString("", ""), payInfo?.productType?.toString() ?: "")
        ext.put(StringDecryptor.decryptString("", ""), StringDecryptor.decryptString("", ""))
        ext.put(StringDecryptor.decryptString("", ""), errorCode)
        ext.put(StringDecryptor.decryptString("", ""), errorMessage)
        ext.put(StringDecryptor.decryptString("", ""), StringDecryptor.decryptString("", ""))
        ext.put(StringDecryptor.decryptString("", ""), if (payInfo == null) "" else payInfo.productId)
        BillingReporter.reportFatal(StringDecryptor.decryptString("", ""), ext)
    }

    /**
     * Reports the result of a purchase as an info event.
     */
    fun reportPurchaseResult(result: String, message: String, info: PayInfo?, showLoading: Boolean, orderNo: String?, configJson: String) {
        // The first seven entries follow reportPlatformError's layout, followed by the game order
        // ("" when null), orderNo ("" when null) and configJson.
        val ext = HashMap<String, Any?>(16)
        ext.put(StringDecryptor.decryptString("", ""), payChannel)
        ext.put(StringDecryptor.decryptString("", ""), info?.productType?.toString() ?: "")
        ext.put(StringDecryptor.decryptString("", ""), StringDecryptor.decryptString("", ""))
        ext.put(StringDecryptor.decryptString("", ""), result)
        ext.put(StringDecryptor.decryptString("", ""), message)
        ext.put(StringDecryptor.decryptString("", ""), StringDecryptor.decryptString("", ""))
        ext.put(StringDecryptor.decryptString("", ""), if (info == null) "" else info.productId)
        ext.put(StringDecryptor.decryptString("", ""), info?.gameOrderSn ?: "")
        ext.put(StringDecryptor.decryptString("", ""), orderNo ?: "")
        ext.put(StringDecryptor.decryptString("", ""), configJson)
        BillingReporter.reportInfo(StringDecryptor.decryptString("", ""), ext)
    }

}
