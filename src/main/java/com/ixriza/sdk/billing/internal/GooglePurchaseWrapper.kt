package com.ixriza.sdk.billing.internal

import com.android.billingclient.api.Purchase
import com.ixriza.sdk.billing.internal.repository.BillingRepository
import com.ixriza.sdk.billing.internal.util.RewardOrderUtils
import com.ixriza.sdk.billing.model.PayInfo
import com.ixriza.sdk.core.util.GsonUtil

class GooglePurchaseWrapper(purchase: Purchase?) : BasePurchaseWrapper<Purchase>(purchase) {

    override val gameOrderSn: String
        get() = purchase?.accountIdentifiers?.obfuscatedProfileId?.takeIf { it.isNotEmpty() }
            ?: payInfo.gameOrderSn
            ?: ""

    override fun shouldCache(): Boolean = true

    override val orderId: String
        get() = purchase?.orderId ?: ""

    override val productId: String
        get() = if (purchase != null) {
            purchase?.skus?.takeIf { it.isNotEmpty() }?.first() ?: payInfo.productId
        } else {
            payInfo.productId
        }

    override val productIds: List<String>
        get() = purchase?.skus ?: super.productIds

    override val purchaseState: Int
        get() = when (purchase?.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> 1

            Purchase.PurchaseState.PENDING -> 2

            else -> -1
        }

    override val receiptData: String
        get() = purchase?.originalJson ?: ""

    override val signature: String
        get() = purchase?.signature ?: ""

    override val isPreRegisteredRewardOrder: Boolean
        get() = RewardOrderUtils.isPreRegisteredRewardProductOrder(productIds)

    override val payChannel: Int
        get() = 2

    companion object {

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
        fun convert(payInfo: PayInfo?): BasePurchaseWrapper<Purchase> =
            GooglePurchaseWrapper(null).apply {
                this.payInfo = payInfo
            }

        @JvmStatic
        fun convert(
            billingRepository: BillingRepository, purchases: List<Purchase>?, productType: Int
        ): List<BasePurchaseWrapper<Purchase>> {
            return purchases?.map { purchase ->
                GooglePurchaseWrapper(purchase).apply {
                    payInfo = GsonUtil.fromJsonStr(
                        billingRepository.querySync(gameOrderSn),
                        PayInfo::class.java
                    )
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
