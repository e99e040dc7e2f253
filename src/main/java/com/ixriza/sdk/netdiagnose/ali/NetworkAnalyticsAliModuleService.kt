/*
 * Plugs network diagnosis into the SDK module system and starts detections from several sources.
 * initModule must run first: it registers this object with EventBus so that onEvent receives
 * server config events, and it initializes the manager on sdkScope. A server config event starts a
 * "launch" detection from ServerConfigManager's stored config. Push payloads are JSON arrays
 * parsed with Gson into NetDiagConfig lists and tagged "push" or "slientPush".
 * startNetworkDiagnose opens the manual dialog.
 */
package com.ixriza.sdk.netdiagnose.ali

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixriza.sdk.core.IModuleService
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.core.serverconfig.NetDiagConfig
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.netdiagnose.manual.ui.DiagnoseDialog
import com.ixriza.sdk.service.eventbus.ServerConfigEvent
import com.ixriza.sdk.service.provider.NetDiagProviderService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NetworkAnalyticsAliModuleService : IModuleService,NetDiagProviderService {

    override fun init(context: Context?) {

    }

    override fun initModule(activity: Activity?, sdkConfig: SDKConfig) {
        // EventBus throws if the same subscriber registers twice, so repeated initModule calls are
        // guarded here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        sdkScope.launch {
            // Needs either the passed activity or the game activity from IxriZaCore to be
            // non-null; the !! throws otherwise.
            NetworkAnalyticsAliManager.init(activity ?: IxriZaCore.getGameActivity()!!)
        }
    }

    /**
     * The event payload is not read. The config is fetched from ServerConfigManager, and a null or
     * empty netDiagConfig list starts nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ServerConfigEvent) {
        val serverConfig = ServerConfigManager.getInstance().serverConfig
        if (serverConfig != null
            && serverConfig.netDiagConfig != null
            && !serverConfig.netDiagConfig.isEmpty()
        ) {
            NetworkAnalyticsAliManager.startSilentDetection("launch",serverConfig.netDiagConfig)
        }
    }

    //Push推送
    override fun startDetectByPush(config: String?) {
        tryCatch {
            if (TextUtils.isEmpty(config)) {
                return@tryCatch
            }
            // The anonymous TypeToken subclass keeps the List<NetDiagConfig> generic type at
            // runtime, so Gson builds NetDiagConfig elements.
            val itemsType = object : TypeToken<List<NetDiagConfig>>() {}.type
            val netDiagConfig = Gson().fromJson<List<NetDiagConfig>>(config, itemsType)

            // Gson returns null for a JSON literal null, which is skipped here.
            if (netDiagConfig != null) {
                NetworkAnalyticsAliManager.startSilentDetection("push",netDiagConfig)
            }
        }
    }

    //slientPush 推送
    override fun startDetectBySilentPush(config: String?) {
        tryCatch {
            if (TextUtils.isEmpty(config)){
                return@tryCatch
            }
            val itemsType = object : TypeToken<List<NetDiagConfig>>() {}.type
            val netDiagConfig = Gson().fromJson<List<NetDiagConfig>>(config, itemsType)

            if (netDiagConfig != null) {
                NetworkAnalyticsAliManager.startSilentDetection("slientPush",netDiagConfig)
            }
        }
    }

    override fun startNetworkDiagnose(activity: AppCompatActivity) {
        tryCatch {
            DiagnoseDialog.show(false, activity)
        }
    }
}
