package com.ixriza.sdk.billing.model;

import com.ixriza.sdk.core.util.GsonUtil;

/** The form in which an order is kept in the order cache until it is consumed: its PayInfo as JSON. */
public final class OrderCache {
    private OrderCache() {
    }

    public static String toJson(PayInfo payInfo) {
        return payInfo == null ? "" : GsonUtil.toJsonStr(payInfo);
    }
}
