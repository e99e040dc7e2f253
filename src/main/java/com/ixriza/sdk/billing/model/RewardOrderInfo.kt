/*
 * Holds a reward order's product id with optional extension, business and goods ids. The factories
 * always leave extensionInfo null, and a check tells whether the goods id is a usable number.
 */
package com.ixriza.sdk.billing.model

class RewardOrderInfo(
    val productId: String,
    val extensionInfo: String? = null,
    val bizInfo: String? = null,
    // 商品Id，可空。
    val goodsId: String? = null
) {
    val isValidRewardGoodsId: Boolean
        get() = kotlin.runCatching {
            // Blank or null gives false, as does "abc" or a value beyond Long range, since the
            // thrown NumberFormatException is caught. "12345" gives true.
            goodsId?.ifBlank { null }?.toLong() != null
        }.getOrDefault(false)

    companion object {

        @JvmStatic
        fun create(productId: String, bizInfo: String?): RewardOrderInfo {
            return RewardOrderInfo(
                productId = productId,
                extensionInfo = null,
                bizInfo = bizInfo,
                goodsId = null
            )
        }

        @JvmStatic
        fun create(
            productId: String, goodsId: String?, bizInfo: String?
        ): RewardOrderInfo {
            return RewardOrderInfo(
                productId = productId,
                extensionInfo = null,
                bizInfo = bizInfo,
                goodsId = goodsId
            )
        }

    }
}
