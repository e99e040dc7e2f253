package com.ixriza.sdk.billing.internal;

import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.billing.model.PayInfo;

/**
 * The purchase callback the billing flows use inside the SDK: each result carries the order it
 * belongs to. A result without an order goes through the same path with none.
 */
public abstract class InnerPurchaseCallback implements IxriZaPayment.PurchaseCallback {

    public abstract void onComplete(PayInfo payInfo, int status, String message);

    @Override
    public void onComplete(int status, String message) {
        onComplete(null, status, message);
    }
}
