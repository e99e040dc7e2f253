package com.ixriza.sdk.component.http.metric

/**
 * Tells the network type now and whenever it changes.
 */
interface ConnectionListener {
    /**
     * The type as Connectivity names it: "wifi", "mobile", "ethernet", "unknown" or "none".
     */
    fun getCurrentNetworkType(): String

    fun startListen(connectivityCallback: (String) -> Unit)

    fun stopListen()
}
