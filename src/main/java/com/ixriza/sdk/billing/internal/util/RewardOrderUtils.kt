/*
 * Classifies product ids against two prefixes and one exact id, all decoded once when the object
 * is first used.
 */
package com.ixriza.sdk.billing.internal.util

import com.ixriza.sdk.billing.BillingStrings

object RewardOrderUtils {
    private val REWARD_PRODUCT_PREFIX = BillingStrings.decode("", "")
    private val PRE_REGISTER_PRODUCT_PREFIX = BillingStrings.decode("", "")
    private val PRE_REGISTER_PRODUCT_ID = BillingStrings.decode("", "")

    @JvmStatic
    fun isRewardProductId(productId: String?): Boolean {
        // A null id is never a reward product.
        return productId?.startsWith(REWARD_PRODUCT_PREFIX) ?: false
    }

    @JvmStatic
    fun isRewardProductOrder(productIds: List<String>?): Boolean {
        if (productIds.isNullOrEmpty()) {
            return false
        }
        // An order counts as a reward only when all its ids match, and a null or empty list never
        // does.
        return productIds.all { isRewardProductId(it) }
    }

    @JvmStatic
    fun isPreRegisteredRewardProductId(productId: String?): Boolean {
        // True when the id starts with the prefix or equals the single id exactly.
        return productId?.startsWith(PRE_REGISTER_PRODUCT_PREFIX) ?: false ||
                productId == PRE_REGISTER_PRODUCT_ID
    }

    @JvmStatic
    fun isPreRegisteredRewardProductOrder(productIds: List<String>?): Boolean {
        if (productIds.isNullOrEmpty()) {
            return false
        }
        // Unlike the reward check, one matching id is enough here.
        return productIds.any { isPreRegisteredRewardProductId(it) }
    }
}
