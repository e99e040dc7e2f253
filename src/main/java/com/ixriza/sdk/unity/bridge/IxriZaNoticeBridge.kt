/*
 * Forwards notice calls to IxrizaNotice. Any uid, serverId or lang the caller leaves out is filled
 * from IxriZaCore's current game values, and a missing zoneId becomes "0". Each method returns
 * null immediately, and results come back through the listener objects created here. The companion
 * constants list this bridge's callback codes in the 3000 range.
 */
package com.ixriza.sdk.unity.bridge

import com.ixriza.notice.IxrizaNotice
import com.ixriza.sdk.core.IxriZaCore
import org.json.JSONObject

class IxriZaNoticeBridge {

    fun u3d_registerUnreadCountListener(): Any? {
        // A new listener object is created and registered on every call.
        IxrizaNotice.registerUnreadCountListener(UnreadCountListener())
        return null
    }

    fun u3d_unregisterUnreadCountListener(): Any? {
        IxrizaNotice.unregisterUnreadCountListener()
        return null
    }

    fun u3d_naviNoticePreLoad(params: JSONObject): Any? {
        // Each IxriZaCore default is read even when its key is present, because Kotlin evaluates
        // the fallback argument before optString runs.
        IxrizaNotice.preload(
            params.optString("uid", IxriZaCore.getGamePlayerId()),
            params.optString("zoneId", "0"),
            params.optString("serverId", IxriZaCore.getGameServerId()),
            params.optString("lang", IxriZaCore.getGameLanguageStr())
        )
        return null
    }

    /**
     * Uses the same defaults as preload, and isAuto is false unless the caller sets it.
     */
    fun u3d_showNaviNotice(params: JSONObject): Any? {
        IxrizaNotice.showNaviNotice(
            params.optString("uid", IxriZaCore.getGamePlayerId()),
            params.optString("zoneId", "0"),
            params.optString("serverId", IxriZaCore.getGameServerId()),
            params.optString("lang", IxriZaCore.getGameLanguageStr()),
            params.optBoolean("isAuto", false)
        )
        return null
    }

    fun u3d_registerActionCallback(): Any? {
        IxrizaNotice.registerActionCallback(ActionCallback())
        return null
    }

    fun u3d_unregisterActionCallback(): Any? {
        IxrizaNotice.unregisterActionCallback()
        return null
    }

    fun u3d_showMaintainNotice(params: JSONObject): Any? {
        val uid = params.optString("uid", IxriZaCore.getGamePlayerId())
        val zoneId = params.optString("zoneId", "0")
        val serverId = params.optString("serverId", IxriZaCore.getGameServerId())
        val lang = params.optString("lang", IxriZaCore.getGameLanguageStr())
        // The caller may choose the callback code. Without one it falls back to the literal 3002,
        // which matches onMaintenanceNoticeError, so changing that constant does not change this
        // default.
        val callback = params.optInt("callback", 3002)
        IxrizaNotice.showMaintainNotice(
            uid = uid,
            zoneId = zoneId,
            serverId = serverId,
            lang = lang,
            callback = MaintainNoticeCallback(callback)
        )
        return null
    }

    fun u3d_closeMaintainNotice(): Any? {
        IxrizaNotice.closeMaintainNotice()
        return null
    }

    fun u3d_unregisterMaintainNoticeCallback(): Any? {
        IxrizaNotice.unregisterMaintainNoticeCallback()
        return null
    }

    /**
     * Unlike showMaintainNotice, this takes no callback code and reports through a
     * MaintainNoticeWithCallbackListener.
     */
    fun u3d_showMaintainNoticeWithCallback(params: JSONObject): Any? {
        val uid = params.optString("uid", IxriZaCore.getGamePlayerId())
        val zoneId = params.optString("zoneId", "0")
        val serverId = params.optString("serverId", IxriZaCore.getGameServerId())
        val lang = params.optString("lang", IxriZaCore.getGameLanguageStr())
        IxrizaNotice.showMaintainNoticeWithCallback(
            uid = uid,
            zoneId = zoneId,
            serverId = serverId,
            lang = lang,
            callback = MaintainNoticeWithCallbackListener()
        )
        return null
    }

    /**
     * Callback codes for this bridge. Only onMaintenanceNoticeError is mirrored by a literal in
     * this class: the 3002 default in showMaintainNotice.
     */
    companion object {


        /**
         * 未读数量回调
         */
        const val registerUnreadCountListener = 3000

        /**
         * 行为回调
         */
        const val registerActionCallback = 3001

        /**
         * 系统公告回调 - 错误回调
         */
        const val onMaintenanceNoticeError = 3002

        /**
         * 系统公告回调
         */
        const val onMaintenanceNoticeCallbackCode = 3003

    }

}
