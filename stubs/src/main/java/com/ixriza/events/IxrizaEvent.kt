/*
 * Stand-in for the events module (com.ixriza.events: redeem-code, bind-reward, VIP-reward and
 * payback pages), which is neither in the tree nor served by a registry. Only the members the
 * game's IxriZaEventBridge calls. There are no pages: each view asked for is recorded, in order.
 * Without the pages no reward is ever claimed, so every status query answers unclaimed (0) at once;
 * its callback is kept until it is unregistered.
 */
package com.ixriza.events

object IxrizaEvent {

    private val shownViews = mutableListOf<String>()

    private val bindRewardStatus = 0
    private val vipRewardStatus = 0
    private val paybackStatus: Map<String, Any> = mapOf("status" to 0)

    private var bindRewardCallback: ((Int) -> Unit)? = null
    private var vipRewardCallback: ((Int) -> Unit)? = null
    private var paybackCallback: ((Map<String, Any>) -> Unit)? = null

    @Synchronized
    fun showRedeemCodeView(zoneId: String) {
        shownViews.add("redeemCode zoneId=$zoneId")
    }

    @Synchronized
    fun showBindRewardView() {
        shownViews.add("bindReward")
    }

    @Synchronized
    fun showVipRewardView(vipLevel: String) {
        shownViews.add("vipReward vipLevel=$vipLevel")
    }

    @Synchronized
    fun showPaybackView() {
        shownViews.add("payback")
    }

    fun queryBindRewardStatus(callback: (Int) -> Unit) {
        val status = synchronized(this) {
            bindRewardCallback = callback
            bindRewardStatus
        }
        callback(status)
    }

    @Synchronized
    fun unregisterBindRewardStatusCallback() {
        bindRewardCallback = null
    }

    fun queryVipRewardStatus(callback: (Int) -> Unit) {
        val status = synchronized(this) {
            vipRewardCallback = callback
            vipRewardStatus
        }
        callback(status)
    }

    @Synchronized
    fun unregisterVipRewardStatusCallback() {
        vipRewardCallback = null
    }

    fun queryPaybackStatus(callback: (Map<String, Any>) -> Unit) {
        val status = synchronized(this) {
            paybackCallback = callback
            paybackStatus
        }
        callback(status)
    }

    @Synchronized
    fun unregisterPaybackCallback() {
        paybackCallback = null
    }

    /** The views asked for so far, in order. */
    @Synchronized
    fun shownViews(): List<String> = ArrayList(shownViews)
}
