/*
 * Wraps an InnerPurchaseCallback and fans its events out to that wrapped callback and to the
 * callbacks registered in BillingManager's purchaseCallbacks list. onInit goes to both. onComplete
 * goes to exactly one side, chosen from the PayInfo. requestBizInfo goes only to the wrapped
 * callback.
 */
package com.ixriza.sdk.billing.internal;

import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.billing.model.PayInfo;

class PurchaseCallbackProxy extends InnerPurchaseCallback {
  private final InnerPurchaseCallback origin;

  PurchaseCallbackProxy(InnerPurchaseCallback origin) {
    this.origin = origin;
  }

  /**
   * Looks up the message with ResourceUtil.getMsg. An unmapped code yields "", and the call then
   * passes through the same routing as the three-argument form.
   */
  void onComplete(PayInfo payInfo, int code) {
    onComplete(payInfo, code, ResourceUtil.getMsg(code));
  }

  @Override
  public void onInit(boolean isExternal) {
    origin.onInit(isExternal);

    // The wrapped callback is notified first, then each registered callback in list order.
    for (IxriZaPayment.PurchaseCallback callback : BillingManager.getInstance().purchaseCallbacks) {
      callback.onInit(isExternal);
    }
  }

  @Override
  public void requestBizInfo() {
    origin.requestBizInfo();
  }

  @Override
  public final void onComplete(PayInfo payInfo, int errCode, String errMsg) {
    // A null payInfo, or one whose shouldNotifyGame is true, goes only to origin. Otherwise only
    // the registered callbacks are called, and origin is skipped.
    if (payInfo != null && !payInfo.shouldNotifyGame()) {
      for (InnerPurchaseCallback callback : BillingManager.getInstance().purchaseCallbacks) {
        callback.onComplete(payInfo, errCode, errMsg);
      }
    } else {
      origin.onComplete(payInfo, errCode, errMsg);
    }
  }
}
