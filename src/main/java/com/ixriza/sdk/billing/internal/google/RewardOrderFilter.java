/*
 * Strips reward orders out of a purchase list and logs how many it found. It changes the given
 * list in place through its iterator and returns that same list. Only orders with product type 0
 * are checked. Reward-product orders are always removed. Pre-registration reward orders are
 * removed unless GoogleBillingHelper.isKeepRewardOrders() says to keep them. A null list is
 * returned unchanged.
 */
package com.ixriza.sdk.billing.internal.google;

import com.android.billingclient.api.Purchase;
import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.internal.BasePurchaseWrapper;
import com.ixriza.sdk.billing.internal.OrderFilter;

import java.util.Iterator;
import java.util.List;

public class RewardOrderFilter implements OrderFilter<Purchase> {

  @Override
  public List<BasePurchaseWrapper<Purchase>> filter(List<BasePurchaseWrapper<Purchase>> orderList) {
    if (null == orderList) {
      return orderList;
    }

    StringBuilder sb = new StringBuilder();

    Iterator<BasePurchaseWrapper<Purchase>> iterator = orderList.iterator();
    // Counts every reward order it finds, including kept ones, so the logged count can be larger
    // than the number removed.
    int rewardOrderCount = 0;
    while (iterator.hasNext()) {
      BasePurchaseWrapper<Purchase> order = iterator.next();
      if (order.getProductType() != 0) {
        continue;
      }

      if (order.isPreRegisteredRewardOrder() || order.isRewardProductOrder()) {
        rewardOrderCount++;

        // A pre-registration reward that is not also a reward product is kept when the helper flag
        // is set.
        if (!order.isRewardProductOrder() && GoogleBillingHelper.isKeepRewardOrders()) {
          continue;
        }

        iterator.remove();
      }
    }

    sb.append(BillingStrings.get("", ""))
        .append(rewardOrderCount);
    BillingReporter.logBillingFlow(0, "", BillingStrings.get("", ""),
        "", "", sb.toString());

    return orderList;
  }
}
