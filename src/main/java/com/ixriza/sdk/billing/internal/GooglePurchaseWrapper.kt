/*
 * Wraps a Play Billing Purchase, or no purchase at all, behind the BasePurchaseWrapper getters,
 * reading values from the purchase first and falling back to the attached payInfo. The companion
 * builds wrappers three ways: a shared empty one, one carrying only a PayInfo, and one per
 * purchase. For each purchase, the stored PayInfo is looked up by game order sn and supplies the
 * product type when one is found.
 */
package com.ixriza.sdk.billing.internal

import com.android.billingclient.api.Purchase
import com.ixriza.sdk.billing.internal.repository.BillingRepository
import com.ixriza.sdk.billing.internal.util.RewardOrderUtils
import com.ixriza.sdk.billing.model.PayInfo
import com.ixriza.sdk.core.util.GsonUtil

class GooglePurchaseWrapper(purchase: Purchase?) : BasePurchaseWrapper<Purchase>(purchase) {

    /**
     * Prefers the profile id from the purchase's account identifiers; an empty id, or no purchase,
     * falls back to payInfo.gameOrderSn and then to "".
     */
    override fun getGameOrderSn(): String =
        purchase?.accountIdentifiers?.obfuscatedProfileId?.takeIf { it.isNotEmpty() }
            ?: payInfo.gameOrderSn
            ?: ""

    override fun shouldCache(): Boolean = true

    override fun getOrderId(): String = purchase?.orderId ?: ""

    override fun getProductId(): String =
        if (purchase != null) {
            // An empty or null products list also falls back to payInfo.productId, so only the
            // first product is ever returned.
            purchase?.products?.takeIf { it.isNotEmpty() }?.first() ?: payInfo.productId
        } else {
            payInfo.productId
        }

    override fun getProductIds(): List<String> = purchase?.products ?: super.getProductIds()

    /**
     * Anything other than PURCHASED or PENDING maps to -1, including an unspecified state or a
     * null purchase.
     */
    override fun getPurchaseState(): Int =
        when (purchase?.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> 1

            Purchase.PurchaseState.PENDING -> 2

            else -> -1
        }

    override fun getReceiptData(): String = purchase?.originalJson ?: ""

    override fun getSignature(): String = purchase?.signature ?: ""

    /**
     * Reads productIds, so wrappers without a purchase are checked against the base class default
     * list.
     */
    override fun isPreRegisteredRewardOrder(): Boolean =
        RewardOrderUtils.isPreRegisteredRewardProductOrder(productIds)

    override fun getPayChannel(): Int = 2

    companion object {

        /**
         * Created once on first use; empty() hands out this same instance on every call, so a
         * change made through one caller is seen by all.
         */
        private val EMPTY by lazy {
            GooglePurchaseWrapper(null)
                .apply {
                    payInfo = PayInfo.empty().apply {
                        payChannel = 2
                    }
                }
        }

        @JvmStatic
        fun empty(): GooglePurchaseWrapper = EMPTY

        @JvmStatic
        fun fromPayInfo(payInfo: PayInfo?): BasePurchaseWrapper<Purchase> =
            GooglePurchaseWrapper(null).apply {
                this.payInfo = payInfo
            }

        @JvmStatic
        fun fromPurchases(
            billingRepository: BillingRepository, purchases: List<Purchase>?, productType: Int
        ): List<BasePurchaseWrapper<Purchase>> {
            return purchases?.map { purchase ->
                GooglePurchaseWrapper(purchase).apply {
                    // gameOrderSn is read before payInfo is replaced here, so the lookup key is
                    // the purchase's profile id or the prior payInfo's value.
                    payInfo = GsonUtil.fromJsonStr(
                        billingRepository.querySync(gameOrderSn),
                        PayInfo::class.java
                    )
                    // A null result, or one equal to PayInfo.empty(), keeps the caller's
                    // productType; otherwise the stored info's product type wins.
                    payInfo?.let { info ->
                        if (info != PayInfo.empty()) {
                            this.productType = info.productType
                        } else {
                            this.productType = productType
                        }
                    } ?: run {
                        this.productType = productType
                    }
                }
            } ?: listOf()
        }
    }
}
