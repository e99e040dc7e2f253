/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served): what one filled load answered.
 * The stand-in has no mediation: every load is filled by the AdMob network itself.
 */
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {

    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo loaded =
            new AdapterResponseInfo("AdMob Network", "AdMob (default)");

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }
}
