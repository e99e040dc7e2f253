/*
 * Entry points for the game: start a silent network detection, either from ready-made configs or
 * from bare URLs turned into configs, or open the manual diagnosis dialog. Each public method
 * wraps its work in tryCatch, and both detection paths reach
 * NetworkAnalyticsAliManager.startSilentDetection with the "gameClick" tag.
 */
package com.ixriza.sdk.netdiagnose

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.core.serverconfig.NetDiagConfig
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.netdiagnose.ali.NetworkAnalyticsAliManager
import com.ixriza.sdk.netdiagnose.manual.ui.DiagnoseDialog
import com.ixriza.sdk.netdiagnose.model.NetdiagType

// 给游戏端的接口
object IxriZaNetDiagnose {
    /**
     * 开始自动网络检测
     */
    @JvmStatic
    fun startDetection(config: List<NetDiagConfig>) {
        tryCatch {
            NetworkAnalyticsAliManager.startSilentDetection("gameClick", config)
        }
    }

    /**
     * 开始手动网络诊断
     * 游戏代码请在主线程中调用
     */
    @JvmStatic
    fun startManualDetection(activity: FragmentActivity) {
        tryCatch {
            showManualDialog(activity)
        }
    }

    /**
     * 开始自动网络检测
     */
    @JvmStatic
    fun startDetection(vararg url: String) {
        tryCatch {
            detectUrls(url)
        }
    }

    /**
     * Builds one config per non-empty URL, each asking for MTR and PING. For example, ("a.com",
     * "", "b.com") yields two configs. With no URLs, an empty list is still passed on.
     */
    private fun detectUrls(ss: Array<out String>) {
        val netDiagConfigList = ArrayList<NetDiagConfig>()
        for (url in ss){
            if (!TextUtils.isEmpty(url)){
                val netDiagConfig = NetDiagConfig()
                netDiagConfig.domain = url
                netDiagConfig.types = arrayOf(NetdiagType.MTR.type,NetdiagType.PING.type)
                netDiagConfigList.add(netDiagConfig)
            }
        }
        NetworkAnalyticsAliManager.startSilentDetection("gameClick",netDiagConfigList)
    }

    private fun showManualDialog(activity: FragmentActivity) {
        // Same call and flag as the module service uses for startNetworkDiagnose.
        DiagnoseDialog.show(false, activity)
    }
}
