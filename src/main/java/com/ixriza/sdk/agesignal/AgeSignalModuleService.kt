package com.ixriza.sdk.agesignal

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixriza.sdk.core.IModuleService
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.service.eventbus.GameOnlineEvent
import com.ixriza.sdk.service.provider.RouterPathConstants
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The age-signal module's init service. The age check runs when the game goes online: by then the
 * server's age rules have arrived (AgeSignalManager reads them once per process) and the game
 * activity that the access request and the blocking page need is there.
 */
@Route(path = RouterPathConstants.ModulesInit.AGE_SIGNAL)
class AgeSignalModuleService : IModuleService {

    override fun init(context: Context?) {
    }

    override fun initModule(activity: Activity?, sdkConfig: SDKConfig) {
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GameOnlineEvent) {
        AgeSignalManager.startAgeSignalCheck()
    }
}
