/*
 * Sends every consent-related dialog request to a single fragment-based strategy. Before showing,
 * most requests report the call timing returned by getOptTime. showConsent first generates a new
 * id and then reports. showCollect reports nothing. getOptTime checks the bundle's force flag
 * before the global CMP state and the configured timing.
 */
package com.ixriza.sdk.cmp.ixriza.dialog.strategy

import android.os.Bundle
import com.ixriza.sdk.cmp.ixriza.Report
import com.ixriza.sdk.cmp.theme.CMPABTestDispatcher
import com.ixriza.sdk.core.IxriZaCore

object DialogRouter {

    // Strategy： Fragment 仅此一种
    private val fragmentStrategy: DialogStrategy by lazy { FragmentDialogStrategy() }
    /**
     * The getter always returns the lazily built fragment strategy, so that instance is created on
     * the first dialog request rather than when the object loads.
     */
    private val strategy: DialogStrategy get() = fragmentStrategy

    /** 判断调用时机：显式强制为 "3"；CMP 已启用或远控为 launch 为 "1"；其余为 "2" */
    private fun getOptTime(bundle: Bundle? = Bundle()): String {
        return when {
            // The force flag wins over every other check, so forcing with CMP enabled still gives
            // "3". A null bundle makes this comparison false, and the next branches decide.
            bundle?.getBoolean("CMP_DIALOG_IS_FORCE", false) == true -> "3"
            IxriZaCore.isCmpEnabled() || CMPABTestDispatcher.getTiming() == CMPABTestDispatcher.TIMING_LAUNCH -> "1"
            else -> "2"
        }
    }

    /**
     * 展示采集确认流程
     * @param bundle 扩展参数
     */
    fun showCollect(bundle: Bundle? = Bundle()) {
        strategy.showCollect(bundle)
    }

    /**
     * 展示确认弹窗流程
     * @param bundle 扩展参数
     */
    fun showConfirm(bundle: Bundle? = Bundle()) {
        Report.reportSecond(getOptTime(bundle))
        strategy.showConfirm(bundle)
    }

    /**
     * 展示用户协议
     * @param bundle 扩展参数
     */
    fun showConsent(bundle: Bundle? = Bundle()) {
        // A new id is generated for each consent display, ahead of the reportCMP call.
        Report.generatePid()
        Report.reportCMP(getOptTime(bundle))
        strategy.showConsent(bundle)
    }

    /**
     * 展示管理面板
     * @param bundle 扩展参数
     */
    fun showManager(bundle: Bundle? = Bundle()) {
        Report.reportManager(getOptTime(bundle))
        strategy.showManager(bundle)
    }
}
