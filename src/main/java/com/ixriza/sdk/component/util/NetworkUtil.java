/*
 * Reports the connection type from ConnectivityManager, and the SIM operator code and name from
 * TelephonyManager. A missing service, network or value becomes a fixed string ("none", "unknown"
 * or "") rather than null.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * Network and carrier facts.
 */
public class NetworkUtil {

    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_ETHERNET = "ethernet";
    public static final String NETWORK_UNKNOWN = "unknown";

    /**
     * "wifi", "mobile", "ethernet", "unknown" for another transport, or "none" with no connection.
     */
    public static String getNetworkType(Context context) {
        // A null context throws inside this try and comes back as "unknown", not "none".
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return NETWORK_NONE;
            }
            Network network = cm.getActiveNetwork();
            // No active network, or no capabilities known for it, both count as no connection.
            NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
            if (capabilities == null) {
                return NETWORK_NONE;
            }
            // The checks run in a fixed order, so a network with both Wi-Fi and cellular
            // transports reports "wifi".
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NETWORK_WIFI;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NETWORK_MOBILE;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NETWORK_ETHERNET;
            }
            return NETWORK_UNKNOWN;
        } catch (Exception e) {
            return NETWORK_UNKNOWN;
        }
    }

    /**
     * The MCC+MNC of the SIM operator, e.g. "46000", or "" when there is none.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        // A null context or a missing telephony service both end up as "".
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * The SIM operator name, or "" when there is none.
     */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * Returns null for a null context so callers can handle it the same way as a missing service.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
