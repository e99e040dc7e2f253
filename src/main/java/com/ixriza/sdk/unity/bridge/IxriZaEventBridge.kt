/*
 * Gives a game-engine caller u3d_ entry points for event features, and each one forwards to
 * IxrizaEvent and returns null at once. The three query methods hand IxrizaEvent a lambda that
 * later posts the result through OneMTSDKUnityBridge.nativeCallbackUnity, tagged with a fixed
 * code, so the caller tells results apart by that code. The unregister methods detach those
 * callbacks.
 */
package com.ixriza.sdk.unity.bridge

import com.ixriza.events.IxrizaEvent
import org.json.JSONObject

class IxriZaEventBridge {

    /**
     * Tag for bind-reward status results. The VIP and payback tags below must stay distinct from
     * it and from each other, because the caller routes results by code alone.
     */
    private val callbackCode = 4000

    private val vipStatuscallbackCode = 4001

    private val queryPaybackCallbackCode = 4002

    fun u3d_showRedeemCodeView(params: JSONObject): Any? {
        // A missing zoneId is sent as "0".
        val zoneId = params.optString("zoneId", "0")
        IxrizaEvent.showRedeemCodeView(zoneId)
        return null
    }

    fun u3d_showBindRewardView(): Any? {
        IxrizaEvent.showBindRewardView()
        return null
    }

    fun u3d_queryBindRewardStatus(): Any? {
        // The status arrives later through the lambda, so the caller must wait for a callback
        // tagged 4000 rather than use this null return.
        IxrizaEvent.queryBindRewardStatus { status ->
            OneMTSDKUnityBridge.nativeCallbackUnity(
                callbackCode,
                mapOf("status" to status)
            )
        }
        return null
    }

    fun u3d_unregisterBindRewardStatusCallback(): Any? {
        IxrizaEvent.unregisterBindRewardStatusCallback()
        return null
    }

    fun u3d_queryVipRewardStatus(): Any? {
        IxrizaEvent.queryVipRewardStatus { status ->
            OneMTSDKUnityBridge.nativeCallbackUnity(
                vipStatuscallbackCode,
                mapOf("status" to status)
            )
        }
        return null
    }

    fun u3d_unregisterVipRewardStatusCallback(): Any? {
        IxrizaEvent.unregisterVipRewardStatusCallback()
        return null
    }

    fun u3d_showVipRewardView(jsonObject: JSONObject): Any? {
        val vipLevel = jsonObject.optString("vipLevel", "0")
        IxrizaEvent.showVipRewardView(vipLevel)
        return null
    }

    fun u3d_showPaybackView(): Any? {
        IxrizaEvent.showPaybackView()
        return null
    }

    fun u3d_unregisterPaybackCallback(): Any? {
        IxrizaEvent.unregisterPaybackCallback()
        return null
    }

    fun u3d_queryPaybackStatus(): Any? {
        IxrizaEvent.queryPaybackStatus {
            // The payback result is forwarded as it is, not wrapped in a "status" map like the
            // other two query results.
            OneMTSDKUnityBridge.nativeCallbackUnity(queryPaybackCallbackCode, it)
        }
        return null
    }
}
