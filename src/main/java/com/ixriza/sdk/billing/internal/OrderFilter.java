package com.ixriza.sdk.billing.internal;

import java.util.List;

/** Takes out of a restore run the orders that another job handles. */
public interface OrderFilter<T> {
    List<BasePurchaseWrapper<T>> filter(List<BasePurchaseWrapper<T>> orderList);
}
