/*
 * Declares network probes (ping, mtr, TCP ping, HTTP and DNS) as Kotlin-style suspending calls:
 * each takes a Continuation that receives the Boolean outcome and returns Object.
 */
package com.ixriza.sdk.netdiagnose;

import kotlin.coroutines.Continuation;

public interface INetworkAnalytics {

    Object ping(String tag, String address, Continuation<? super Boolean> cont);

    Object mtr(String tag, String address, Continuation<? super Boolean> cont);

    Object tcpPing(String tag, String host, int port, Continuation<? super Boolean> cont);

    Object http(String tag, String url, String host, Continuation<? super Boolean> cont);

    Object dns(String domain, String dnsServer, Continuation<? super Boolean> cont);

}
