package com.ixriza.sdk.component.http.metric

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Reads the active network's type from the connectivity service.
 */
class Connectivity(private val manager: ConnectivityManager) {

    /**
     * "wifi", "mobile", "ethernet", "unknown" for another transport, or "none" with no network.
     */
    fun getNetworkType(): String {
        return try {
            val capabilities = manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
                ?: return "none"
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "unknown"
            }
        } catch (e: Exception) {
            "unknown"
        }
    }
}
