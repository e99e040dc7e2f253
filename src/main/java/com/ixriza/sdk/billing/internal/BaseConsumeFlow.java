/*
 * Sends a consume-begin report for a purchase and then hands the purchase to the subclass's
 * onConsume. The report is built from the wrapper's basic params, its game order number and its
 * order id, and is sent through BillingReporter.
 */
package com.ixriza.sdk.billing.internal;

import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.StringDecryptor;

import java.util.Map;

public abstract class BaseConsumeFlow<T> {

    /**
     * Error result state with the value -1, available to subclasses.
     */
    protected static final int RESULT_STATE_ERROR = -1;

    protected BaseBillingFlow billingFlow;

    protected BaseConsumeFlow(BaseBillingFlow billingFlow) {
        this.billingFlow = billingFlow;
    }

    /**
     * The report is sent before onConsume runs, so it goes out even if the subclass consume later
     * fails or throws.
     */
    void consume(BasePurchaseWrapper<T> wrapper, int purchaseState, ConsumeCallback consumeCallback) {
        // 每次消耗都尝试上报订单
        reportConsumeBegin(wrapper, StringDecryptor.decryptString("", ""), "", true);
        onConsume(wrapper, purchaseState, consumeCallback);
    }

    protected abstract void onConsume(BasePurchaseWrapper<T> wrapper, int purchaseState, ConsumeCallback consumeCallback);

    private void reportConsumeBegin(BasePurchaseWrapper<T> wrapper, String errorCode, String errorMessage, boolean requestSuccess) {
        Map<String, Object> params = BillingReporter.assembleBasicParams(wrapper, errorCode, errorMessage, requestSuccess);
        // If the wrapper has no PayInfo, an empty string is stored instead of calling
        // getGameOrderSn on null.
        params.put(StringDecryptor.decryptString("", ""), wrapper.getPayInfo() == null ? "" : wrapper.getPayInfo().getGameOrderSn());
        params.put(StringDecryptor.decryptString("", ""), wrapper.getOrderId());
        BillingReporter.reportInfo(StringDecryptor.decryptString("", ""), params);
    }
}
