package com.ixriza.sdk.netdiagnostic;

/**
 * Traceroute progress: one line per hop, then the whole report.
 */
public interface IxriZaNetDiagnoTracerouteListener {
    void OnTracerouteUpdated(String info);

    void OnTracerouteFinished(String tracerouteInfo);
}
