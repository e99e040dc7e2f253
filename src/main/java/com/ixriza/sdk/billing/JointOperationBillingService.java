/*
 * This is the ARouter provider contract for joint-operation payment, whose purchase takes a
 * PayInfo and a PurchaseCallback.
 */
package com.ixriza.sdk.billing;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.billing.model.PayInfo;

/**
 * 联运支付服务接口
 */

public interface JointOperationBillingService extends IProvider {
    void purchase(PayInfo payInfo, IxriZaPayment.PurchaseCallback callback);
}
