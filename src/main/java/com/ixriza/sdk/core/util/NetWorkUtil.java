package com.ixriza.sdk.core.util;

import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.core.IxriZaCore;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Network state of the app's context, and what counts as a network failure.
 */
public class NetWorkUtil {

    /** Whether a request failed for the network's sake: no route, no answer or a broken link. */
    public static boolean isNetworkException(Throwable t) {
        return t instanceof UnknownHostException || t instanceof ConnectException
                || t instanceof SocketTimeoutException || t instanceof SocketException
                || t instanceof SSLException;
    }

    public static boolean isConnected() {
        return !NetworkUtil.NETWORK_NONE.equals(NetworkUtil.getNetworkType(IxriZaCore.getApplicationContext()));
    }
}
