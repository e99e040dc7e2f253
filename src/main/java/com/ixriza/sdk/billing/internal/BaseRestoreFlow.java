/*
 * Restores purchases that were paid for but never consumed. execute asks the subclass for
 * unconsumed purchases and passes them through the registered filters in order. It then reports
 * each remaining order, reloading a missing PayInfo from BillingRepository by order id. The list,
 * even when null or empty, is then handed to a validate flow created by billingFlow together with
 * the current pay info and launch flag. The boolean result tells the caller whether any orders
 * remained.
 */
package com.ixriza.sdk.billing.internal;

import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.billing.internal.repository.BillingRepository;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.core.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRestoreFlow<T> {
    /**
     * The pay info and launch flag given at construction are not used for restoring; they are
     * passed unchanged to validate.
     */
    protected PayInfo currentPayInfo;
    protected boolean launchPay;
    protected BaseBillingFlow<T> billingFlow;

    public BaseRestoreFlow(BaseBillingFlow<T> billingFlow, PayInfo payInfo, boolean launchPay) {
        this.billingFlow = billingFlow;
        this.currentPayInfo = payInfo;
        this.launchPay = launchPay;
    }

    /**
     * The filters run in insertion order, and each one receives the list returned by the previous
     * filter, which may be null.
     */
    private final List<OrderFilter<T>> orderFilters = new ArrayList<>();

    /**
     * A null filter is ignored, and the same filter added twice runs twice.
     */
    public void addOrderFilter(OrderFilter<T> orderFilter) {
        if (orderFilter != null) {
            orderFilters.add(orderFilter);
        }
    }

    /**
     * Returns true only when at least one order is left after filtering, which signals that
     * rewards will arrive asynchronously.
     */
    boolean execute() {
        List<BasePurchaseWrapper<T>> orders = queryUnConsumedPurchases();
        for (OrderFilter<T> filter : orderFilters) {
            orders = filter.filter(orders);
        }

        boolean hasAsyncReward;

        // A null list and an empty list both take the else branch.
        if (orders != null && orders.size() > 0) {
            reportUnfinishedOrders(orders);
            hasAsyncReward = true;
            for (BasePurchaseWrapper<T> order : orders) {
                order.setFromCache(true);
                // This is a reference comparison, so only the instance returned by PayInfo.empty()
                // triggers the repository lookup by order id.
                if (order.getPayInfo() == PayInfo.empty()) {
                    String payInfoStr = BillingRepository.getInstance().querySync(order.getOrderId());
                    order.setPayInfo(GsonUtil.fromJsonStr(payInfoStr, PayInfo.class));
                }

                // The report runs after the lookup, so it sees the reloaded PayInfo whenever one
                // was stored for the order.
                report(order, order.getPayInfo());
            }
        } else {
            billingFlow.autoClearCache();
            hasAsyncReward = false;
        }

        // Validation runs in both branches, so it also receives a null or empty list, with this
        // restore flow passed to createValidateFlow.
        billingFlow.createValidateFlow(this).validate(orders, currentPayInfo, launchPay);
        return hasAsyncReward;
    }

    /**
     * Sends one info report per order that carries its order id, before any PayInfo is reloaded.
     */
    private void reportUnfinishedOrders(List<BasePurchaseWrapper<T>> orders) {
        if (orders != null) {
            for (BasePurchaseWrapper<T> wrapper : orders) {
                Map<String, Object> params = BillingReporter.assembleBasicParams(wrapper, StringDecryptor.decryptString("", ""), "", true);
                params.put(StringDecryptor.decryptString("", ""), wrapper.getOrderId());
                BillingReporter.reportInfo(StringDecryptor.decryptString("", ""), params);
            }
        }
    }

    /**
     * The report uses a fresh map rather than the basic params. When PayInfo is null or the empty
     * instance, the same six keys are filled with empty strings so the report keeps its shape, and
     * a separate lost-order report is sent.
     */
    private void report(BasePurchaseWrapper<T> wrapper, PayInfo payInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecryptor.decryptString("", ""), wrapper.getOrderId());
        if (payInfo == null || payInfo == PayInfo.empty()) {
            params.put(StringDecryptor.decryptString("", ""), "");
            params.put(StringDecryptor.decryptString("", ""), "");
            params.put(StringDecryptor.decryptString("", ""), "");
            params.put(StringDecryptor.decryptString("", ""), "");
            params.put(StringDecryptor.decryptString("", ""), "");
            params.put(StringDecryptor.decryptString("", ""), "");
            reportOrderLost(wrapper);
        } else {
            params.put(StringDecryptor.decryptString("", ""), payInfo.getPayChannel());
            params.put(StringDecryptor.decryptString("", ""), payInfo.getGameOrderSn());
            params.put(StringDecryptor.decryptString("", ""), payInfo.getGoodsId());
            params.put(StringDecryptor.decryptString("", ""), payInfo.getGoodsAmount());
            params.put(StringDecryptor.decryptString("", ""), payInfo.getProductId());
            params.put(StringDecryptor.decryptString("", ""), payInfo.getPaidAmount());
        }

        // The Kafka report also receives payInfo itself, which may be null here.
        BillingReporter.reportKafka(StringDecryptor.decryptString("", ""), params, payInfo);
    }

    private void reportOrderLost(BasePurchaseWrapper<T> wrapper) {
        // Error code 100 with requestSuccess set to false marks an order whose pay info could not
        // be recovered.
        Map<String, Object> params = BillingReporter.assembleBasicParams(wrapper, String.valueOf(100), StringDecryptor.decryptString("", ""), false);
        params.put(StringDecryptor.decryptString("", ""), wrapper.getOrderId());
        BillingReporter.reportInfo(StringDecryptor.decryptString("", ""), params);
    }

    /**
     * A null result is passed to the filters and, if it is still null after them, is handled like
     * an empty list.
     */
    public abstract List<BasePurchaseWrapper<T>> queryUnConsumedPurchases();
}
