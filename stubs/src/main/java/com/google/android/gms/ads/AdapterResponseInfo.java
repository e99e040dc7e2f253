/* Stand-in for Google Mobile Ads (play-services-ads, not served): the ad source that filled a load. */
package com.google.android.gms.ads;

public final class AdapterResponseInfo {

    private final String adSourceName;
    private final String adSourceInstanceName;

    AdapterResponseInfo(String adSourceName, String adSourceInstanceName) {
        this.adSourceName = adSourceName;
        this.adSourceInstanceName = adSourceInstanceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceInstanceName() {
        return adSourceInstanceName;
    }
}
