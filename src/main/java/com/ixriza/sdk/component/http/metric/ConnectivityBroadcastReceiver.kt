/*
 * Passes connectivity-change broadcasts to a single callback, giving it the network type read from
 * Connectivity on each broadcast. startListen registers this receiver and stopListen unregisters
 * it, so the two calls must be paired.
 */
package com.ixriza.sdk.component.http.metric

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

class ConnectivityBroadcastReceiver(private val context: Context, private val connectivity: Connectivity) :
    BroadcastReceiver(), ConnectionListener {
    private var connectivityCallback: ((String) -> Unit)? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        const val CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
    }

    private fun sendEvent() {
        connectivityCallback?.invoke(connectivity.getNetworkType())
    }

    override fun getCurrentNetworkType(): String {
        return connectivity.getNetworkType()
    }

    override fun onReceive(context: Context, intent: Intent) {
        connectivityCallback?.invoke(connectivity.getNetworkType())
    }

    /**
     * A second call while listening is ignored and keeps the first callback, so the receiver is
     * registered only once.
     */
    override fun startListen(connectivityCallback: (String) -> Unit) {
        if (this.connectivityCallback != null) return
        this.connectivityCallback = connectivityCallback
        val intentFilter = IntentFilter(CONNECTIVITY_ACTION)
        context.registerReceiver(this, intentFilter)
    }

    /**
     * Android's unregisterReceiver throws if the receiver is not registered, so this must follow a
     * successful startListen.
     */
    override fun stopListen() {
        this.connectivityCallback = null
        context.unregisterReceiver(this)
    }
}
