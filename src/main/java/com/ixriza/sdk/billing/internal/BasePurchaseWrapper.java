/*
 * Holds a store purchase object of type T together with its PayInfo request, a flag for whether it
 * came from cache, and its product type. Subclasses supply the store-specific order IDs, receipt,
 * signature and caching rule.
 */
package com.ixriza.sdk.billing.internal;

import com.ixriza.sdk.billing.internal.util.RewardOrderUtils;
import com.ixriza.sdk.billing.model.PayInfo;

import java.util.Collections;
import java.util.List;

public abstract class BasePurchaseWrapper<T> {
    private T purchase;
    private PayInfo payInfo;
    private boolean fromCache;
    private int productType;


    public BasePurchaseWrapper(T purchase) {
        this.purchase = purchase;
    }

    /**
     * This never returns null, because a missing PayInfo is replaced by PayInfo.empty().
     */
    public PayInfo getPayInfo() {
        PayInfo info = this.payInfo;
        return info == null ? PayInfo.empty() : info;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * This is always a one-element list built from getProductId, and it is what
     * isRewardProductOrder checks.
     */
    public List<String> getProductIds() {
        return Collections.singletonList(getProductId());
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public T getPurchase() {
        return purchase;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isRewardProductOrder() {
        return RewardOrderUtils.isRewardProductOrder(getProductIds());
    }

    public abstract String getGameOrderSn();
    public abstract String getOrderId();
    public abstract String getProductId();
    public abstract String getReceiptData();
    public abstract String getSignature();
    /**
     * This returns -1 unless a subclass supplies a store state.
     */
    public int getPurchaseState() {
        return -1;
    }
    public abstract int getPayChannel();
    public abstract boolean isPreRegisteredRewardOrder();
    public abstract boolean shouldCache();
}
