/*
 * Collects the player's unfinished Google Play purchases so they can be restored. It queries the
 * billing client and waits on a latch until the asynchronous callbacks finish. It wraps every
 * purchase not made up only of reward products, then drops those not in the purchased state and
 * acknowledged ones of product type 1. Query results and counts build up in one log string, which
 * is reported with each kept purchase, or once with no order when nothing was found.
 */
package com.ixriza.sdk.billing.internal.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.ixriza.sdk.billing.BillingReporter
import com.ixriza.sdk.billing.internal.BaseBillingFlow
import com.ixriza.sdk.billing.internal.BasePurchaseWrapper
import com.ixriza.sdk.billing.internal.BaseRestoreFlow
import com.ixriza.sdk.billing.internal.Constant
import com.ixriza.sdk.billing.internal.GooglePurchaseWrapper
import com.ixriza.sdk.billing.internal.util.RewardOrderUtils
import com.ixriza.sdk.billing.model.PayInfo
import com.ixriza.sdk.component.util.LogUtil
import java.util.concurrent.CountDownLatch

class GoogleRestoreFlow(
    billingFlow: BaseBillingFlow<Purchase>,
    payInfo: PayInfo?,
    launchPay: Boolean,
    @JvmField val billingClient: BillingClient
) : BaseRestoreFlow<Purchase>(billingFlow, payInfo, launchPay) {

    /**
     * Returns null when the queries find nothing, and a possibly empty list when purchases were
     * found but all were filtered out; the calling thread blocks until the billing callbacks count
     * the latch down.
     */
    override fun queryUnConsumedPurchases(): MutableList<BasePurchaseWrapper<Purchase>>? {
        val purchaseList = mutableListOf<BasePurchaseWrapper<Purchase>>()
        val logBuilder = StringBuilder()

        val currentPayInfo = this.currentPayInfo
        // With a pay launch and known pay info, only the current item's product type is queried,
        // using one callback and a latch of one; otherwise both types are queried and the latch
        // waits for two callbacks.
        if (launchPay && currentPayInfo != null) {
            //拉起支付时，只查询当前商品类型的购买记录
            val productType = if (currentPayInfo.productType == 0) {
                GoogleStrings.decode("", "")
            } else {
                GoogleStrings.decode("", "")
            }
            val countDownLatch = CountDownLatch(1)
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                    .build()
            ) { billingResult, list ->
                logBuilder.append(GoogleStrings.decode("", ""))
                    .append(billingResult.responseCode).append(GoogleStrings.decode("", ""))
                    .append(billingResult.debugMessage)

                // Wrappers take the product type of the current pay info, so every wrapper from
                // this query carries the same type.
                if (!list.isNullOrEmpty()) {
                    val tempList = filterNonRewardPurchases(list)
                    purchaseList.addAll(
                        GooglePurchaseWrapper.fromPurchases(
                            billingFlow.billingRepository,
                            tempList,
                            currentPayInfo.productType
                        ).orEmpty()
                    )
                }
                // Counted down even for a null or empty result, otherwise await would never
                // return.
                countDownLatch.countDown()
            }
            try {
                // If the wait is interrupted, the stack trace is printed and the method carries on
                // with whatever the callback has added so far.
                countDownLatch.await()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        } else {
            //查询所有类型的购买记录
            val countDownLatch = CountDownLatch(2)
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(GoogleStrings.decode("", "")).build()
            ) { billingResult, list ->
                logBuilder.append(GoogleStrings.decode("", ""))
                    .append(billingResult.responseCode).append(GoogleStrings.decode("", ""))
                    .append(billingResult.debugMessage)
                if (!list.isNullOrEmpty()) {
                    val tempList = filterNonRewardPurchases(list)
                    // Wrappers are tagged type 0 here and type 1 in the second query, and the
                    // acknowledgement check below relies on that tag.
                    purchaseList.addAll(
                        GooglePurchaseWrapper.fromPurchases(
                            billingFlow.billingRepository,
                            tempList,
                            0
                        ).orEmpty()
                    )
                }
                countDownLatch.countDown()
            }
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(GoogleStrings.decode("", "")).build()
            ) { billingResult, list ->
                logBuilder.append(GoogleStrings.decode("", ""))
                    .append(billingResult.responseCode).append(GoogleStrings.decode("", ""))
                    .append(billingResult.debugMessage)
                if (!list.isNullOrEmpty()) {
                    val tempList = filterNonRewardPurchases(list)
                    purchaseList.addAll(
                        GooglePurchaseWrapper.fromPurchases(
                            billingFlow.billingRepository,
                            tempList,
                            1
                        ).orEmpty()
                    )
                }
                countDownLatch.countDown()
            }
            try {
                // Returns only after both callbacks have run, in whatever order they arrive; the
                // log text follows that arrival order.
                countDownLatch.await()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        logBuilder.append(GoogleStrings.decode("", "")).append(purchaseList.size)
        // With no purchases, one event is reported with empty game order and order ids, and null
        // tells the caller there is nothing to restore.
        if (purchaseList.size <= 0) {
            val log = logBuilder.toString()
            //没有购买历史,不做处理
            logRestoreEvent(null, null, log)
            return null
        } else {
            //对恢复的商品进行过滤，去除未支付成功的、已确认的订阅
            val iterator = purchaseList.iterator()
            // Removal goes through the iterator so the list can shrink while it is walked; for
            // example, a pending purchase, an acknowledged type 1 purchase and a purchased
            // unacknowledged type 0 purchase leave one wrapper.
            while (iterator.hasNext()) {
                val wrapper = iterator.next()
                if (wrapper.purchase?.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    //没有支付成功的不恢复
                    LogUtil.d(GoogleStrings.decode("", ""))
                    iterator.remove()
                    // Skips the acknowledgement check for a purchase that was already removed.
                    continue
                }
                if (wrapper.productType == 1 && wrapper.purchase?.isAcknowledged == true) {
                    //已确认的订阅商品不恢复
                    LogUtil.d(GoogleStrings.decode("", ""))
                    iterator.remove()
                }
            }
            logBuilder.append(GoogleStrings.decode("", "")).append(purchaseList.size)
            //上报恢复日志
            for (wrapper in purchaseList) {
                // The same log, holding the counts before and after filtering, is reported once
                // per kept purchase; if filtering removed everything, nothing is reported here.
                val log = logBuilder.toString()
                logRestoreEvent(wrapper.payInfo, wrapper.purchase, log)
            }
        }
        return purchaseList
    }

    /**
     * Reports a restore event; a null pay info or purchase is sent as an empty game order or order
     * id.
     */
    fun logRestoreEvent(payInfo: PayInfo?, purchase: Purchase?, log: String) {
        BillingReporter.logBillingFlow(
            0,
            "",
            Constant.KibanaInfo.EVENT_RESTORE_ANDROID,
            if (payInfo == null) "" else payInfo.gameOrderSn,
            purchase?.orderId ?: "",
            log
        )
    }

    /**
     * Keeps a purchase unless every product in it is a reward product, so mixed orders and orders
     * with no product ids stay.
     */
    fun filterNonRewardPurchases(list: List<Purchase>): List<Purchase> {
        return list.filter { !RewardOrderUtils.isRewardProductOrder(it.products) }
    }
}
