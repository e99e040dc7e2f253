package com.ixriza.sdk.flutter.core

import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.entry.OneMTSDK
import com.ixriza.sdk.entry.callback.SdkInitCallback
import com.ixriza.sdk.service.eventbus.PlayerInfoUpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The notices that SDK 5.13.1 and later give the Flutter part: the SDK's inner init callback (the
 * SDK is prepared) and the player info the game updates (PlayerInfoUpdateEvent).
 */
object CompatibilityWith5131 {

    /**
     * Runs callback once the SDK has done its basic init (at once when it has). Returns false when
     * the SDK's callback could not be registered, so the caller falls back to its own wait.
     */
    @JvmStatic
    fun waitForSdkPrepared(callback: () -> Unit): Boolean {
        return try {
            OneMTSDK.registerSdkInnerInitCallback(SdkInitCallback { callback() })
            true
        } catch (t: Throwable) {
            IxriZaLogger.logError("common", t)
            false
        }
    }

    /**
     * Hands each player info update the game makes to callback, on the main thread.
     */
    @JvmStatic
    fun subscribe(callback: (PlayerInfoUpdateEvent) -> Unit) {
        EventBus.getDefault().register(PlayerInfoSubscriber(callback))
    }

    class PlayerInfoSubscriber(private val callback: (PlayerInfoUpdateEvent) -> Unit) {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onPlayerInfoUpdate(event: PlayerInfoUpdateEvent) {
            callback(event)
        }
    }
}
