package com.ixriza.sdk.unity.bridge

import com.ixriza.notice.OnMaintainNoticeCallback
import com.ixriza.notice.OnMaintainNoticeListener
import com.ixriza.notice.OnNoticeActionListener
import com.ixriza.notice.OnUnreadCountListener

/** The notice module's answers, handed to the game under IxriZaNoticeBridge's codes. */
class UnreadCountListener : OnUnreadCountListener {
    override fun onUnreadCount(count: Int) {
        OneMTSDKUnityBridge.nativeCallbackUnity(IxriZaNoticeBridge.registerUnreadCountListener, mapOf("count" to count))
    }
}

class ActionCallback : OnNoticeActionListener {
    override fun onAction(action: String, data: String?) {
        OneMTSDKUnityBridge.nativeCallbackUnity(IxriZaNoticeBridge.registerActionCallback, mapOf("action" to action, "data" to data))
    }
}

/** Tells the game under [callbackCode] (the game's choice, 3002 by default) why the notice was not shown. */
class MaintainNoticeCallback(private val callbackCode: Int) : OnMaintainNoticeListener {
    override fun onError(code: Int, message: String) {
        OneMTSDKUnityBridge.nativeCallbackUnity(callbackCode, mapOf("code" to code, "msg" to message))
    }
}

class MaintainNoticeWithCallbackListener : OnMaintainNoticeCallback {
    override fun onResult(status: Int, message: String) {
        OneMTSDKUnityBridge.nativeCallbackUnity(IxriZaNoticeBridge.onMaintenanceNoticeCallbackCode, mapOf("status" to status, "msg" to message))
    }
}
