/*
 * Wraps an ExternalLinkCallback and forwards each onComplete call unchanged to the wrapped
 * instance, which getCallback returns.
 */
package com.ixriza.sdk.billing.internal

import com.ixriza.sdk.billing.IxriZaPayment

class ExternalLinkCallbackWrapper(private val callback: IxriZaPayment.ExternalLinkCallback) :
    IxriZaPayment.ExternalLinkCallback {
    fun getCallback(): IxriZaPayment.ExternalLinkCallback = callback
    override fun onComplete(
        orderId: String?,
        success: Boolean,
        code: Int,
        extra1: String?,
        extra2: String?,
    ) {
        // All five arguments pass through in their original order.
        callback.onComplete(orderId, success, code, extra1, extra2)
    }
}
